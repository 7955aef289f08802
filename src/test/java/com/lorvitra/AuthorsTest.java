/*
 * Robolectric tests that drive the authors screen through its search toggle and row taps, then
 * follow the started intents into the verse pager and the per-author quotes list. They rely on the
 * bundled data: ten authors, with Anna Reed first and Saint Paul's web id 102.
 */
package com.lorvitra;

import static com.lorvitra.QuotesTest.openPager;
import static com.lorvitra.QuotesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitra.activity.AuthorsActivity;
import com.lorvitra.activity.QuotesActivity;
import com.lorvitra.model.VerseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Authors with search, an author's verses and quotes. */
@RunWith(RobolectricTestRunner.class)
public class AuthorsTest {

    @Test
    public void searchFiltersByWordStartAndTappedAuthorOpensTheirVerses() {
        AuthorsActivity authors = Robolectric.setupActivity(AuthorsActivity.class);
        ListView list = (ListView) authors.findViewById(R.id.list);
        // The unfiltered list shows all ten bundled authors; the first row carries a name, a quote
        // count of 10 and a loaded picture.
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Anna Reed", text(first, R.id.name));
        assertEquals("10", text(first, R.id.quotesNum));
        assertNotNull(((ImageView) first.findViewById(R.id.picture)).getDrawable());

        EditText search = (EditText) authors.findViewById(R.id.inputSearch);
        authors.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        // "pa" keeps Paul and also Saint Paul, whose second word starts with it, so the filter
        // matches the start of any word in a name.
        search.setText("pa");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paul", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals("Saint Paul", text(list.getAdapter().getView(1, null, list), R.id.name));

        // Saint Paul's local _auid is 2, his web id 102: his verses are found by the web id.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(authors).getNextStartedActivity();
        assertEquals("102", intent.getStringExtra("AuthorId"));
        // With quotesType 3, the pager loads one author's verses, selected by the AuthorId extra.
        assertEquals(3, intent.getIntExtra("quotesType", 0));
        VerseViewPagerACtivity pager = openPager(intent);
        assertEquals(10, pager.verseDataList.size());
        for (VerseBean verse : pager.verseDataList) {
            assertEquals("Saint Paul", verse.au_name);
        }

        // A second click on the search button hides the field and restores all ten rows, so the
        // position tapped next indexes the full list again.
        authors.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(null, 4, 4);
        assertEquals("104", shadowOf(authors).getNextStartedActivity().getStringExtra("AuthorId"));
    }

    @Test
    public void authorQuotesListsThatAuthorsQuotes() {
        // AuthorId 103 is Anna Reed's web id, so every one of the ten rows names her.
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class,
                new Intent().putExtra("quotesType", 3).putExtra("AuthorId", "103")).setup().get();
        ListView list = (ListView) quotes.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals("Anna Reed", text(list.getAdapter().getView(i, null, list), R.id.author));
        }
    }
}
