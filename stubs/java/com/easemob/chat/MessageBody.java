// Stand-in for the EaseMob chat SDK's message body base type (text or image).
package com.easemob.chat;

public abstract class MessageBody {
}
