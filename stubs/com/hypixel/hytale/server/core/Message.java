/*
 * Stand-in for the game server's chat message: holds the plain text it was made from.
 */
package com.hypixel.hytale.server.core;

/**
 * 单行文本消息
 */
public class Message {

    private final String rawText;

    private Message(String rawText) {
        this.rawText = rawText;
    }

    /**
     * 由纯文本创建消息
     */
    public static Message raw(String text) {
        return new Message(text);
    }

    /**
     * 消息的纯文本
     */
    public String getRawText() {
        return rawText;
    }
}
