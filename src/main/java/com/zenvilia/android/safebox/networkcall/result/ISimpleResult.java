package com.zenvilia.android.safebox.networkcall.result;

public interface ISimpleResult {
    public boolean isSuccess();

    public ISimpleError getError();

    /**
     * Interface which represents an error.
     */
    public static interface ISimpleError {

        /**
         * @return Error message.
         */
        public String getMessage();

        /**
         * Numeric error code. Implementations here return their status field.
         */
        public int getCode();
    }
}
