/*
 * Account and person fields as the server returns them. Every field is private with a getter and
 * no setter, so the shown code gives no way to change them.
 */
package com.mirario.ecampuspay.bean;

/**
 * The account and person info the server returns.
 */
public class AccountBean {
    private String accname;
    /**
     * Balance is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String balance;
    private String bankcards;
    private String bankcardflag;
    private String email;
    private String sex;
    private String mobile;
    private String wanxiaoh5;
    private String schoolcollege;
    /**
     * The two limits are boxed Doubles and may be null when absent; unboxing a null one into a
     * double throws NullPointerException.
     */
    private Double timelimit;
    private Double daylimit;
    private String custtype;
    private String photo;

    public String getAccname() {
        return accname;
    }

    public String getBalance() {
        return balance;
    }

    public String getBankcards() {
        return bankcards;
    }

    public String getBankcardflag() {
        return bankcardflag;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWanxiaoh5() {
        return wanxiaoh5;
    }

    public String getSchoolcollege() {
        return schoolcollege;
    }

    public Double getTimelimit() {
        return timelimit;
    }

    public Double getDaylimit() {
        return daylimit;
    }

    public String getCusttype() {
        return custtype;
    }

    public String getPhoto() {
        return photo;
    }
}
