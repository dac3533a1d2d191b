/*
 * Full food detail: cover and gallery picture URLs, a rating text such as 0.00%, price text and
 * the number sold.
 */
package com.network.response;

import java.util.List;

public class FoodDetails {

    /**
     * favorableRate : 0.00%
     * foodId : 2215
     * mealId : 31
     * mealName : 餐
     * price : 1.00
     * sellCount : 3
     */

    public String coverPicUrl;
    public String favorableRate;
    public int foodId;
    public int mealId;
    public String mealName;
    public String price;
    public int sellCount;
    public List<String> picUrls;

}
