/*
 * Logs the current user into the chat SDK and routes incoming messages to subclass hooks. onCreate
 * loads the stored chat user name and the app user. A subclass then calls userLogin, which logs in
 * unless the stored name matches and the SDK already reports a session. After a session exists, a
 * background thread loads all conversations and posts initMessage to the UI thread. conversation
 * is never assigned in this class, so a subclass must set it before sendText or sendImg.
 */
package com.go1233.activity.base;

import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.interfaces.NewMessageInterface;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.PreferencesHelper;

import java.io.File;

public abstract class EaseMobLoginActivity extends EaseMobExpressionActivity {
    private static final String EASEMOB_DATA = "easemob_data";
    private static final String USER_NAME = "user_name";

    public PreferencesHelper preferencesHelper;
    public User user;
    protected EMConversation conversation;

    private NewMessageInterface newMessageInterface = new NewMessageInterface() {
        @Override
        public void receiveText(EMMessage msg) {
            receiveCustomerText(msg);
        }

        @Override
        public void receiveImg(EMMessage msg) {
            receiveCustomerImg(msg);
        }
    };

    /**
     * Thread.start may run only once per Thread instance, so this thread may be reached at most
     * once per activity, through userLogin or the login success callback.
     */
    private Thread getAccountThread = new Thread(new Runnable() {
        public void run() {
            try {
                EMChatManager.getInstance().loadAllConversations();
            } catch (Exception e) {
                // A failure to load conversations logs the user out, yet initMessage still runs
                // below.
                runOnUiThread(new Runnable() {
                    public void run() {
                        EMChatManager.getInstance().logout();// 登出用户
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initMessage();
                }
            });
        }
    });

    private EMCallBack emCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            // Saving the name lets a later userLogin for the same user skip the login call.
            preferencesHelper.putString(USER_NAME, user.hx_uname);
            getAccountThread.start();
        }

        @Override
        public void onProgress(int arg0, String arg1) {

        }

        @Override
        public void onError(int arg0, String arg1) {
            // A failed login closes the screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesHelper = PreferencesHelper.getInstance(App.getInstance(), EASEMOB_DATA);
        user = App.getInstance().getUser_2();
    }

    protected abstract void initMessage();

    /**
     * 环信登陆
     */
    protected final void userLogin() {
        // The stored name counts only when it equals this user's chat name; a missing or different
        // name forces a fresh login.
        if (preferencesHelper.contains(USER_NAME) && preferencesHelper.getString(USER_NAME).equals(user.hx_uname)) {
            if (EMChat.getInstance().isLoggedIn()) {
                getAccountThread.start();
            } else {
                EMChatManager.getInstance().login(user.hx_uname, user.hx_upwd, emCallBack);
            }
        } else {
            EMChatManager.getInstance().login(user.hx_uname, user.hx_upwd, emCallBack);
        }
        // From here on, received text and image messages reach receiveCustomerText and
        // receiveCustomerImg until onDestroy clears the interface.
        App.getInstance().setNewMessageInterface(newMessageInterface);
    }

    protected abstract void receiveCustomerText(EMMessage msg);

    protected abstract void receiveCustomerImg(EMMessage msg);

    public void sendText(String content) {
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(content);
        message.addBody(txtBody);
        message.setReceipt(user.hx_sname);
        // The add is posted to the UI thread, so sendText may be called from any thread, while
        // sendImg adds on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversation.addMessage(message);
            }
        });
    }

    public void sendImg(String filePath) {
        // An empty path adds no message.
        if (Helper.isNotEmpty(filePath)) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            ImageMessageBody body = new ImageMessageBody(new File(filePath));
            message.addBody(body);
            message.setReceipt(user.hx_sname);
            conversation.addMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the app from routing messages into this finishing activity.
        App.getInstance().setNewMessageInterface(null);
        super.onDestroy();
    }
}
