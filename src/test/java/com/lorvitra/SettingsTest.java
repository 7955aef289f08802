/*
 * Robolectric tests that drive the settings screen by tapping its list rows and then check each
 * effect in the database's settings table, the shared preferences, the alarm manager and the
 * screens that open. The background and share-URL switches are also checked in a quote pager
 * opened through QuotesTest.openPager. The alarm test seeds the stored time first, because the
 * time picker opens preset from it. The tap, setting and assertPage helpers hold each test's
 * steps.
 */
package com.lorvitra;

import static com.lorvitra.QuotesTest.openPager;
import static com.lorvitra.QuotesTest.prefs;
import static com.lorvitra.TestSupport.installShareTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lorvitra.activity.AboutActivity;
import com.lorvitra.activity.PrivacyPolicyActivity;
import com.lorvitra.activity.SettingsActivity;
import com.lorvitra.storage.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;

/** Settings: the switches, the alarm time, and the about and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // Rows of the settings screen, in the order of res/layout/settings.xml.
    static final int NOTIFY_ME = 0, TIME = 1, BACKGROUND = 2, SHARE_URL = 3, ABOUT = 4, PRIVACY = 5;

    @Test
    public void switchesWriteTheSettingsTableAndPreferences() {
        // setupActivity runs the activity through create, start and resume, so its list rows exist
        // before any tap.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // A second helper on the same application database reads back what the activity wrote.
        DataBaseHelper db = new DataBaseHelper(settings);
        // Each tap flips the stored value: the first gives "0" and the second restores "1".
        tap(settings, NOTIFY_ME);
        assertEquals("0", setting(db, "notify_me"));
        tap(settings, NOTIFY_ME);
        assertEquals("1", setting(db, "notify_me"));

        // The background switch writes both the table column and show_background. The default of
        // true passed to getBoolean makes the check fail if the key was never written.
        tap(settings, BACKGROUND);
        assertEquals("0", setting(db, "background"));
        assertFalse(prefs().getBoolean("show_background", true));
        // The pager is opened after the switch, so it starts with the background turned off.
        VerseViewPagerACtivity pager = openPager(new Intent().putExtra("quotesType", 1).putExtra("position", 0));
        ((ViewPager) pager.findViewById(R.id.pagerVerse)).setCurrentItem(1);
        // After paging to the second item, the main layout's background is a plain ColorDrawable.
        assertTrue(pager.findViewById(R.id.layoutMain).getBackground() instanceof ColorDrawable);

        // installShareTarget registers an app for plain-text ACTION_SEND. The started activity
        // carries the send intent inside EXTRA_INTENT, as a chooser does. The expected text is the
        // quote followed directly by its author, with no URL, because share_url is now off.
        tap(settings, SHARE_URL);
        assertFalse(prefs().getBoolean("share_url", true));
        installShareTarget("com.example.mail");
        pager.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Small steps taken daily go a long way.Saint Paul", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pickedTimeIsStoredAndSetsTheDailyAlarm() {
        // The date and seconds stay at the current time, and only the hour and minute are set to
        // 6:15.
        Calendar stored = Calendar.getInstance();
        stored.set(Calendar.HOUR_OF_DAY, 6);
        stored.set(Calendar.MINUTE, 15);
        // commit writes synchronously, so the activity created on the next line already sees
        // alarmTime.
        prefs().edit().putLong("alarmTime", stored.getTimeInMillis()).commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        tap(settings, TIME);
        // The TIME row opens the picker, and the picker shows the stored 6:15.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, ((ShadowTimePickerDialog) shadowOf(picker)).getHourOfDay());
        assertEquals(15, ((ShadowTimePickerDialog) shadowOf(picker)).getMinute());

        // Midnight has always passed today, so the alarm is set for the next one.
        picker.updateTime(0, 0);
        // The -1 defaults below make an unwritten hour or minute fail the check instead of passing
        // as 0.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, prefs().getInt("hour", -1));
        assertEquals(0, prefs().getInt("minute", -1));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(prefs().getLong("alarmTime", 0));
        assertEquals(0, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, picked.get(Calendar.MINUTE));
        // A trigger that is later than now but no more than one day ahead can only be the coming
        // midnight.
        long untilAlarm = picked.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(untilAlarm > 0 && untilAlarm <= AlarmManager.INTERVAL_DAY);
        // The scheduled alarm must fire at the stored time, repeat every day and target
        // AlarmReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(picked.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aboutAndPrivacyShowTheirBundledPages() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        tap(settings, ABOUT);
        // Each row must start its own activity, whose page is checked by assertPage.
        assertPage(shadowOf(settings).getNextStartedActivity(), AboutActivity.class, "about.html");
        tap(settings, PRIVACY);
        assertPage(shadowOf(settings).getNextStartedActivity(), PrivacyPolicyActivity.class, "privacypolicy.html");
    }

    /**
     * Checks that the intent targets the screen, then builds that screen from the same intent and
     * checks that its WebView with id about loaded the asset page. Opening the asset throws an
     * IOException if the page is not bundled, which is why the method declares throws Exception.
     */
    static void assertPage(Intent intent, Class<? extends android.app.Activity> screen, String page) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.about);
        assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
        activity.getAssets().open(page).close();
    }

    /** Taps a row of the settings list, as the user does. */
    static void tap(SettingsActivity settings, int row) {
        // The position and the id are both the row index, so the row constants must match the
        // order of the list's items.
        settings.getListView().performItemClick(null, row, row);
    }

    /**
     * The cursor is read without being moved, so getSettings must return it already positioned on
     * its row.
     */
    static String setting(DataBaseHelper db, String column) {
        Cursor c = db.getSettings();
        return c.getString(c.getColumnIndex(column));
    }
}
