/*
 * Order request listing food ids with their counts. orderSource and paymentWay default to 1 unless
 * they are set.
 */
package com.network.body;

import com.network.base.BaseBody;

import java.util.List;

public class OrderBody extends BaseBody {


    /**
     * orderDetails : [{"count":1,"foodId":2246},{"count":1,"foodId":2249}]
     * orderSource : 1
     * paymentWay : 1
     */

    public List<OrderFood> orderDetails;
    public int orderSource = 1;
    public int paymentWay = 1;

    /**
     * One order line. The constructor takes count before foodId, and both are ints, so the
     * compiler cannot catch swapped arguments.
     */
    public static class OrderFood {
        /**
         * count : 1
         * foodId : 2246
         */

        public int count;
        public int foodId;

        public OrderFood(int count, int foodId) {
            this.count = count;
            this.foodId = foodId;
        }
    }

}
