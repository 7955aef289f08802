/*
 * Robolectric walk through the launch path. The splash is timed on the main looper clock, then
 * each home button is clicked and the intent it starts is used to build the next screen, checking
 * that screen's first content.
 */
package com.lorvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorvitra.activity.AuthorsActivity;
import com.lorvitra.activity.MainActivity;
import com.lorvitra.activity.QuotesActivity;
import com.lorvitra.activity.SettingsActivity;
import com.lorvitra.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the splash, then the home screen and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWhoseButtonsOpenTheirScreens() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing has started at 2.9 s and the home screen has by 3.1 s, so the splash delay falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent quotes = click(main, R.id.quotes);
        assertEquals(QuotesActivity.class.getName(), quotes.getComponent().getClassName());
        assertEquals(1, quotes.getIntExtra("quotesType", 0));
        QuotesActivity list = Robolectric.buildActivity(QuotesActivity.class, quotes).setup().get();
        // All quotes open on a first page of 50 rows.
        assertEquals(50, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

        Intent authors = click(main, R.id.authors);
        AuthorsActivity authorsScreen = Robolectric.buildActivity(AuthorsActivity.class, authors).setup().get();
        // The authors screen lists the ten bundled authors.
        assertEquals(10, ((ListView) authorsScreen.findViewById(R.id.list)).getAdapter().getCount());

        Intent settings = click(main, R.id.settings);
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The settings screen is a preference screen holding a notify_me preference.
        assertNotNull(settingsScreen.findPreference("notify_me"));
    }

    /**
     * Clicks a view and returns the intent that the click started, or null when it started
     * nothing, which the favorites check relies on.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
