/*
 * Holds one stored message as immutable values: its row id, title, content, time and extras JSON.
 * All five are set once in the constructor and then only read.
 */
package com.mirario.ecampuspay.service;

/**
 * A received message as stored: the extras are the push's JSON (a NotificationBean).
 */
public class MessageItem {
    /**
     * The SQLite row id. deleteMessage takes this value to remove the message.
     */
    private final long id;
    private final String title;
    private final String content;
    private final String time;
    private final String extras;

    public MessageItem(long id, String title, String content, String time, String extras) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.extras = extras;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getExtras() {
        return extras;
    }
}
