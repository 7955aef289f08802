/*
 * Robolectric tests of the quote lists and the verse pager. They page the all-quotes list through
 * a range picker stored in MyPref and open a row in VerseViewPagerACtivity, where starring,
 * sharing and background changes are checked. They also check that the favorites list reloads
 * after the pager unstars a verse. The static helpers at the end are shared with the other test
 * classes.
 */
package com.lorvitra;

import static com.lorvitra.TestSupport.installShareTarget;
import static com.lorvitra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvitra.activity.MainActivity;
import com.lorvitra.activity.QuotesActivity;
import com.lorvitra.storage.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** All quotes in pages, the verse pager, and favorites. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * Appended after two line breaks to the share text in both the pager and the quote dialog.
     */
    static final String STORE_LINK = "\n\nhttp://play.google.com/store/apps/details?id=com.lorvitra";

    @Test
    public void allQuotesPagePickerAndRowOpenTheVerseInThePager() {
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class,
                new Intent().putExtra("quotesType", 1)).setup().get();
        ListView list = (ListView) quotes.findViewById(R.id.list);
        // quotesType 1 shows one page of 50 quotes, starting with quote 1.
        assertEquals(50, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("\"Begin the day with a thankful heart.\"", text(row, R.id.text));
        assertEquals("Paul", text(row, R.id.author));
        assertNotNull(((ImageView) row.findViewById(R.id.picture)).getDrawable());

        quotes.findViewById(R.id.pager).performClick();
        // Item 1 of the range dialog is the second page, stored as the label "51 - 100"; the
        // activity then finishes and starts itself again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("51 - 100", prefs().getString("verse_start_from", null));
        assertTrue(quotes.isFinishing());
        Intent reopened = shadowOf(quotes).getNextStartedActivity();
        QuotesActivity second = Robolectric.buildActivity(QuotesActivity.class, reopened).setup().get();
        list = (ListView) second.findViewById(R.id.list);
        // The reopened list starts at quote 51.
        assertEquals("\"Begin again as often as you need.\"", text(list.getAdapter().getView(0, null, list), R.id.text));
        // The home screen's Quotes opens the range last picked.
        Intent fromHome = LaunchTest.click(Robolectric.setupActivity(MainActivity.class), R.id.quotes);
        assertEquals("51 - 100", fromHome.getStringExtra("startLabel"));

        list.performItemClick(null, 2, 2);
        Intent verse = shadowOf(second).getNextStartedActivity();
        assertEquals(VerseViewPagerACtivity.class.getName(), verse.getComponent().getClassName());
        // Position 2 on the 51 - 100 page gives QuoteId 51 + 2 = 53, while the position extra
        // stays relative to the page.
        assertEquals("53", verse.getStringExtra("QuoteId"));
        assertEquals(1, verse.getIntExtra("quotesType", 0));
        assertEquals(2, verse.getIntExtra("position", -1));
        VerseViewPagerACtivity pager = openPager(verse);
        // The pager opens on that same verse, quote 53.
        assertEquals("Seek peace and pursue it.", currentVerse(pager));
    }

    @Test
    public void pagerStarsSharesAndChangesBackground() {
        // Without a QuoteId, position 0 of the all-quotes list opens quote 1.
        VerseViewPagerACtivity pager = openPager(new Intent().putExtra("quotesType", 1).putExtra("position", 0));
        ImageView star = (ImageView) pager.findViewById(R.id.imgFav);
        DataBaseHelper db = new DataBaseHelper(pager);
        star.performClick();
        assertTrue(db.isFavVerse(1));
        // Each click flips both the database flag and the star drawable.
        assertEquals(R.drawable.star_on, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertFalse(db.isFavVerse(1));
        assertEquals(R.drawable.star_off, shadowOf(star.getDrawable()).getCreatedFromResId());

        // No app takes text on the emulated device until some are installed.
        pager.findViewById(R.id.imgShare).performClick();
        // With no app that takes text, the share button starts nothing at all.
        assertNull(shadowOf(pager).getNextStartedActivity());
        installShareTarget("com.example.mail");
        installShareTarget("com.facebook.katana");
        pager.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The verse and author are joined without a separator, then the store link follows.
        assertEquals("Begin the day with a thankful heart.Paul" + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] excluded = chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS);
        assertEquals(1, excluded.length);
        // The Facebook app is installed but left out of the chooser; the separate Facebook button
        // below covers it.
        assertEquals("com.facebook.katana", ((ComponentName) excluded[0]).getPackageName());

        pager.findViewById(R.id.imgFacebookShare).performClick();
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("Begin the day with a thankful heart.Paul"));
        // The Facebook button logs its content under ShareDialog, then shows this toast, double
        // space included.
        assertEquals("Thanks for sharing  experience", ShadowToast.getTextOfLatestToast());

        View layout = pager.findViewById(R.id.layoutMain);
        assertTrue(layout.getBackground() instanceof ColorDrawable);
        ((ViewPager) pager.findViewById(R.id.pagerVerse)).setCurrentItem(1);
        // Page 0 has a plain colour background and page 1 a picture.
        assertTrue(layout.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void favoritesListThePagerUnstarsAndTheListReloadsOnBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no favorites, the button starts nothing and only shows a toast.
        assertNull(LaunchTest.click(main, R.id.favorites));
        assertEquals("No Favorite Data Available...", ShadowToast.getTextOfLatestToast());

        DataBaseHelper db = new DataBaseHelper(main);
        // Passing "1" as the second argument stores verses 5 and 7 as favorites.
        db.addOrRemoveFavorites("5", "1");
        db.addOrRemoveFavorites("7", "1");
        Intent favorites = LaunchTest.click(main, R.id.favorites);
        assertEquals(2, favorites.getIntExtra("quotesType", 0));
        ActivityController<QuotesActivity> controller = Robolectric.buildActivity(QuotesActivity.class, favorites).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The range picker is hidden on the favorites list.
        assertEquals(View.GONE, controller.get().findViewById(R.id.pager).getVisibility());

        list.performItemClick(null, 1, 1);
        VerseViewPagerACtivity pager = openPager(shadowOf(controller.get()).getNextStartedActivity());
        // Row 1 opens quote 7, the second favorite stored.
        assertEquals("Patience is hope that has learned to wait.", currentVerse(pager));
        pager.findViewById(R.id.imgFav).performClick();
        assertFalse(db.isFavVerse(7));
        // Unstarring in the pager drops the verse from the pager's own pages at once, leaving one.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pagerVerse)).getAdapter().getCount());
        pager.onBackPressed();
        // Back leaves an is_backpress flag in MyPref; on resume the list reloads to one row and
        // clears the flag.
        assertTrue(prefs().getBoolean("is_backpress", false));
        controller.pause().resume();
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getCount());
        assertFalse(prefs().getBoolean("is_backpress", true));

        // Unstarring the last favorite closes the pager.
        list.performItemClick(null, 0, 0);
        pager = openPager(shadowOf(controller.get()).getNextStartedActivity());
        pager.findViewById(R.id.imgFav).performClick();
        // Removing the last favorite shows a toast and finishes the pager.
        assertFalse(db.isFavDataAvailable());
        assertEquals("No Favorite Data Available...", ShadowToast.getTextOfLatestToast());
        assertTrue(pager.isFinishing());
        // With no verse left, the share buttons do nothing.
        pager.findViewById(R.id.imgShare).performClick();
        pager.findViewById(R.id.imgFacebookShare).performClick();
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    /**
     * The pager fills its adapter after setup, so this waits until the ViewPager has one.
     */
    static VerseViewPagerACtivity openPager(Intent intent) {
        VerseViewPagerACtivity pager = Robolectric.buildActivity(VerseViewPagerACtivity.class, intent).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pagerVerse);
        waitFor(() -> viewPager.getAdapter() != null);
        return pager;
    }

    /** The text of the page that the pager shows. */
    static String currentVerse(VerseViewPagerACtivity pager) {
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pagerVerse);
        // verseDataList is indexed by the ViewPager's current page.
        return pager.verseDataList.get(viewPager.getCurrentItem()).qu_text;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        // This is the MyPref file that MainActivity reads the stored range from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }
}
