/*
 * Response body whose success depends only on whether an error object is present; the nested error
 * carries a numeric status and a message.
 */
package com.zenvilia.android.safebox.networkcall;

import com.zenvilia.android.safebox.networkcall.result.ISimpleResult;

public class SafeBoxResponse implements ISimpleResult {

  public SafeBoxResponse() {

  }

  /**
   * The constructor here leaves this null, and isSuccess treats any non-null value as failure.
   */
  private InnerError error;

  @Override
  public boolean isSuccess() {
    return error == null;
  }

  @Override
  public ISimpleError getError() {
    return error;
  }

  public static class InnerError implements ISimpleResult.ISimpleError {
    private int status;
    private String message;

    public InnerError() {

    }

    ;

    /**
     * code is stored as status and returned by getCode.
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
