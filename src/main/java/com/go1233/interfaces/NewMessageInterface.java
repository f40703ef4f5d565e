/*
 * Receives new chat messages, split into text messages and image messages.
 */
package com.go1233.interfaces;

import com.easemob.chat.EMMessage;

/**
 * 收到客服新消息（文字或图片）时回调
 */
public interface NewMessageInterface {
    void receiveText(EMMessage msg);

    void receiveImg(EMMessage msg);
}
