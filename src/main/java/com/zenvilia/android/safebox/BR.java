/*
 * Declares one public integer constant, _all, with value zero.
 */
package com.zenvilia.android.safebox;

public class BR {
  public static final int _all = 0;
}
