/*
 * Robolectric tests of the quote-of-the-day flow. They cover the alarm broadcast that advances the
 * stored alarm time, picks a quote and may notify; the splash that then opens the quote dialog;
 * and the swipeable quote dialog with its star and share buttons. They also cover author pictures
 * loaded from a local HTTP server and re-arming the alarm after boot. State passes between app and
 * tests through the MyPref preferences and the DataBaseHelper database, and main-looper work is
 * drained with idle calls before each check.
 */
package com.lorvitra;

import static com.lorvitra.QuotesTest.prefs;
import static com.lorvitra.QuotesTest.text;
import static com.lorvitra.TestSupport.installShareTarget;
import static com.lorvitra.TestSupport.serveSite;
import static com.lorvitra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitra.activity.AuthorsActivity;
import com.lorvitra.activity.MainActivity;
import com.lorvitra.activity.NQuoteDialogActivity;
import com.lorvitra.activity.NSplashActivity;
import com.lorvitra.activity.QuoteDialogActivity;
import com.lorvitra.activity.QuotesActivity;
import com.lorvitra.storage.DataBaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The daily alarm, the quote of the day, the quote dialog and re-arming after boot. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuoteTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmMovesTheTimeStoresAQuoteAndNotifies() {
        // Registers the default notification sound with a 1000 ms length, so a MediaPlayer given
        // that sound under Robolectric has media info to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs().edit().putLong("alarmTime", 1000L).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // One broadcast moves the alarm forward exactly one day: 1000 + 86,400,000 = 86,401,000
        // ms.
        assertEquals(1000L + AlarmManager.INTERVAL_DAY, prefs().getLong("alarmTime", 0));
        // The picked quote id is kept as a string in the same preferences, so it must be parsed
        // before the range check.
        int qotd = Integer.parseInt(prefs().getString("QOTD", ""));
        assertTrue(qotd >= 1 && qotd <= 100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // The single notification is posted under id 1; its content intent is what a tap on it
        // would open.
        PendingIntent content = shadowOf(notifications).getNotification(1).contentIntent;
        Intent[] opened = shadowOf(content).getSavedIntents();
        // The pending intent can hold a stack of intents; the last one is the screen actually
        // shown, here the splash marked as a quote-of-the-day launch.
        Intent last = opened[opened.length - 1];
        assertEquals(NSplashActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(1, last.getIntExtra("isQOTD", 0));

        // With notify_me "0" a new quote is stored but nothing is posted.
        notifications.cancelAll();
        // The notify_me switch is stored in the database settings rather than in shared
        // preferences, and the receiver honours it from there.
        new DataBaseHelper(app).updateSetting("notify_me", "0");
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Even with notifying off, the alarm time still advances: 1000 + 2 × 86,400,000 =
        // 172,801,000 ms.
        assertEquals(1000L + 2 * AlarmManager.INTERVAL_DAY, prefs().getLong("alarmTime", 0));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void quoteOfTheDayOpensAfterTheSplashAdFailsAndItsButtonsWork() {
        NSplashActivity splash = Robolectric.setupActivity(NSplashActivity.class);
        String qotd = prefs().getString("QOTD", null);
        // Creating the splash alone is enough to store a quote of the day.
        assertNotNull(qotd);
        // One second of looper time, then the tasks left behind, lets the splash move on and start
        // the quote dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(NQuoteDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("isQOTD", 0));

        NQuoteDialogActivity dialog = Robolectric.buildActivity(NQuoteDialogActivity.class, intent).setup().get();
        // The cursor is read straight away, so getOneQuote hands it back already on its row.
        Cursor quote = new DataBaseHelper(app).getOneQuote(qotd);
        String quText = quote.getString(quote.getColumnIndex("qu_text"));
        String auName = quote.getString(quote.getColumnIndex("au_name"));
        View root = dialog.findViewById(R.id.RelativeLayout1);
        // The dialog wraps the text in double quotes and prefixes the author with a dash.
        assertEquals("\"" + quText + "\"", text(root, R.id.text));
        assertEquals("- " + auName, text(root, R.id.author));

        // Without an installed app that takes shared text, the share button starts nothing, as
        // QuotesTest shows.
        installShareTarget("com.example.mail");
        dialog.findViewById(R.id.share).performClick();
        Intent share = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The plain share text is the quoted text, then the dashed author, then the store link.
        assertEquals("\"" + quText + "\"- " + auName + QuotesTest.STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.imgFacebookShare).performClick();
        // Facebook sharing is checked only through the message logged under the ShareDialog tag.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains(quText));

        // Starring from this dialog also jumps to the favorites list and closes the dialog.
        dialog.findViewById(R.id.star).performClick();
        assertTrue(new DataBaseHelper(app).isFavVerse(Integer.parseInt(qotd)));
        Intent favorites = shadowOf(dialog).getNextStartedActivity();
        assertEquals(QuotesActivity.class.getName(), favorites.getComponent().getClassName());
        assertEquals(2, favorites.getIntExtra("quotesType", 0));
        assertTrue(dialog.isFinishing());

        NQuoteDialogActivity again = Robolectric.buildActivity(NQuoteDialogActivity.class, intent).setup().get();
        // Back from a quote-of-the-day dialog starts the home screen.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quoteDialogSwipesBetweenQuotesAndStarsTheShownOne() throws Exception {
        QuoteDialogActivity dialog = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent().putExtra("QuoteId", "1")).setup().get();
        View root = dialog.findViewById(R.id.RelativeLayout1);
        assertEquals("\"Begin the day with a thankful heart.\"", text(root, R.id.text));
        dialog.findViewById(R.id.star).performClick();
        assertTrue(new DataBaseHelper(app).isFavVerse(1));
        // A left swipe covering 500 px in 60 ms, about 8,300 px/s, moves to the next quote, id 2,
        // as the star press below confirms.
        swipe(dialog, 600, 100);
        assertEquals("\"Small steps taken daily go a long way.\"", text(root, R.id.text));
        ImageView picture = (ImageView) dialog.findViewById(R.id.picture);
        // The author picture for quote 2 is decoded from the bundled authors_pics asset and must
        // match it pixel for pixel.
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeStream(app.getAssets().open("authors_pics/saint_paul.png"))));
        dialog.findViewById(R.id.star).performClick();
        assertTrue(new DataBaseHelper(app).isFavVerse(2));
        swipe(dialog, 100, 600);
        assertEquals("\"Begin the day with a thankful heart.\"", text(root, R.id.text));
        // At the first quote, another right swipe only shows a toast and the text stays.
        swipe(dialog, 100, 600);
        assertEquals("First item", ShadowToast.getTextOfLatestToast());
        assertEquals("\"Begin the day with a thankful heart.\"", text(root, R.id.text));

        // Opened on the quote of the day, the star marks the quote swiped to.
        prefs().edit().putString("QOTD", "98").commit();
        QuoteDialogActivity last = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent().putExtra("QuoteId", "98").putExtra("isQOTD", 1)).setup().get();
        swipe(last, 600, 100);
        last.findViewById(R.id.star).performClick();
        assertTrue(new DataBaseHelper(app).isFavVerse(99));
        assertFalse(new DataBaseHelper(app).isFavVerse(98));
        // This next left swipe reports "Last item"; quote 100 stays unstarred because the star was
        // pressed only once, on 99.
        swipe(last, 600, 100);
        assertEquals("Last item", ShadowToast.getTextOfLatestToast());
        assertFalse(new DataBaseHelper(app).isFavVerse(100));

        // A quote that isn't there leaves an empty dialog that takes touches.
        QuoteDialogActivity missing = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent().putExtra("QuoteId", "999")).setup().get();
        // The test passes as long as swiping over a missing quote throws nothing.
        swipe(missing, 600, 100);
    }

    @Test
    public void quoteDialogShowsAnImportedAuthorsPictureFromTheSite() throws Exception {
        // Imports the shared authors plus quote 301 by author 201 through the update path; the
        // dialog then reads that quote under local QuoteId 101, not its web id.
        UpdatesTest.runUpdate("{" + UpdatesTest.AUTHORS
                + ",\"quotes\":[{\"_quid\":\"301\",\"qu_text\":\"Mornings belong to the hopeful.\",\"qu_author\":\"201\"}]}");
        // The local server on port 8080 serves the author picture; it is stopped in finally so the
        // port is freed even when an assertion fails.
        HttpServer site = serveSite(8080);
        try {
            QuoteDialogActivity dialog = Robolectric.buildActivity(QuoteDialogActivity.class,
                    new Intent().putExtra("QuoteId", "101")).setup().get();
            View root = dialog.findViewById(R.id.RelativeLayout1);
            assertEquals("\"Mornings belong to the hopeful.\"", text(root, R.id.text));
            assertEquals("- Nora Bell", text(root, R.id.author));
            ImageView picture = (ImageView) dialog.findViewById(R.id.picture);
            // ImageLoader fetches on its thread pool and posts to the main thread, so the test
            // polls instead of asserting at once; the served picture is 48 px wide.
            waitFor(() -> picture.getDrawable() != null);
            assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
            // The quote of the day dialog, the authors list and an author's quotes list fetch it too.
            ImageView inDialog = (ImageView) Robolectric.buildActivity(NQuoteDialogActivity.class,
                    new Intent().putExtra("QuoteId", "101")).setup().get().findViewById(R.id.picture);
            ListView authors = (ListView) Robolectric.setupActivity(AuthorsActivity.class).findViewById(R.id.list);
            // Row 6 of the authors list is the imported author, so building that row starts its
            // picture fetch.
            ImageView inAuthors = (ImageView) authors.getAdapter().getView(6, null, authors).findViewById(R.id.picture);
            ListView quotes = (ListView) Robolectric.buildActivity(QuotesActivity.class, new Intent()
                    .putExtra("quotesType", 3).putExtra("AuthorId", "201")).setup().get().findViewById(R.id.list);
            ImageView inQuotes = (ImageView) quotes.getAdapter().getView(0, null, quotes).findViewById(R.id.picture);
            waitFor(() -> inDialog.getDrawable() != null && inAuthors.getDrawable() != null && inQuotes.getDrawable() != null);
        } finally {
            site.stop(0);
        }
        // Opened again, the dialog keeps the picture that the loader holds in memory.
        QuoteDialogActivity again = Robolectric.buildActivity(QuoteDialogActivity.class,
                new Intent().putExtra("QuoteId", "101")).setup().get();
        // ImageLoader's memoryCache is static and shared by every loader, so with the server
        // already stopped, DisplayImage still sets the picture during setup from memory.
        assertNotNull(((ImageView) again.findViewById(R.id.picture)).getDrawable());
    }

    @Test
    public void bootRearmsTheDailyAlarmAtTheStoredTime() {
        prefs().edit().putLong("alarmTime", 5000000L).commit();
        // The package is set so that the boot broadcast reaches the app's own receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test creates and starts
        // ResetAlarmsService itself with start id 1.
        Robolectric.buildService(ResetAlarmsService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The test polls rather than checking at once, in case the alarm is set after startCommand
        // returns.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires at the stored 5,000,000 ms, repeats every day and targets AlarmReceiver.
        assertEquals(5000000L, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** A horizontal fling from fromX to toX, as a finger makes it. */
    static void swipe(QuoteDialogActivity activity, float fromX, float toX) {
        // Sends four events 20 ms apart at a fixed y of 300, so the motion is purely horizontal;
        // for 600 to 100, the moves fall at 433.3 and 266.7.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
