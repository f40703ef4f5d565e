/*
 * Listens for incoming-SMS broadcasts. When the action is SMS_RECEIVED, it decodes each PDU
 * carried in the intent extras into an SmsMessage. For every message it reads the displayed
 * sender, the displayed body and the service-centre timestamp, and formats the timestamp as local
 * date-time text.
 */
package com.go1233.area.until;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: SMSBroadcastReceiver
 * @Description: 短信广播接收器
 *
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private SmsListener smsHandler;

	@Override
	public void onReceive(Context context, Intent intent) {
		// equals is called on the action string, so the intent must carry an action; any other
		// action is skipped with no work.
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			// The "pdus" extra holds one byte array per PDU, so a long text can arrive as several
			// parts, each decoded on its own pass of the loop.
			Object[] objArray = (Object[]) bundle.get("pdus");
			for (Object briefMessage : objArray) {
				byte[] byteData = (byte[]) briefMessage;
				SmsMessage sms = SmsMessage.createFromPdu(byteData);
				String SenderAddress = sms.getDisplayOriginatingAddress();
				String msg = sms.getDisplayMessageBody();
				long time = sms.getTimestampMillis();
				Date d = new Date(time);
				// The pattern uses the device's default time zone, so the same millisecond value
				// prints differently on devices set to different zones.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String SenderTime = f.format(d);
			}
		}
	}
}
