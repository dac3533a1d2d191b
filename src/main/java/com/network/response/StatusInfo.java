package com.network.response;

import android.text.TextUtils;

public class StatusInfo {
    public int shoppingCount;//购物车数量
    public int messageCount;//消息数量
    public String displayTrusteeship;//是否显示托管    Y   N
    public String trusteeshipOpen;//托管是否开启  Y    N

    public boolean isShowTrusteeship() {
        return TextUtils.equals(displayTrusteeship, "Y");
    }
}
