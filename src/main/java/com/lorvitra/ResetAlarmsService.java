/*
 * Schedules the daily alarm that delivers AlarmReceiver again, starting from the "alarmTime" value
 * that AlarmReceiver keeps in "MyPref".
 */
package com.lorvitra;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ResetAlarmsService extends IntentService {

	Long nextAlarm;
	Context context;
	private SharedPreferences mSharedPreferences;

	public ResetAlarmsService() {
		super("ResetAlarmsService");
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onHandleIntent(Intent intent) {
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"MyPref", Context.MODE_PRIVATE);
		// With no saved time the start is 0, a time long past; AlarmManager fires an alarm whose
		// first time has already passed right away.
		nextAlarm = mSharedPreferences.getLong("alarmTime",0);

		Intent myIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time, and the alarm then repeats every
		// INTERVAL_DAY.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarm,
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sets context on the main thread before onHandleIntent, which needs it, runs on the
		// worker thread.
		context = getApplicationContext();

		return super.onStartCommand(intent, flags, startId);
	}
}
