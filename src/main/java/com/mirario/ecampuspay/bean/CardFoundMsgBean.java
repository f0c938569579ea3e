/*
 * Carries one found-card record as five read-only strings: a branch name, two card type names, a
 * status and a transtime. The time is kept as text and is not parsed here.
 */
package com.mirario.ecampuspay.bean;

/**
 * Where and when a lost card was found.
 */
public class CardFoundMsgBean {
    private String branchname;
    private String cardphytypename;
    private String cardtypename;
    private String status;
    private String transtime;

    public String getBranchname() {
        return branchname;
    }

    public String getCardphytypename() {
        return cardphytypename;
    }

    public String getCardtypename() {
        return cardtypename;
    }

    public String getStatus() {
        return status;
    }

    public String getTranstime() {
        return transtime;
    }
}
