/*
 * Schedules and cancels the system alarm that fires DailyEventReveiver at an Event's hintTime.
 * saveRemind registers a broadcast PendingIntent keyed by the event id, and cancelRemind rebuilds
 * a matching one and passes it to AlarmManager.cancel. Both methods must derive the intent from
 * the same id, or the cancel will not find the alarm.
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hk1949.jkhydoc.home.dailyarrange.data.receiver.DailyEventReveiver;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.Date;

public class MyAlarmManager {
	public static void saveRemind(Context context, Event event){
		// A time equal to now also counts as past, so an event whose hintTime equals
		// currentTimeMillis gets no alarm and only a log line.
		if(event.hintTime<=System.currentTimeMillis()){
			Logger.e("mars","提醒时间 "+new Date(event.hintTime).toString()+" 小于当前时间，无效");
			return;
		}
		Intent intent = new Intent(context, DailyEventReveiver.class);
		// DailyEventReveiver reads this extra as a long and treats a missing value as -1000.
		intent.putExtra("id", event.id);
		// The event id as the action: setting the same event again replaces its alarm, and
		// cancelRemind builds the same intent.
		intent.setAction(String.valueOf(event.id));
		PendingIntent sender = PendingIntent.getBroadcast(context, (int) event.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, event.hintTime, sender);
		Logger.e("mars",event.id+" 提醒将于 "+new Date(event.hintTime).toString()+" 发生  hinttxt "+event.hintText);
	}
	public static void cancelRemind(Context context, Event event){
		Intent intent = new Intent(context, DailyEventReveiver.class);
		intent.setAction(String.valueOf(event.id));
		// The id extra is left out here because PendingIntent matching compares component, action
		// and request code, not extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, (int) event.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		am.cancel(sender);
		Logger.e("mars", "提醒 "+new Date(event.hintTime).toString()+" 已删除");
	}
}
