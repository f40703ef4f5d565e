// Stand-in for the EaseMob chat SDK's EMChatManager: a small in-memory chat service. Login accepts
// any non-empty name and password; conversations are kept per peer user name until logout.
// No chat server is reachable, so incoming messages arrive only through receiveMessage.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    public static final int ERROR_INVALID_ACCOUNT = 202;
    public static final int ERROR_NOT_LOGGED_IN = 201;

    /** Told of each message that receiveMessage delivers. */
    public interface OnMessageListener {
        void onMessage(EMMessage message);
    }

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private volatile String currentUser;
    private volatile OnMessageListener messageListener;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            callBack.onError(ERROR_INVALID_ACCOUNT, "invalid user name or password");
            return;
        }
        synchronized (this) {
            if (!userName.equals(currentUser)) {
                conversations.clear();
            }
            currentUser = userName;
        }
        callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory already; this only checks that a user is logged in. */
    public void loadAllConversations() {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
    }

    public void activityResumed() {
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : conversations.values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation c : conversations.values()) {
            c.markAllMessagesAsRead();
        }
    }

    /** Adds the message to the receiver's conversation and reports success. */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        if (currentUser == null) {
            callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.setFrom(currentUser);
        getConversation(message.getPeer()).addMessage(message);
        callBack.onSuccess();
    }

    /** Delivers an incoming message (see EMMessage.createReceiveMessage) to its sender's conversation. */
    public void receiveMessage(EMMessage message) {
        getConversation(message.getPeer()).addMessage(message);
        OnMessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.messageListener = listener;
    }
}
