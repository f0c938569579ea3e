package com.mirario.ecampuspay.bean;

/**
 * Who picked a card up: a phone number and their words.
 */
public class CardpickupMsgBean {
    private String phone;
    private String words;

    public String getPhone() {
        return phone;
    }

    public String getWords() {
        return words;
    }
}
