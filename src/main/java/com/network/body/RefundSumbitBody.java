/*
 * Refund submission with item ids, a reason, a total price and raw java.io.File attachments.
 * ApplyRefundBody, by contrast, holds multipart parts that are already built.
 */
package com.network.body;

import java.io.File;
import java.util.List;

public class RefundSumbitBody {

    /**
     * ids : 13,14,15,16,41
     * reason : 定的餐测哟中退款
     * totalPrice : 125.00
     * file : 证书
     */

    public List<Integer> ids;
    public String reason;
    public String totalPrice;
    public List<File> file;


    public RefundSumbitBody(List<Integer> ids, String reason, String totalPrice, List<File> file) {
        this.ids = ids;
        this.reason = reason;
        this.totalPrice = totalPrice;
        this.file = file;
    }
}
