/*
 * Carries one subsidy record as four read-only strings: subsidyname, amount, transtime and status.
 * The amount and the time are kept as unparsed text.
 */
package com.mirario.ecampuspay.bean;

/**
 * One subsidy: its name, amount, date and status.
 */
public class SubsidyBean {
    private String subsidyname;
    private String amount;
    private String transtime;
    private String status;

    public String getSubsidyname() {
        return subsidyname;
    }

    public String getAmount() {
        return amount;
    }

    public String getTranstime() {
        return transtime;
    }

    public String getStatus() {
        return status;
    }
}
