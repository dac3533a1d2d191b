/*
 * One refund record: reason, amount, creation time, transaction number, audit status and audit
 * note as strings, with its picture strings. id identifies the refund.
 */
package com.network.response;

import java.util.ArrayList;

public class RefundList {

    /**
     * applyReason : 申请退款理由: 客户申请退款
     * refundAmount : 0.10
     * id : 556
     * createTime : 2021-01-15 10:52:49
     * transationNumber :
     * auditStatus : 1
     * auditOption :
     */

    public String applyReason;
    public String refundAmount;
    public int id;
    public String createTime;
    public String transationNumber;
    public String auditStatus;
    public String auditOption;
    public ArrayList<String> pictures;

}
