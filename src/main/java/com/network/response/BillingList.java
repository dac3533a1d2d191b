/*
 * One billing record. Its amount, expense type, serial number and creation time are all kept as
 * strings.
 */
package com.network.response;

public class BillingList  {
    /**
     * createTime : 1622188922000
     * expensesType : 3
     * id : 1
     * money : 200.00
     * remark :
     * serailNumber : 20210606195520108516
     */
    public String createTime;
    public String expensesType;
    public int id;
    public String money;
    public String remark;
    public String serailNumber;
}
