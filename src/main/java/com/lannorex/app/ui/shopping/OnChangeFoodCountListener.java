/*
 * Callback without arguments that is passed to the ShoppingManage cart requests; its onSuccess
 * holds the UI work that follows a successful change.
 */
package com.lannorex.app.ui.shopping;

public interface OnChangeFoodCountListener {
    void onSuccess();
}
