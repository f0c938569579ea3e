package com.mirario.ecampuspay.bean;

/**
 * A campus card of the account. A flag "1" marks it frozen or lost.
 */
public class LostCardBean {
    private String cardphytypename;
    private String showcardno;
    private String balance;
    private String frozeflag;
    private String lossflag;

    public String getCardphytypename() {
        return cardphytypename;
    }

    public String getShowcardno() {
        return showcardno;
    }

    public String getBalance() {
        return balance;
    }

    public String getFrozeflag() {
        return frozeflag;
    }

    public String getLossflag() {
        return lossflag;
    }
}
