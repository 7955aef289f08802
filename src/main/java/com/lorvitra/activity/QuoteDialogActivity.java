/*
 * Shows one quote from the local database in a title-less dialog layout, with its text, author,
 * author picture, a random background, a favorite star and two share buttons. onCreate loads the
 * quote either by the quote-of-the-day id kept in preferences or by the intent's QuoteId, and it
 * keeps the numeric QuoteId as swipeId. Swipes reach SimpleGestureFilter through
 * dispatchTouchEvent and step swipeId down or up. SwipeData then swaps the cursor field and
 * redraws the same views. The cursor, the settings cursor and the database helper opened in
 * onCreate stay open until onDestroy.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitra.AlertDialogManager;
import com.lorvitra.ImageLoader;
import com.lorvitra.R;
import com.lorvitra.adapter.SimpleGestureFilter;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.AdMobUtils;
import com.lorvitra.utils.ConnectionDetector;
import com.lorvitra.utils.ShareMediaUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class QuoteDialogActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {
	/**
	 * Column names read from the cursor that getOneQuote returns; the star listener set in
	 * onCreate also reads a "_quid" column by literal name.
	 */
	static final String KEY_ID = "_id";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	static final String KEY_FAVORITE = "qu_favorite";
	Cursor cursor;
	/**
	 * quFavorite is the stored flag, "0" meaning not a favorite; isFavorite is the copy the star
	 * toggles and writes back.
	 */
	String quText, quAuthor, quPicture, quFavorite, quote, siteUrl,
			auPictureDir,isFavorite;
	/**
	 * auPictureSDCard 0 means the picture file is bundled under assets/authors_pics; any other
	 * value loads it from the site URL.
	 */
	int auPictureSDCard, position;
	TextView text, author;
	ImageView picture;
	ProgressDialog pDialog;
	Typeface tf;
	Cursor settingsCursor;
	DataBaseHelper dataBaseHelper;
	private ImageLoader imgLoader;
	private SharedPreferences mSharedPreferences;
	private CallbackManager callbackManager;
	private View rootView;
	AlertDialogManager alert = new AlertDialogManager();
	private ShareDialog shareDialog;
	/**
	 * Numeric id of the quote being navigated; swiping keeps it between 1 and 99.
	 */
	private int swipeId;
	private SimpleGestureFilter detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imgLoader = new ImageLoader(this);
		siteUrl = getString(R.string.site_url);
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.openDataBase();
		settingsCursor = dataBaseHelper.getSettings();

		// An extra isQOTD of 1 selects the id saved under the "QOTD" preference; any other value,
		// or none, uses the QuoteId extra.
		if (getIntent().getIntExtra("isQOTD", 0) == 1) {
			cursor = dataBaseHelper.getOneQuote(mSharedPreferences.getString("QOTD", ""));
		} else
			cursor = dataBaseHelper.getOneQuote(getIntent().getStringExtra(
					"QuoteId"));
		// QuoteId is parsed on both paths, so it must be a decimal string; Integer.parseInt throws
		// NumberFormatException otherwise. On the quote-of-the-day path, swiping starts from this
		// number and not from the shown quote.
		swipeId = Integer.parseInt(getIntent().getStringExtra(
				"QuoteId"));

		// With an empty result no layout is set and no gesture detector exists, so the activity
		// shows nothing; onDestroy still closes both cursors.
		if (cursor.getCount() != 0) {
			// requestWindowFeature has to come before setContentView, or the framework throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.quote_dialog);
			detector = new SimpleGestureFilter(this, this);
			AdMobUtils.loadBannerAdd(this);

			boolean showBackground = mSharedPreferences.getBoolean(
					"show_background", true);
			if (showBackground) {

				Random ran = new Random();
				// nextInt(20) gives 0 to 19, so n runs from 1 to 20; a draw of 6 opens
				// backgrounds/7.jpg.
				int n = ran.nextInt(20) + 1;

				RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
				try {
					// The shadow is hidden before the asset is opened, so if the open fails the
					// shadow stays hidden and the old background remains.
					findViewById(R.id.topShadow).setVisibility(View.INVISIBLE);
					rl.setBackgroundDrawable(Drawable.createFromStream(
							getAssets().open(
									"backgrounds/" + String.valueOf(n)
											+ ".jpg"), null));
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

			quText = cursor.getString(cursor.getColumnIndex(KEY_TEXT));
			quAuthor = cursor.getString(cursor.getColumnIndex(KEY_AUTHOR));
			quPicture = cursor.getString(cursor.getColumnIndex(KEY_PICTURE));
			auPictureSDCard = cursor.getInt(cursor
					.getColumnIndex(KEY_PICTURE_SDCARD));
			quFavorite = cursor.getString(cursor.getColumnIndex(KEY_FAVORITE));

			text = (TextView) findViewById(R.id.text);
			tf = Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
			text.setTypeface(tf);
			author = (TextView) findViewById(R.id.author);
			picture = (ImageView) findViewById(R.id.picture);

			// A text of "Be kind " shows as "\"Be kind\"" after trimming, and the author line gets
			// a "- " prefix.
			text.setText("\"" + quText.trim() + "\"");
			author.setText("- " + quAuthor.trim());

			if (auPictureSDCard == 0) {
				Bitmap bitmap;
				AssetManager assetManager = getAssets();
				InputStream istr = null;
				try {
					// If the open fails, istr stays null and is still passed to decodeStream.
					istr = assetManager.open("authors_pics/" + quPicture);
				} catch (IOException e) {
					Log.e("assets", assetManager.toString());
					e.printStackTrace();
				}
				bitmap = BitmapFactory.decodeStream(istr);
				picture.setImageBitmap(bitmap);
			} else {
				// Remote address is site_url followed by "global/uploads/authors/" and the picture
				// file name.
				auPictureDir = siteUrl + "global/uploads/authors/";
				imgLoader.DisplayImage(auPictureDir + quPicture, picture);

			}
			
			ImageButton share = (ImageButton) findViewById(R.id.share);

			ImageButton fbIcon = (ImageButton) findViewById(R.id.imgFacebookShare);
			// Creates shareDialog, which the Facebook button's listener needs before it is
			// clicked.
			facebookSetup();
			fbIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Joins the displayed strings with no separator, so a share reads "\"Be
					// kind\"- Name".
					String quoteToShare = text.getText().toString()
							+ author.getText().toString();
					shareViaFacebook(quoteToShare);

				}
			});
			
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String quoteToShare = text.getText().toString()
							+ author.getText().toString();
					ShareMediaUtil.shareOnOtherSocialMedia(QuoteDialogActivity.this, quoteToShare, false);
				}
			});

			final ImageButton star = (ImageButton) findViewById(R.id.star);
			isFavorite=quFavorite;
			if (isFavorite.equals("0")) {
				star.setImageResource(R.drawable.star_off);
			} else {
				star.setImageResource(R.drawable.star_on);
			}
			// Until a swipe sets its own listener, the star marks the quote the dialog opened on.
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isFavorite = isFavorite.equals("0") ? "1" : "0";
					star.setImageResource(isFavorite.equals("0") ? R.drawable.star_off : R.drawable.star_on);
					// Reads the _quid column from whatever the cursor field holds at click time.
					dataBaseHelper.addOrRemoveFavorites(cursor.getString(cursor.getColumnIndex("_quid")), isFavorite);
				}
			});

		}
	}

	/**
	 * Creates the callback manager and the share dialog, and registers toasts for success and
	 * error; a cancel shows nothing.
	 */
	private void facebookSetup() {
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {

						Toast.makeText(QuoteDialogActivity.this,
								"Thanks for sharing  experience",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
						Toast.makeText(QuoteDialogActivity.this,
								"Some error occur please try later",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void shareViaFacebook(String quoteToShare) {
		try {

			// When the link dialog can't be shown, nothing happens and no toast appears; only a
			// thrown exception shows the failure toast.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName()))
						.setContentTitle("King James Bible")
						.setQuote(quoteToShare)
						.setContentDescription("Download the app")
						.setImageUrl(
								Uri.parse("http://appsite.example/kjv.png"))
						.build();

				shareDialog.show(linkContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to share on facebook",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Below Honeycomb it uses the text-only clipboard; from Honeycomb on it sets a plain-text
	 * ClipData labelled "copyQuote".
	 */
	private void copyToClipBoard(String quoteToShare) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(quoteToShare);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("copyQuote", quoteToShare);
			clipboard.setPrimaryClip(clip);
		}

	}

	/**
	 * Returns true for an empty subset; each element is checked with contains, so duplicates in
	 * the subset change nothing.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// active is true only between onStart and onStop.
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending-publish flag under PENDING_PUBLISH_KEY.
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		// The cursors and the database are closed before the superclass teardown, after which no
		// cursor from it should be read.
		cursor.close();
		settingsCursor.close();
		// The helper is closed after the cursors that were read from it.
		dataBaseHelper.close();
		super.onDestroy();
	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// NEW_TASK with CLEAR_TASK empties the task, so MainActivity starts as its fresh root.
		Intent i = (new Intent(this, MainActivity.class))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	/**
	 * Facebook permission names kept as a fixed-size list from Arrays.asList.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	private ConnectionDetector cd;

	private boolean pendingPublishReauthorization = false;

	private boolean active = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before normal dispatch, so swipes register even over child
		// views that consume touches. There is none when the quote was not found.
		if (this.detector != null)
			this.detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onSwipe(int direction) {
		switch (direction) {

		case SimpleGestureFilter.SWIPE_RIGHT: // previous quote
			System.out.println("===== SWIPE_RIGHT");
			// From swipeId 1 the check gives 0, so the "First item" toast shows and the id stays
			// 1; from 5 it moves to 4 and reloads.
			if ((swipeId - 1) <= 0) {
				Toast.makeText(this, "First item",
						Toast.LENGTH_SHORT).show();

			} else {
				this.swipeId = swipeId - 1;
				SwipeData(swipeId);
			}
			break;
		case SimpleGestureFilter.SWIPE_LEFT: // next quote
			System.out.println("===== SWIPE_LEFT");
			// From 99 the check gives 100, so the "Last item" toast shows; from 98 it loads 99.
			if ((swipeId + 1) >= 100) {
				Toast.makeText(this, "Last item",
						Toast.LENGTH_SHORT).show();
			} else {
				this.swipeId = swipeId + 1;
				SwipeData(swipeId);
			}
			break;
		}

	}

	/**
	 * Closes the previous cursor before querying the new id, then repeats onCreate's steps for
	 * text, font, picture, star and background. The row is read without checking the result count.
	 */
	public void SwipeData(int swipeId) {
		cursor.close();
		cursor = dataBaseHelper.getOneQuote(String.valueOf(swipeId));
		Log.e("idd",""+swipeId);

		quText = cursor.getString(cursor.getColumnIndex(KEY_TEXT));
		quAuthor = cursor.getString(cursor.getColumnIndex(KEY_AUTHOR));
		quPicture = cursor.getString(cursor.getColumnIndex(KEY_PICTURE));
		auPictureSDCard = cursor.getInt(cursor
				.getColumnIndex(KEY_PICTURE_SDCARD));
		quFavorite = cursor.getString(cursor.getColumnIndex(KEY_FAVORITE));

		text = (TextView) findViewById(R.id.text);
		tf = Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
		text.setTypeface(tf);
		author = (TextView) findViewById(R.id.author);
		picture = (ImageView) findViewById(R.id.picture);

		text.setText("\"" + quText.trim() + "\"");
		author.setText("- " + quAuthor.trim());
		if (auPictureSDCard == 0) {
			Bitmap bitmap;
			AssetManager assetManager = getAssets();
			InputStream istr = null;
			try {
				istr = assetManager.open("authors_pics/" + quPicture);
			} catch (IOException e) {
				Log.e("assets", assetManager.toString());
				e.printStackTrace();
			}
			bitmap = BitmapFactory.decodeStream(istr);
			picture.setImageBitmap(bitmap);
		} else {
			auPictureDir = siteUrl + "global/uploads/authors/";
			imgLoader.DisplayImage(auPictureDir + quPicture, picture);
		}

		final ImageButton star = (ImageButton) findViewById(R.id.star);
		// The toggle state starts again from the new row's stored flag.
		isFavorite=quFavorite;
		if (isFavorite.equals("0")) {
			star.setImageResource(R.drawable.star_off);
		} else {
			star.setImageResource(R.drawable.star_on);
		}
		boolean showBackground = mSharedPreferences.getBoolean(
				"show_background", true);
		if (showBackground) {

			Random ran = new Random();
			int n = ran.nextInt(20) + 1;

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			try {
				findViewById(R.id.topShadow).setVisibility(View.INVISIBLE);
				rl.setBackgroundDrawable(Drawable.createFromStream(getAssets()
						.open("backgrounds/" + String.valueOf(n) + ".jpg"),
						null));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		// A view holds one click listener, so this replaces the one from onCreate; from here on
		// favorites are written by swipeId and not by the _quid column.
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isFavorite.equals("0")) {
					isFavorite = "1";
					star.setImageResource(R.drawable.star_on);
				} else {
					isFavorite = "0";
					star.setImageResource(R.drawable.star_off);
				}
				
				// After a swipe the shown quote is swipeId's, also when the dialog opened on the
				// quote of the day.
				dataBaseHelper.addOrRemoveFavorites(String.valueOf(QuoteDialogActivity.this.swipeId), isFavorite);
			}

		});
	}
}
