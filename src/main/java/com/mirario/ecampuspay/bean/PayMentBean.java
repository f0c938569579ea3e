/*
 * Describes one bill with server fields from refno through logo, plus three display fields. Only
 * amount, paytime, logo, year, month and selection have setters; every other field is only read.
 * Amounts and times stay strings, so nothing here parses or formats them.
 */
package com.mirario.ecampuspay.bean;

/**
 * A bill. year, month and selection are set locally: a row with selection true is a month header.
 */
public class PayMentBean {
    private String refno;
    private String billname;
    private String billtype;
    private String billstatus;
    private String amount;
    private String paytime;
    private String expiredate;
    private String tradetype;
    private String tradecode;
    private String paytype;
    private String remark;
    private String logo;
    /**
     * Stays null until setYear is called, like month, because these two fields are not filled from
     * the server.
     */
    private String year;
    private String month;
    /**
     * A boolean field starts as false, so every bill is an ordinary row until setSelection(true)
     * turns it into a month header.
     */
    private boolean selection;

    public String getRefno() {
        return refno;
    }

    public String getBillname() {
        return billname;
    }

    public String getBilltype() {
        return billtype;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * One of the few server fields with a setter. The new string replaces the old one as is, with
     * no check of its format.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public String getTradetype() {
        return tradetype;
    }

    public String getTradecode() {
        return tradecode;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getRemark() {
        return remark;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
