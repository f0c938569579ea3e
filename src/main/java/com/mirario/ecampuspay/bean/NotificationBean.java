/*
 * Holds three read-only strings from a pushed message's extras: msg_type, msg_id and feeno.
 */
package com.mirario.ecampuspay.bean;

/**
 * The extras of a pushed message.
 */
public class NotificationBean {
    private String msg_type;
    private String msg_id;
    private String feeno;

    public String getMsg_type() {
        return msg_type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getFeeno() {
        return feeno;
    }
}
