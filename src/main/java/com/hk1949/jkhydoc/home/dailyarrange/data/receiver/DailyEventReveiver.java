/*
 * Handles the alarm broadcast scheduled by MyAlarmManager. It reads the event id, loads the Event
 * from DailyEventDBManager, and posts a notification only when the broadcast arrives within three
 * minutes of the event's hintTime. The notification uses a custom layout showing the hint text and
 * the current time, and tapping it opens MainActivity with the event's startTime. A missing id, an
 * event not found in the database, or a late or early broadcast produces no notification.
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.db.DailyEventDBManager;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日程计划广播
 */
public class DailyEventReveiver extends BroadcastReceiver{
	/**
	 * Shared hour:minute format used for log lines and the time shown in the notification.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	@Override
	public void onReceive(Context context, Intent intent) {
		DailyEventDBManager mDailyEventDBManager = DailyEventDBManager.getInstance(context);
		// -1000 marks a missing extra, so an event whose id is -1000 would also be ignored.
		long id = intent.getLongExtra("id", -1000);
		if(id!=-1000){
			Event event = mDailyEventDBManager.queryEventById(id);
			if(event!=null){
				// 与应提醒时间相差超过3分钟的提醒视为无效
				if(Math.abs(event.hintTime - System.currentTimeMillis()) > 3*60*1000){
					Logger.e("mars", "非法的提醒，应提醒时间 "+sdf.format(new Date(event.hintTime)));
				}else {
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Logger.e("mars", "收到日程提醒 "+id+" "+sdf.format(new Date())+" event null? "+(event==null));
					Date date = new Date();
					new SimpleDateFormat("HH:mm").format(date);
					new SimpleDateFormat("yyyy年MM月dd日").format(date);
					 
					Notification notification = new Notification();
					notification.icon = R.mipmap.p_app_logo;
					notification.tickerText = "日程提醒:" + event.hintText;
					notification.when = System.currentTimeMillis();
					notification.defaults |= Notification.DEFAULT_SOUND;
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
							R.layout.item_remind_notification);
					notification.contentView = remoteViews;
					// The layout's title text reuses the ticker text, the "日程提醒:" prefix plus
					// hintText.
					notification.contentView.setTextViewText(R.id.alarmNotificationName, notification.tickerText);
					notification.contentView.setTextViewText(R.id.tv_time,  sdf.format(new Date()));
					
					notification.contentView.setImageViewResource(R.id.alarmNotificationImageView,
					notification.icon);
					notification.flags = Notification.FLAG_AUTO_CANCEL;//点击自行消除
					notification.defaults = Notification.DEFAULT_ALL;
	
					Intent launchApp = new Intent(context, MainActivity.class);
					launchApp.putExtra("dailyEvent_startTime", event.startTime);
					
					// NEW_TASK is needed to start an activity from a receiver's non-activity
					// context.
					launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Each event uses its own request code, so every reminder has its own
					// PendingIntent and keeps its own extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(10000+id), launchApp,
					PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
	
					//每个日程生成不同的通知
					nm.notify((int)(10000+id), notification);
				}
			}
		}
	}
}
