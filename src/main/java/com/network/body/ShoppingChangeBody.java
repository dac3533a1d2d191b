/*
 * Cart change for one food item: its foodId and the new count.
 */
package com.network.body;

import com.network.base.BaseBody;

public class ShoppingChangeBody extends BaseBody {
    /**
     * foodId : 2210
     * count : 1
     */

    public int foodId;
    public int count;

    /**
     * Takes count before foodId, the reverse of the field order. Both are ints, so swapped
     * arguments compile silently.
     */
    public ShoppingChangeBody(int count, int foodId) {
        this.count = count;
        this.foodId = foodId;
    }
}
