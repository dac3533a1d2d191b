/*
 * Refund candidate listing: the item ids, the restriction counts, the rule text and the total
 * price as strings, and a typed item list.
 */
package com.network.response;

import java.util.ArrayList;
import java.util.List;

public class ApplyRefundListInfo<T> {
    public ArrayList<Integer> ids;
    public String noRestrictionCount;
    public String refundRuleDesc;
    public String restrictionCount;
    public String totalPrice;
    public List<T> list;


}
