// Stand-in for the EaseMob chat SDK's conversation: the in-memory message list with one user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** Adds a message once; adding the same message again does nothing. */
    public synchronized void addMessage(EMMessage message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }
}
