/*
 * Handles the daily alarm broadcast: it pushes the saved alarm time one day forward, reads the
 * quote-of-the-day ID from the database and saves it in the "MyPref" preferences, posts a notice
 * with a sound when the user's settings row allows it, and reads that quote's text and author. The
 * database and both cursors are opened and closed within the one onReceive call. The saved
 * "alarmTime" value is what ResetAlarmsService reads to schedule the alarm again, so each firing
 * keeps it pointing at the next one.
 */
package com.lorvitra;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.lorvitra.activity.NSplashActivity;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.ConnectionDetector;

public class AlarmReceiver extends BroadcastReceiver {
	DataBaseHelper dataBaseHelper;
	Cursor c, c2;
	String text, author, quote;
	private ConnectionDetector cd;
	SharedPreferences mSharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// move the stored alarm time one day ahead
		mSharedPreferences = context.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// With no saved time the current time is used, so the first firing stores now plus one
		// day.
		long timeInMillis = mSharedPreferences.getLong("alarmTime",
				System.currentTimeMillis());
		long oneDay = AlarmManager.INTERVAL_DAY;
		// INTERVAL_DAY is 86,400,000 ms, so a saved time of 08:00 today becomes 08:00 tomorrow,
		// whatever time the broadcast actually arrived.
		long nextDate = timeInMillis + oneDay;
		editor.putLong("alarmTime", nextDate);
		// commit writes synchronously, so the new time is stored before the receiver returns.
		editor.commit();

		dataBaseHelper = new DataBaseHelper(context);
		dataBaseHelper.openDataBase();
		mHandler = new Handler();
		Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.app_icon_medium);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8.0 (API 26); creating a channel whose ID
		// already exists does not add a second one, so doing this on every alarm is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = context.getResources().getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			notificationManager.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setTicker("Best Daily Quotes").setLargeIcon(remote_picture)
				.setSmallIcon(R.drawable.app_icon_small)
				.setContentTitle("Best Daily Quotes")
				.setChannelId(CHANNEL_ID)
				.setContentText("Check Todays Prayer").setAutoCancel(true);

		int qotdId = dataBaseHelper.getQotdId();
		facebookPreferences = context.getSharedPreferences("facebookPref",
				Context.MODE_PRIVATE);
		twitterPreferences = context.getSharedPreferences("twitterPref",
				Context.MODE_PRIVATE);
		// The ID goes into the same "MyPref" file as the alarm time, stored as a string under
		// "QOTD".
		SharedPreferences.Editor settingsPrefEdit = mSharedPreferences.edit();
		settingsPrefEdit.putString("QOTD", String.valueOf(qotdId));
		settingsPrefEdit.commit();

		c2 = dataBaseHelper.getSettings();
		// Only the value "1" in the notify_me column posts the notice and plays the sound; any
		// other value skips both.
		if (c2.getString(c2.getColumnIndex("notify_me")).equals("1")) {
			Intent resultIntent = new Intent(context, NSplashActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("isQOTD", 1);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the parent activities declared for NSplashActivity, if any, beneath it, so Back
			// from the opened screen leads to them.
			stackBuilder.addParentStack(NSplashActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(resultPendingIntent);
			// Posting under a fixed ID means each day's notice replaces the previous one if it is
			// still showing.
			notificationManager.notify(1, notificationBuilder.build());
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			// The sound is played apart from the notice, through the default notification
			// ringtone.
			r.play();
		}

		// The quote row is looked up by the same ID saved under "QOTD".
		c = dataBaseHelper.getOneQuote(String.valueOf(qotdId));
		text = c.getString(c.getColumnIndex("qu_text"));
		author = c.getString(c.getColumnIndex("au_name"));
		// For text "Pray daily" and author "Anon" this gives "Pray daily - Anon".
		quote = text + " - " + author;
		c.close();
		c2.close();
		dataBaseHelper.close();

		cd = new ConnectionDetector(context);

	}

	private static SharedPreferences facebookPreferences;
	private static SharedPreferences twitterPreferences;
	// Shared Preferences
	private static final String CHANNEL_ID = "alarm_channel";
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	String TWITTER_CONSUMER_KEY;
	String TWITTER_CONSUMER_SECRET;
	Handler mHandler;
	ProgressDialog pDialog;
}
