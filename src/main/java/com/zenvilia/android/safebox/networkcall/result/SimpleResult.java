/*
 * Result whose success flag and error are set independently through setters, so isSuccess never
 * looks at the error and callers must keep the two consistent. getError narrows the interface's
 * return type to this class's nested InnerError.
 */
package com.zenvilia.android.safebox.networkcall.result;

/**
 * Simple result with a single error, or no error.
 */
public class SimpleResult implements ISimpleResult {
    private boolean success;
    private InnerError error;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class InnerError implements ISimpleError {

        private int status;
        private String message;

        public InnerError() {

        }

        ;

        /**
         * code is stored in status and returned by getCode; the no-argument constructor leaves
         * status 0 and message null.
         */
        public InnerError(final int code, final String message) {
            this.status = code;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public int getCode() {
            return status;
        }
    }
}
