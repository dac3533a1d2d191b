/*
 * Adapts an Rx observer of BaseResponse to success and error callbacks. onNext passes the result
 * to onSuccess when the code equals SUCCESS_CODE, and otherwise calls onError with that code. A
 * stream failure becomes onError(-1) followed by onFinish, and completion also runs onFinish,
 * which dismisses the optional dialog.
 */
package com.network.base;

import android.app.Dialog;
import android.content.Context;

import com.common.base.BaseApplication;
import com.common.utils.ToastUtils;
import com.lannorex.app.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    public static final int SUCCESS_CODE = 100000;

    private final Context context;
    private final Dialog dialog;
    private BaseResponse<T> response;

    public BaseObserver() {
        this(null, null);
    }

    public BaseObserver(Context context) {
        this(context, null);
    }

    public BaseObserver(Context context, Dialog dialog) {
        // Keeps the application context, or BaseApplication's instance when none is given, so
        // toasts also work with the no-argument constructor.
        this.context = context == null ? BaseApplication.instance() : context.getApplicationContext();
        this.dialog = dialog;
    }

    public abstract void onSuccess(T result);

    public void onError(int code) {
        // With no response kept, as after a failure before any onNext, the generic load-error
        // string is shown instead of the server's message.
        ToastUtils.show(context, response == null ? context.getString(R.string.loadDataError) : response.message);
    }

    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        response = baseResponse;
        if (baseResponse.code == SUCCESS_CODE) {
            onSuccess(baseResponse.result);
        } else {
            onError(baseResponse.code);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(-1); // no answer: the same handling as a refused request
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
