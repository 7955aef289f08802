/*
 * Imports authors and quotes from a JSON string, passed as the "json" extra, into the local
 * database while showing progress in a status-bar notice. onStartCommand runs first, setting the
 * application context and opening the database that onHandleIntent and getUpdates use; onDestroy
 * closes it. When the device is offline only a toast is shown; otherwise a custom progress notice
 * is posted, then getUpdates parses the string on a separate thread, inserts every author before
 * any quote, updates the notice after each insert and finally swaps it for a completion notice.
 * The notice objects nm, mBuilder and contentView are shared between onHandleIntent and that
 * thread.
 */
package com.lorvitra;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lorvitra.activity.SettingsActivity;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdatesService extends IntentService {

	JSONObject json;

	JSONArray entries = null;
	private boolean mRun;
	Context context;
	DataBaseHelper dataBaseHelper;
	JSONArray authors = null;
	JSONArray quotes = null;
	Cursor c;
	/**
	 * mMax is the total entry count and mCount how many have been inserted; together they drive
	 * the progress bar and percentage.
	 */
	int mMax, mCount;
	public ImageLoader imgLoader;
	String auPictureDir;
	String siteUrl;
	String jsonExtra;
	private NotificationManager nm;
	RemoteViews contentView;
	private Notification noti;
	Boolean isSDPresent = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);
	/**
	 * Value 1, the ID of both the progress notice and the completion notice posted below.
	 */
	private final int STATUS_BAR_NOTIFICATION = 0x0001;
	Notification mBuilder;
	private ConnectionDetector cd;

	/**
	 * The name is given to the IntentService worker thread.
	 */
	public GetUpdatesService() {
		super("getUpdatesService");
	}

	@Override
	public void onDestroy() {
		// Closes the database opened in onStartCommand.
		dataBaseHelper.close();
		Log.e("destroy service", "destroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Without extras, jsonExtra keeps whatever an earlier intent set, or null for the first
		// one.
		Bundle b = intent.getExtras();
		if (b != null) {
			jsonExtra = b.getString("json");
		}
		// Relies on context being set in onStartCommand, which runs before the intent reaches this
		// worker thread.
		cd = new ConnectionDetector(context);
		// Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// A service has no window for a dialog, so the message is a toast on the main thread.
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "Please connect to an internet connection!",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// The custom layout starts with a bar of 0 out of 100; getUpdates later rescales it to
			// mMax entries.
			contentView = new RemoteViews(getPackageName(),
					R.layout.download_progress);
			contentView.setImageViewResource(R.id.status_icon,
					R.drawable.app_icon);
			contentView
					.setTextViewText(R.id.status_text, "Downloading initializing...");
			contentView.setProgressBar(R.id.status_progress, 100, 0, false);

			Intent gotoSettingsIntent = new Intent(context, SettingsActivity.class);
			gotoSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the progress notice opens SettingsActivity; CLEAR_TOP removes activities
			// above an existing instance of it.
			PendingIntent resultPending = PendingIntent.getActivity(
					getApplicationContext(), 0, gotoSettingsIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder progressBuilder = new NotificationCompat.Builder(
					context)
					.setTicker("Downloading initializing...")
					.setSmallIcon(R.drawable.app_icon_small)
					.setContentIntent(resultPending);
			mBuilder = progressBuilder.build();
			// Setting contentView replaces the standard notice layout with the progress layout;
			// getUpdates keeps changing these same objects.
			mBuilder.contentView = contentView;
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The completion notice later uses the same ID, so it takes this notice's place.
			nm.notify(STATUS_BAR_NOTIFICATION, mBuilder);
			getUpdates(jsonExtra);
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued to the worker, so every field set
		// here is ready when onHandleIntent runs.
		context = getApplicationContext();
		dataBaseHelper = new DataBaseHelper(context);
		dataBaseHelper.openDataBase();
		auPictureDir = siteUrl + "global/uploads/levels/";
		imgLoader = new ImageLoader(context);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created with the service on the main thread, so runnables posted to it from the worker
	 * thread run on the main thread.
	 */
	Handler mHandler = new Handler();

	public void getUpdates(final String j) {
		
		// Parsing and inserts run on a separate thread, which onHandleIntent waits for, so the
		// service and its database stay open until the import ends.
		Thread updatesThread = new Thread(new Runnable() {
			public void run() {
				// Counting restarts at zero for each import.
				mCount = 0;
				try {
					json = new JSONObject(j);
					authors = json.getJSONArray("authors");
					quotes = json.getJSONArray("quotes");
					// Example: 3 authors and 7 quotes give an mMax of 10.
					mMax = authors.length() + quotes.length();
					for (int i = 0; i < authors.length(); i++) {
						JSONObject c = authors.getJSONObject(i);
						String _auid = c.getString("_auid");
						String au_name = c.getString("au_name");
						String au_picture = c.getString("au_picture");
						dataBaseHelper.addAuthor(au_name, au_picture,
								Integer.parseInt(_auid));
						mCount++;
						// The double cast keeps the division from truncating to 0: after 4 of 10
						// entries it yields 0.4, shown as "Downloading: 40%".
						contentView
								.setTextViewText(
										R.id.status_text,
										"Downloading: "
												+ (int) (((double) mCount / mMax) * 100)
												+ "%");
						// The bar uses mMax as its maximum, so it fills in entry units rather than
						// on the initial 0 to 100 scale.
						contentView.setProgressBar(R.id.status_progress,
								mMax, mCount, false);
						mBuilder.contentView = contentView;
						// Posting again under the same ID updates the notice in place instead of
						// adding another.
						nm.notify(STATUS_BAR_NOTIFICATION, mBuilder);

					}
					for (int i = 0; i < quotes.length(); i++) {
						JSONObject c = quotes.getJSONObject(i);
						String _quid = c.getString("_quid");
						String qu_text = c.getString("qu_text");
						String qu_author = c.getString("qu_author");
						dataBaseHelper.addQuote(qu_text,
								Integer.parseInt(qu_author),
								Integer.parseInt(_quid));
						mCount++;
						contentView
								.setTextViewText(
										R.id.status_text,
										"Downloading: "
												+ (int) (((double) mCount / mMax) * 100)
												+ "%");
						contentView.setProgressBar(R.id.status_progress,
								mMax, mCount, false);
						mBuilder.contentView = contentView;
						nm.notify(STATUS_BAR_NOTIFICATION, mBuilder);
					}

					// After both loops mCount equals mMax, so this holds whenever the loops
					// finish, even for an update with no entries.
					if (mCount == mMax) {
						// cancelAll clears every notice this app has posted, the progress notice
						// included, before the completion notice is shown.
						nm.cancelAll();
						Bitmap remote_picture = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.app_icon_medium);
						NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
								context)
								.setTicker("Updating completed successfully")
								.setLargeIcon(remote_picture)
								.setSmallIcon(R.drawable.app_icon_small)
								.setContentTitle("Success Quotes")
								.setContentText("Updating completed successfully")
								.setAutoCancel(true);
						PendingIntent resultPending = PendingIntent.getActivity(
								getApplicationContext(), 0, new Intent(),
								PendingIntent.FLAG_UPDATE_CURRENT);
						notificationBuilder.setContentIntent(resultPending);
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(STATUS_BAR_NOTIFICATION,
								notificationBuilder.build());

					}

				} catch (JSONException e) {
					// On a JSON error the import stops where it is: entries already inserted stay,
					// and the progress notice is left as last updated.
					e.printStackTrace();
				}

			}
		});
		updatesThread.start();
		try {
			updatesThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
