// Stand-in for the EaseMob chat SDK's EMChat entry point: reports the in-memory login state.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
