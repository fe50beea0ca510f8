/*
 * Posts a chat notification for an incoming message and cancels it again. Both methods use the one
 * id notifiId, so each new message replaces the notification already showing instead of adding
 * another. clearNotification removes whichever one is current.
 */
package com.bu54.teacher.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.model.Bu54Message;

public class Bu54NotificationManager {
	public final static int notifiId = 0xB;
	
	public static void notifyNewMessage(Bu54Message bmsg) {
		
		Context appContext = Bu54Application.getInstance().getApplicationContext();
		
		NotificationManager notifiManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
		
		// Auto-cancel dismisses the notification once it is tapped. Only vibration is taken from
		// the system defaults, so no default sound or light is set here.
		builder.setSmallIcon(R.drawable.ic_launcher_50)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		
		String msgDigest = bmsg.getMessageDigest(appContext);
		
		String nick = bmsg.getNickName(null);
		
		builder.setTicker(nick + ": " + msgDigest);
		
		builder.setContentText(msgDigest);
		
		builder.setContentTitle(nick);
		
		Intent intent = new Intent(appContext, ChatActivity.class);
		
		if(bmsg != null) {
			intent.putExtra("userId", bmsg.getSender());
			intent.putExtra("nick_name", bmsg.getNickName(null));
			intent.putExtra("avatar", bmsg.getAvatar(null));
			intent.putExtra("gender", bmsg.getGender());
			intent.putExtra("role", bmsg.getRole());
		}
		
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the chat with the latest sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        builder.setContentIntent(pendingIntent);
        
        notifiManager.notify(notifiId, builder.build());
	}
	
	public static void clearNotification() {
		NotificationManager notifiManager = (NotificationManager) Bu54Application.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notifiManager.cancel(notifiId);
	}
}
