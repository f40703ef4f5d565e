// Stand-in for the EaseMob chat SDK's message: kept in memory by EMChatManager / EMConversation.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final Type type;
    private final Direct direct;
    private final String msgId = String.valueOf(NEXT_ID.incrementAndGet());
    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private MessageBody body;
    private volatile boolean unread;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the logged-in user; setReceipt names the receiver. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** An incoming message, unread until its conversation is marked read; setFrom names the sender. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public Type getType() {
        return type;
    }

    public Direct getDirect() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The other party: the receiver of a sent message, the sender of a received one. */
    String getPeer() {
        return direct == Direct.SEND ? to : from;
    }
}
