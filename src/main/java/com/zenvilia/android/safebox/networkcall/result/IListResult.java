/*
 * Result type that adds a list of items to the success flag and error.
 */
package com.zenvilia.android.safebox.networkcall.result;

import java.util.List;

public interface IListResult<T> extends ISimpleResult {
    public List<T> getList();
}
