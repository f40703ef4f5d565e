package com.go1233.area.until;

/**
 * The listener that SMSBroadcastReceiver holds for the messages it reads; nothing calls a member of it yet.
 */
public interface SmsListener {
}
