/*
 * One day's order list with an overdue marker; isOverdue is true only for exactly "Y", so null or
 * "N" give false.
 */
package com.network.response;

import android.text.TextUtils;

import java.util.List;

public class ShoppingData {
    public String overdue;//N  Y
    public String date;
    public List<Shopping> orderDetails;

    public boolean isHaveSelector(){
        for (Shopping shopping:orderDetails){
            if (shopping.isSelector)return true;
        }
        return false;
    }

    public boolean isOverdue() {
        return TextUtils.equals(overdue, "Y");
    }
}
