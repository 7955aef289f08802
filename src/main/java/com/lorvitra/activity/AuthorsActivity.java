/*
 * Lists the authors from the database in a ListView with a search field, and opens the verse pager
 * in author mode (quotesType 3) for a tapped row. Each row is a HashMap keyed by the KEY_*
 * constants. Typing rebuilds authorsListSort and swaps in a new adapter over it. The tapped row is
 * kept in the shared field map, which openActivity reads either at once or after an interstitial
 * ad closes, depending on a PrefClass flag. The database helper stays open from onCreate until
 * onDestroy.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorvitra.R;
import com.lorvitra.VerseViewPagerACtivity;
import com.lorvitra.adapter.LazyAuthorsAdapter;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.AdMobUtils;
import com.lorvitra.utils.PrefClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthorsActivity extends Activity {

    DataBaseHelper dataBaseHelper;
    Cursor cu;
    ListView list;
    LazyAuthorsAdapter adapter, adapterSort;

    public static final String KEY_ID = "_auid";
    public static final String KEY_NAME = "au_name";
    public static final String KEY_PICTURE = "au_picture";
    public static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
    public static final String KEY_WEB_ID = "au_web_id";
    /**
     * The cursor's "count" column is stored under this key, so rows expose it as quotes_num.
     */
    public static final String KEY_QUOTES_NUM = "quotes_num";
    public static final String KEY_COUNT = "count";
    ArrayList<HashMap<String, String>> authorsList;
    /**
     * Shared by the load loop, the filter loop and the click handler. After a tap it holds the
     * selected row that openActivity reads.
     */
    HashMap<String, String> map;
    ImageButton search;
    EditText inputSearch;
    int textlength = 0;
    /**
     * Non-empty means a filter result is on screen, so clicks index into this list instead of
     * authorsList.
     */
    ArrayList<HashMap<String, String>> authorsListSort = new ArrayList<>();
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBaseHelper = new DataBaseHelper(this);
        dataBaseHelper.openDataBase();
        loadInterstitialAdd();
        // The do-while reads a row before moving, so it relies on the cursor already sitting on
        // its first row.
        Cursor c = dataBaseHelper.getAllAuthors();
        // With no authors no layout is set, yet the cursor is still closed and the banner load is
        // still attempted below.
        if (c.getCount() != 0) {
            setContentView(R.layout.activity_authors);
            authorsList = new ArrayList<HashMap<String, String>>();
            do {
                map = new HashMap<String, String>();
                map.put(KEY_ID, c.getString(c.getColumnIndex(KEY_ID)));
                map.put(KEY_NAME, c.getString(c.getColumnIndex(KEY_NAME)));
                map.put(KEY_PICTURE, c.getString(c.getColumnIndex(KEY_PICTURE)));
                // The sdcard flag and web id are read as ints and stored as their string forms.
                map.put(KEY_PICTURE_SDCARD, String.valueOf(c.getInt(c.getColumnIndex(KEY_PICTURE_SDCARD))));
                map.put(KEY_WEB_ID, String.valueOf(c.getInt(c.getColumnIndex(KEY_WEB_ID))));
                map.put(KEY_QUOTES_NUM, c.getString(c.getColumnIndex(KEY_COUNT)));
                authorsList.add(map);
            } while (c.moveToNext());
            list = (ListView) findViewById(R.id.list);
            adapter = new LazyAuthorsAdapter(this, authorsList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (authorsListSort.size() != 0)
                        map = authorsListSort.get(position);
                    else
                        map = authorsList.get(position);

                    // When the flag check is true the pager opens directly. Otherwise a loaded ad
                    // is shown first, and its onAdClosed opens the pager; an unloaded ad is
                    // skipped.
                    if (new PrefClass().isInterstitialAddShow(AuthorsActivity.this)) {
                        openActivity();
                    } else {
                        if (mInterstitialAd.isLoaded())
                            mInterstitialAd.show();
                        else
                            openActivity();
                    }
                }
            });
            search = (ImageButton) findViewById(R.id.search);
            inputSearch = (EditText) findViewById(R.id.inputSearch);

            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the field clears it, which fires onTextChanged with "". Every name
                    // starts with "", so authorsListSort becomes a full copy of the list.
                    if (inputSearch.getVisibility() == View.GONE)
                        inputSearch.setVisibility(View.VISIBLE);
                    else {
                        inputSearch.setText("");
                        inputSearch.setVisibility(View.GONE);
                    }
                }
            });
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    // Rebuilt from scratch on each change. Query "jo" keeps "John Smith" by prefix
                    // and "Mary Jones" through " jo", but not "Bojo".
                    authorsListSort.clear();
                    for (int j = 0; j < authorsList.size(); j++) {
                        map = authorsList.get(j);
                        String au_id = map.get(KEY_ID);
                        String au_name = map.get(KEY_NAME);
                        String au_picture = map.get(KEY_PICTURE);
                        String au_picture_sdcard = map.get(KEY_PICTURE_SDCARD);
                        String au_web_id = map.get(KEY_WEB_ID);
                        String quotes_count = map.get(KEY_QUOTES_NUM);
                        if (au_name.toLowerCase().startsWith(s.toString().toLowerCase()) || au_name.toLowerCase().contains(" " + s.toString().toLowerCase())) {
                            map = new HashMap<>();
                            map.put(KEY_ID, au_id);
                            map.put(KEY_NAME, au_name);
                            map.put(KEY_PICTURE, au_picture);
                            map.put(KEY_PICTURE_SDCARD, au_picture_sdcard);
                            map.put(KEY_WEB_ID, au_web_id);
                            map.put(KEY_QUOTES_NUM, quotes_count);
                            authorsListSort.add(map);
                        }
                    }
                    adapterSort = new LazyAuthorsAdapter(AuthorsActivity.this, authorsListSort);
                    list.setAdapter(adapterSort);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        c.close();
        AdMobUtils.loadBannerAdd(this);
    }

    /**
     * Loaded at the start of onCreate so an ad may be ready by the first tap. Opening an ad writes
     * the PrefClass value that the click handler checks.
     */
    private void loadInterstitialAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openActivity();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                new PrefClass().setInterstitialAdValue(AuthorsActivity.this, true);
            }
        });
    }

    private void openActivity() {
        Intent i = new Intent(AuthorsActivity.this, VerseViewPagerACtivity.class);
        // Passes the web id, not _auid. No "position" extra is sent, so the pager's getInt yields
        // 0 and it opens on the first verse.
        i.putExtra("AuthorId", map.get(KEY_WEB_ID));
        i.putExtra("quotesType", 3);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes and relaunches itself with the same intent and no animation. This rebuilds the
     * author list from the database and clears any search whenever the user comes back.
     */
    @Override
    protected void onRestart() {
        Intent i = getIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(i);
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, which stays open for the activity's whole
        // lifetime.
        dataBaseHelper.close();
    }
}
