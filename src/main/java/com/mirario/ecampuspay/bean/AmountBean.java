/*
 * Carries one account transaction as four strings: subject, amount, date and balance. The class
 * has getters but no setters, so no code here changes a transaction once it is built.
 */
package com.mirario.ecampuspay.bean;

/**
 * One account transaction.
 */
public class AmountBean {
    private String subject;
    private String amount;
    private String date;
    private String balance;

    public String getSubject() {
        return subject;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getBalance() {
        return balance;
    }
}
