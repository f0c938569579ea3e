/*
 * Describes a bank card that can pay, with a read-only id, bankname, bankcardno and bankcode. A
 * checked flag, the only field with a setter, marks whether the card is selected.
 */
package com.mirario.ecampuspay.domain;

/**
 * A bank card that can pay.
 */
public class RechargeType {
    private long id;
    private String bankname;
    private String bankcardno;
    private String bankcode;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcardno() {
        return bankcardno;
    }

    public String getBankcode() {
        return bankcode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
