/*
 * Callback through which ShoppingCartAdapter reports a cart item whose reserved count has just
 * changed.
 */
package com.lannorex.app.ui.shopping;

import com.network.response.Shopping;

public interface OnSelectorFoodListener {
    void onSelector(Shopping shopping);
}
