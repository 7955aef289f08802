/*
 * Shows a swipeable pager of verses read from the local database, in one of three modes picked by
 * the "quotesType" extra: all verses from a start offset kept in preferences, favourites, or the
 * verses of one author. Each mode runs an AsyncTask that fills the shared verseDataList off the
 * main thread, then setPagerAdapter binds it to the ViewPager on the main thread and jumps to the
 * "position" extra. Page changes refresh the favourite star and may swap in a random asset
 * background. The star, share and Facebook buttons act on the pager's current item and do nothing
 * while the list is null or empty.
 */
package com.lorvitra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lorvitra.R;
import com.lorvitra.adapter.AdapterVersePager;
import com.lorvitra.model.VerseBean;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.AdMobUtils;
import com.lorvitra.utils.ShareMediaUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class VerseViewPagerACtivity extends Activity implements View.OnClickListener {
    /**
     * Mode from the intent: 1 loads all verses, 2 favourites, 3 one author's verses; favVerse also
     * treats 2 specially.
     */
    Integer quType;
    String QuoteId, AuthorId;
    /**
     * Set by whichever background task runs and null until then, which is why every click handler
     * checks it first.
     */
    ArrayList<VerseBean> verseDataList;
    /**
     * Page to open once the adapter is set; read only in setPagerAdapter.
     */
    Integer position;
    AdapterVersePager adapterVersePager;
    RelativeLayout layoutMain;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verse_display);
        // The same "MyPref" file is read by GetAllVerseData and written by onBackPressed.
        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Bundle.getInt returns 0 for a missing key, and 0 matches no branch below, so no list
        // loads and the pager stays empty.
        quType = getIntent().getExtras().getInt("quotesType");
        QuoteId = getIntent().getExtras().getString("QuoteId");
        position = getIntent().getExtras().getInt("position");
        initUI();
        facebookSetup();
        AdMobUtils.loadBannerAdd(this);
        if (quType == 1) {
            new GetAllVerseData().execute();
        } else if (quType == 2) {
            new GetFavVerseData().execute();
        } else if (quType == 3) {
            new GetAutherVerseData().execute();
        }
    }

    /**
     * The dialog reports through the callback manager: success and error each show a toast, while
     * a cancel is silent.
     */
    private void facebookSetup() {
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(VerseViewPagerACtivity.this, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(VerseViewPagerACtivity.this, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initUI() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        pagerVerse = (ViewPager) findViewById(R.id.pagerVerse);
        imgFav = (ImageView) findViewById(R.id.imgFav);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgFacebookShare = (ImageView) findViewById(R.id.imgFacebookShare);
        imgFav.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgFacebookShare.setOnClickListener(this);
        // Only onPageSelected does work. setPagerAdapter sets the first page's star itself, since
        // no selection is reported when the start page is already current.
        pagerVerse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                isFavVerse(pos);
                changeBackground();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * nextInt(4) gives 0 to 3, so after adding 1 the file is one of backgrounds/1.jpg to 4.jpg. If
     * the asset cannot be opened, the error is logged and the background stays as it was.
     */
    private void changeBackground() {
        if (mSharedPreferences.getBoolean("show_background", true)) {
            int randomImage = new Random().nextInt(4) + 1;
            try {
                Drawable d = Drawable.createFromStream(getAssets().open("backgrounds/" + String.valueOf(randomImage) + ".jpg"), null);
                layoutMain.setBackgroundDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens and closes its own helper on each call. pos must be a valid index into verseDataList.
     */
    private void isFavVerse(int pos) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        dataBaseHelper.openDataBase();
        boolean isFavVerse = dataBaseHelper.isFavVerse(verseDataList.get(pos)._quid);
        dataBaseHelper.close();
        if (isFavVerse) {
            imgFav.setImageResource(R.drawable.star_on);
        } else {
            imgFav.setImageResource(R.drawable.star_off);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFav:
                favVerse();
                break;
            case R.id.imgShare:
                shareVerse();
                break;
            case R.id.imgFacebookShare:
                // Nothing to share before the verses load or when there are none.
                if (verseDataList == null || verseDataList.isEmpty())
                    break;
                // The verse text and author name are joined with no separator, so text "A" and
                // name "B" give "AB".
                shareViaFacebook(verseDataList.get(pagerVerse.getCurrentItem()).qu_text.toString() + verseDataList.get(pagerVerse.getCurrentItem()).au_name.toString());
                break;
        }
    }

    private void shareViaFacebook(String versePlusAutherName) {
        try {
            // If the dialog cannot show link content, nothing happens and no toast appears.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // The quote carries the verse, and the link points at the store page for this
                // app's own package name.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))
                        .setContentTitle("King James Bible")
                        .setQuote(versePlusAutherName)
                        .setContentDescription("Download the app")
                        .setImageUrl(Uri.parse("http://app-images.example/kjv.png"))
                        .build();

                shareDialog.show(linkContent);
            }

        } catch (Exception e) {
            // Any exception from building or showing the content lands here and becomes a toast.
            e.printStackTrace();
            Toast.makeText(this, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the current verse: it reads the stored state, flips the star, and passes "1" to add
     * or "0" to remove, with the id as a string.
     */
    private void favVerse() {
        if (verseDataList != null && verseDataList.size() > 0) {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.openDataBase();
            String msg = "";
            boolean isFavVerse = dataBaseHelper.isFavVerse(verseDataList.get(pagerVerse.getCurrentItem())._quid);
            if (isFavVerse) {
                msg = "0";
                imgFav.setImageResource(R.drawable.star_off);
            } else {
                msg = "1";
                imgFav.setImageResource(R.drawable.star_on);
            }
            dataBaseHelper.addOrRemoveFavorites("" + verseDataList.get(pagerVerse.getCurrentItem())._quid, msg);
            // In favourites mode the unstarred verse leaves the pager. The star is forced on
            // because whichever verse slides in is still a favourite. Removing the last one closes
            // the activity.
            if (quType == 2) {
                imgFav.setImageResource(R.drawable.star_on);
                verseDataList.remove(pagerVerse.getCurrentItem());
                if (verseDataList.size() > 0) {
                    adapterVersePager.notifyDataSetChanged();
                } else {
                    adapterVersePager.notifyDataSetChanged();
                    Toast.makeText(this, "No Favorite Data Available...", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            }
            // Closed only after any onBackPressed call above, so the helper outlives the finish
            // request.
            dataBaseHelper.close();
        }
    }

    private void shareVerse() {
        if (verseDataList == null || verseDataList.isEmpty())
            return;
        ShareMediaUtil.shareOnOtherSocialMedia(this, verseDataList.get(pagerVerse.getCurrentItem()).qu_text.toString() + verseDataList.get(pagerVerse.getCurrentItem()).au_name.toString(), false);
    }

    ImageView imgFav, imgShare, imgFacebookShare;
    ViewPager pagerVerse;

    /**
     * Runs from each task's onPostExecute on the main thread. With a null or empty list no adapter
     * is set, so the pager and star stay at their defaults.
     */
    private void setPagerAdapter() {
        if (verseDataList != null && verseDataList.size() > 0) {
            adapterVersePager = new AdapterVersePager(this, verseDataList);
            pagerVerse.setAdapter(adapterVersePager);
            pagerVerse.setCurrentItem(position);
            isFavVerse(position);
        }
    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling, and commit writes the flag synchronously
        // before the method returns.
        super.onBackPressed();
        finish();
        SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
        editor.putBoolean("is_backpress", true);
        editor.commit();
    }

    public class GetAllVerseData extends AsyncTask<Void, Void, Void> {
        DataBaseHelper dataBaseHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The default "0" means start at the first verse, giving offset "0".
            String strFrom = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).getString("verse_start_from", "0");
            String offset = "0";
            // Leading number before "-" is the start verse; convert it to a zero-based offset
            if (!"0".equals(strFrom)) {
                String[] startFrom = strFrom.split("-");
                // The part before the first "-" is trimmed of spaces and made zero-based: "12-20"
                // gives "12", then offset "11".
                offset = "" + (Integer.parseInt(startFrom[0].replace(" ", "")) - 1);
            }
            dataBaseHelper = new DataBaseHelper(VerseViewPagerACtivity.this);
            dataBaseHelper.openDataBase();
            // Assigns the activity's shared list from the worker thread; the main thread reads it
            // only once onPostExecute runs.
            verseDataList = dataBaseHelper.getAllQuotesData(offset);
            dataBaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setPagerAdapter();
        }
    }

    public class GetFavVerseData extends AsyncTask<Void, Void, Void> {
        DataBaseHelper dataBaseHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dataBaseHelper = new DataBaseHelper(VerseViewPagerACtivity.this);
            dataBaseHelper.openDataBase();
            // Loads only the verses currently stored as favourites.
            verseDataList = dataBaseHelper.getFavQuotesData();
            dataBaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setPagerAdapter();
        }
    }

    public class GetAutherVerseData extends AsyncTask<Void, Void, Void> {
        DataBaseHelper dataBaseHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before doInBackground uses it. AuthorsActivity.openActivity
            // fills this extra from the author's au_web_id.
            AuthorId = getIntent().getStringExtra("AuthorId");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dataBaseHelper = new DataBaseHelper(VerseViewPagerACtivity.this);
            dataBaseHelper.openDataBase();
            verseDataList = dataBaseHelper.getAllAuthorQuotesData(AuthorId);
            dataBaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setPagerAdapter();
        }
    }
}
