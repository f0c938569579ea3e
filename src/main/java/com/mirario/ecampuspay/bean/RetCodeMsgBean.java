/*
 * Gathers every field that any server reply may carry into one flat, read-only bean. A given reply
 * fills only the fields it sends; the rest keep null, 0 or false.
 */
package com.mirario.ecampuspay.bean;

/**
 * The server's usual reply: a return code and message, with what the login, order, payment and pay code requests add. Amounts are in fen.
 */
public class RetCodeMsgBean {
    private String retcode;
    private String retmsg;
    private String refno;
    private String billno;
    private String zfbmobilepay;
    private String weburl;
    /**
     * A primitive int in fen, so it reads 0 when absent. For example, 1250 means 12.50 yuan.
     */
    private int amount;
    /**
     * An Integer, unlike amount: it stays null when absent, so a missing fee can be told apart
     * from a zero fee. Unboxing it to int while it is null throws NullPointerException.
     */
    private Integer managefee;
    private String shopname;
    /**
     * Reads false whenever the reply leaves it out.
     */
    private boolean needpwdconfirm;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String wpackage;
    private String sign;
    private String gid;
    private String userid;
    private String token;
    private String mobile;
    private String paycode;

    public String getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public String getRefno() {
        return refno;
    }

    public String getBillno() {
        return billno;
    }

    public String getZfbmobilepay() {
        return zfbmobilepay;
    }

    public String getWeburl() {
        return weburl;
    }

    public int getAmount() {
        return amount;
    }

    public Integer getManagefee() {
        return managefee;
    }

    public String getShopname() {
        return shopname;
    }

    public boolean isNeedpwdconfirm() {
        return needpwdconfirm;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWpackage() {
        return wpackage;
    }

    public String getSign() {
        return sign;
    }

    public String getGid() {
        return gid;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPaycode() {
        return paycode;
    }
}
