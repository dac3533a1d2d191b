/*
 * Menu food entry with ids, a name, a picture URL and price text.
 */
package com.network.response;

public class Food {
    /**
     * foodId : 2100
     * mealId : 18
     * mealName : 111
     * price : null
     */

    public int foodId;
    public int mealId;
    public String mealName;
    public String picUrl;
    public String price;

}
