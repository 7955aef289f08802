/*
 * Tests the import that GetUpdatesService runs on a JSON string passed in its "json" extra.
 * runUpdate starts the service, polls until it stops itself and then destroys it, so each test
 * checks the database, the notifications and the screens only after the import has ended. The
 * cases are a full import, an import with a quote that lacks qu_text, and a run while offline
 * followed by an empty update. Notification id 1 holds either the progress notice or the
 * completion notice.
 */
package com.lorvitra;

import static com.lorvitra.QuotesTest.openPager;
import static com.lorvitra.QuotesTest.text;
import static com.lorvitra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorvitra.activity.AuthorsActivity;
import com.lorvitra.storage.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The import of new authors and quotes by GetUpdatesService. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    /**
     * A JSON fragment of two authors, with ids given as strings, shared by the tests. The quotes
     * refer to these authors through qu_author 201 and 202.
     */
    static final String AUTHORS = "\"authors\":[{\"_auid\":\"201\",\"au_name\":\"Nora Bell\",\"au_picture\":\"nora_bell.png\"},"
            + "{\"_auid\":\"202\",\"au_name\":\"Silas Grey\",\"au_picture\":\"silas_grey.png\"}]";

    @Test
    public void importAddsAuthorsAndQuotesAndPostsTheCompletionNotice() {
        runUpdate("{" + AUTHORS + ",\"quotes\":["
                + "{\"_quid\":\"301\",\"qu_text\":\"Mornings belong to the hopeful.\",\"qu_author\":\"201\"},"
                + "{\"_quid\":\"302\",\"qu_text\":\"Keep a lamp lit for friends.\",\"qu_author\":\"201\"},"
                + "{\"_quid\":\"303\",\"qu_text\":\"Walk on, the road is kind.\",\"qu_author\":\"202\"}]}");
        // The completion notice replaces the progress notice under the same id 1.
        Notification done = notifications().getNotification(1);
        assertEquals("Updating completed successfully", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AuthorsActivity authors = Robolectric.setupActivity(AuthorsActivity.class);
        ListView list = (ListView) authors.findViewById(R.id.list);
        // After the import the authors list holds 12 rows, with Nora Bell at position 6 showing
        // her two quotes.
        assertEquals(12, list.getAdapter().getCount());
        View nora = list.getAdapter().getView(6, null, list);
        assertEquals("Nora Bell", text(nora, R.id.name));
        assertEquals("2", text(nora, R.id.quotesNum));
        // Tapping her row opens the pager with only her quotes, in import order.
        list.performItemClick(null, 6, 6);
        VerseViewPagerACtivity pager = openPager(shadowOf(authors).getNextStartedActivity());
        assertEquals(2, pager.verseDataList.size());
        assertEquals("Mornings belong to the hopeful.", pager.verseDataList.get(0).qu_text);
    }

    @Test
    public void malformedEntryStopsTheImportThereWithoutCompletionNotice() {
        // Quote 302 has no qu_text, so the import ends at that entry.
        runUpdate("{" + AUTHORS + ",\"quotes\":["
                + "{\"_quid\":\"301\",\"qu_text\":\"Mornings belong to the hopeful.\",\"qu_author\":\"201\"},"
                + "{\"_quid\":\"302\",\"qu_author\":\"201\"},"
                + "{\"_quid\":\"303\",\"qu_text\":\"Walk on, the road is kind.\",\"qu_author\":\"202\"}]}");
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // A count of 101 and a last author of 202 show that both authors and quote 301 were
        // stored, and that 302 and 303 were not.
        assertEquals(101, (int) db.getQuotesCount());
        assertEquals(202, db.getLastAuthor());
        // Notification 1 is still the progress notice with its custom view, not the success
        // notice.
        Notification progress = notifications().getNotification(1);
        assertNotNull(progress.contentView);
        assertNotEquals("Success Quotes", progress.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void offlineNothingIsImportedAndAnEmptyUpdateStillCompletes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second run.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runUpdate("{" + AUTHORS + ",\"quotes\":[]}");
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please connect to an internet connection!", ShadowToast.getTextOfLatestToast());
        // Last author 110 means that neither author 201 nor 202 was stored while offline.
        assertEquals(110, new DataBaseHelper(RuntimeEnvironment.getApplication()).getLastAuthor());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With empty lists and the network back, the run still posts the "Success Quotes" notice.
        runUpdate("{\"authors\":[],\"quotes\":[]}");
        assertEquals("Success Quotes", notifications().getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Starts the service with the update, as `am startservice` does. Once it stops itself the
     * system destroys it, and by then the import has ended.
     */
    static void runUpdate(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetUpdatesService.class).putExtra("json", json);
        // create runs onCreate, then startCommand with flags 0 and startId 1 runs onStartCommand
        // with the intent.
        ServiceController<GetUpdatesService> service = Robolectric.buildService(GetUpdatesService.class, intent).create().startCommand(0, 1);
        // waitFor idles the main looper while the import runs on its thread, and fails after 10
        // seconds if stopSelf is never called.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /**
     * getNotification looks up a posted notification by its id on this shadow.
     */
    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
