/*
 * Sends cart changes to the server on an IO thread and handles the reply on the main thread. On
 * success both methods call the caller's listener and post a RedNumEvent so subscribers can
 * refresh badge counts. postChangeFood posts the event after calling the listener, and
 * clearShoppingCard posts it before.
 */
package com.lannorex.app.ui.shopping;

import android.content.Context;

import com.common.utils.DialogUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.ShoppingChangeBody;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.event.RedNumEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingManage {
    public static void postChangeFood(Context context, ShoppingChangeBody body, final OnChangeFoodCountListener onChangeFoodCountListener) {
        // When isOpenTrusteeship is set, the change is refused here with a toast, and neither the
        // request nor the listener runs.
        if (User.getInstance().isOpenTrusteeship()) {
            ToastUtils.show(context, "你已开启托管服务，无法自助点餐!");
            return;
        }
        ApiService.getInstance().getApiInterface().postShoppingFood(User.getInstance().getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(context) {
                    @Override
                    public void onSuccess(Object data) {
                        onChangeFoodCountListener.onSuccess();
                        EventBus.getDefault().post(new RedNumEvent());
                    }
                });
    }

    public static void clearShoppingCard(Context context, List<Integer> mealOrderDetailIds, final OnChangeFoodCountListener onChangeFoodCountListener) {
        // The progress dialog is created here and handed to the observer together with the
        // context; postChangeFood passes none.
        CustomProgressDialog customProgressDialog = DialogUtils.create(context);
        ApiService.getInstance().getApiInterface().clearShopping(User.getInstance().getToken(), mealOrderDetailIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(context, customProgressDialog) {
                    @Override
                    public void onSuccess(Object data) {
                        EventBus.getDefault().post(new RedNumEvent());
                        onChangeFoodCountListener.onSuccess();
                    }
                });
    }
}
