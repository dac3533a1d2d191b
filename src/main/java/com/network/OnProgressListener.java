/*
 * Callback for reporting progress of a network transfer.
 */
package com.network;

/**
 * 网络请求进度回调接口
 */
public interface OnProgressListener {
    void onLoading(long totle, long hasUp);

}
