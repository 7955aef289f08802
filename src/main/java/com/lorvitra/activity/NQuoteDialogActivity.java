/*
 * Shows one quote from the database on a dialog-styled screen, with the author's picture, a share
 * button, a Facebook share button and a favorite star. onCreate takes the quote id either from the
 * "QOTD" preference (when the "isQOTD" extra is 1) or from the "QuoteId" extra, reads the columns
 * from the cursor and fills the views. If that cursor has no rows, no layout is set and no
 * listeners are attached. The database and both cursors opened in onCreate stay open until
 * onDestroy closes them. The back key and onBackPressed both return to MainActivity with the back
 * stack cleared above it.
 */
package com.lorvitra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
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
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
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
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class NQuoteDialogActivity extends Activity {

	TextView text, author;
	ImageView picture;
	Cursor quoteCursor,settingsCursor;
	Typeface tf;

	String quText, quAuthor, quFavorite, quPicture;
	/**
	 * A value of 0 means the author picture is read from the assets folder "authors_pics"; any
	 * other value loads it from the site URL through the image loader.
	 */
	int auPictureSDCard;
	DataBaseHelper dataBaseHelper;
	/**
	 * Holds "0" or "1" after the first star click; the toggle tests only equals("0"), so any other
	 * stored value starts out shown as a favorite.
	 */
	String isFavorite;
	private ImageLoader imgLoader;
	ProgressDialog pDialog;
	private SharedPreferences mSharedPreferences;
	String quote;
	private ConnectionDetector cd;
	
	/**
	 * Column names read from the cursor returned by getOneQuote.
	 */
	static final String KEY_ID = "_id";
	// SQL table column names
	static final String KEY_TEXT = "qu_text";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_FAVORITE = "qu_favorite";
	static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	String auPictureDir;
	String siteUrl;
	
	private InterstitialAd mInterstitial;
	
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();
	
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Written into the saved state under PENDING_PUBLISH_KEY in onSaveInstanceState.
	 */
	private boolean pendingPublishReauthorization = false;
	private View rootView;
	
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	
	private int swipeId = 0;
	/**
	 * True between onStart and onStop.
	 */
	private boolean active = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imgLoader = new ImageLoader(this);
		siteUrl = getString(R.string.site_url);
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		
		// Creating database
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.openDataBase();
		settingsCursor = dataBaseHelper.getSettings();
		
		// Defaults to 0, so an intent without the extra is treated as a normal quote opened by
		// "QuoteId".
		int isQOTD = getIntent().getIntExtra("isQOTD", 0);
		
		if(isQOTD==1){
			String quoteId = mSharedPreferences.getString("QOTD", "");
			quoteCursor = dataBaseHelper.getOneQuote(quoteId);
		}else{
			// Get quote from database by id
			quoteCursor = dataBaseHelper.getOneQuote(getIntent().getStringExtra("QuoteId"));
		}
		// All view setup is inside this check, so an id that matches no row leaves the activity
		// without a layout.
		if(quoteCursor.getCount()!=0){
			
		
			
			// This must run before setContentView, or the framework throws because window features
			// can no longer be requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.quote_dialog);
	
			// Banner ad
			AdMobUtils.loadBannerAdd(NQuoteDialogActivity.this);
			
			boolean randomBackground = mSharedPreferences.getBoolean("show_background", true);
			if (randomBackground) {
				Random rand = new Random();
				// Gives 1 to 20; for example, nextInt returning 6 opens "backgrounds/7.jpg".
				int n = rand.nextInt(20) + 1;
				// Change background
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
				AssetManager assmanager = getAssets();
				try {
					// The shadow is hidden before the asset is opened, so if opening fails the
					// shadow stays hidden and the layout keeps its default background.
					findViewById(R.id.topShadow).setVisibility(View.INVISIBLE);
					InputStream is = assmanager.open("backgrounds/" + String.valueOf(n) + ".jpg");
					Drawable dw = Drawable.createFromStream(is, null);
					relativeLayout.setBackgroundDrawable(dw);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			// Put data to variables from database
			quText = quoteCursor.getString(quoteCursor.getColumnIndex(NQuoteDialogActivity.KEY_TEXT));
			quAuthor = quoteCursor.getString(quoteCursor.getColumnIndex(NQuoteDialogActivity.KEY_AUTHOR));
			quPicture = quoteCursor.getString(quoteCursor.getColumnIndex(NQuoteDialogActivity.KEY_PICTURE));
			auPictureSDCard = quoteCursor.getInt(quoteCursor.getColumnIndex(NQuoteDialogActivity.KEY_PICTURE_SDCARD));
			quFavorite = quoteCursor.getString(quoteCursor.getColumnIndex(NQuoteDialogActivity.KEY_FAVORITE));
	
			// Declare views
			text = (TextView) findViewById(R.id.text);
			tf=Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
			text.setTypeface(tf);
			author = (TextView) findViewById(R.id.author);
			picture = (ImageView) findViewById(R.id.picture);
			
	
			// set views
			text.setText("\"" + quText.trim() + "\"");
			author.setText("- " + quAuthor.trim());
			// If author picture is from assets, it will taken
			if (auPictureSDCard == 0) {
				AssetManager amanager = getAssets();
				InputStream inputStream = null;
				try {
					// If opening fails, inputStream stays null, decodeStream then returns null,
					// and the ImageView is left without an image.
					inputStream = amanager.open("authors_pics/" + quPicture);
				} catch (IOException e) {
					Log.e("assets", amanager.toString());
					e.printStackTrace();
				}
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				picture.setImageBitmap(bitmap);
				// Otherwise the picture is loaded through the image loader
			} else {
				// The remote URL is built as site_url + "global/uploads/authors/" + the picture
				// file name from the row.
				auPictureDir = siteUrl + "global/uploads/authors/";
				imgLoader.DisplayImage(auPictureDir + quPicture, picture);
			}
			// Share Button
			final ImageButton share = (ImageButton) findViewById(R.id.share);
			
			ImageButton imgFacebookShare=(ImageButton)findViewById(R.id.imgFacebookShare);
			
			imgFacebookShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The text is read back from the views, so it includes the added quotes and
					// dash, for example "\"Be kind\"- Author".
					String s = text.getText().toString() + author.getText().toString();
					shareViaFacebook(s);
					
				}
			});
			// The dialog and its callback are created here during onCreate, before any click can
			// reach shareViaFacebook.
			facebookSetup();
			
			
			
			
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = text.getText().toString() + author.getText().toString();
					
					ShareMediaUtil.shareOnOtherSocialMedia(NQuoteDialogActivity.this, s, false);
				}
			});
	
			// Favorite button
			final ImageButton star = (ImageButton) findViewById(R.id.star);
	
			// The initial star icon follows the stored flag: "0" shows star_off, and anything else
			// shows star_on.
			isFavorite = quFavorite;
			if (isFavorite.equals("0"))
				star.setImageResource(R.drawable.star_off);
			else
				star.setImageResource(R.drawable.star_on);
	
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set favorite on/off
					if (isFavorite.equals("0")) {
						isFavorite = "1";
						star.setImageResource(R.drawable.star_on);
	
					} else {
						isFavorite = "0";
						star.setImageResource(R.drawable.star_off);
					}
					// For the quote of the day, the flag is saved under the id stored in "QOTD",
					// and the screen is replaced by QuotesActivity with quotesType 2, finishing
					// this activity.
					if(getIntent().getIntExtra("isQOTD", 0)==1){
						dataBaseHelper.addOrRemoveFavorites(mSharedPreferences.getString("QOTD", ""), isFavorite);
						
						Intent i = new Intent(NQuoteDialogActivity.this, QuotesActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("quotesType", 2);
						startActivity(i);
						finish();
					}else{
						// add or remove from favorite
						dataBaseHelper.addOrRemoveFavorites(getIntent().getStringExtra("QuoteId"), isFavorite);
						// When opened from a list of type 2 and the quote was just unfavorited,
						// MainActivity is reopened with quotesType 2. This activity is not
						// finished here.
						if ((getIntent().getIntExtra("quotesType", 0) == 2) && isFavorite.equals("0")) {
							Intent i = new Intent(NQuoteDialogActivity.this, MainActivity.class);
							i.putExtra("quotesType", 2);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(i);
						}
					}
				}
			});
	
			
		}
	}
	
	/**
	 * Initializes the SDK, then registers a callback on the share dialog through a new
	 * CallbackManager. Success and error show a toast, and a cancel does nothing.
	 */
	private void facebookSetup() {
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Toast.makeText(NQuoteDialogActivity.this, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(NQuoteDialogActivity.this, "Some error occur please try later", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Builds link content that points to the app's store page, keyed by this package name, and
	 * carries the message as the quote. Nothing happens when canShow is false, and any exception
	 * shows a toast instead.
	 */
	private void shareViaFacebook(String message) {

		try {
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).setContentTitle("King James Bible").setQuote(message).setContentDescription("Download the app").setImageUrl(Uri.parse("http://appimages.example/kjv.png")).build();
				shareDialog.show(linkContent);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Below Honeycomb it uses the text-only ClipboardManager; otherwise it stores a plain-text
	 * ClipData labelled "copyQuote".
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipBoard(String text){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("copyQuote", text);
			clipboard.setPrimaryClip(clip);
		}  
	}
	
	/**
	 * Returns false at the first element that superset does not contain, and true otherwise. An
	 * empty subset returns true, and ["a"] against ["a","b"] returns true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	
	@Override
	public void onStart() {
		active = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		active = false;
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	
	/**
	 * Both cursors were assigned before the row-count check in onCreate, so they are closed here
	 * even when the quote was not found.
	 */
	@Override
	public void onDestroy() {
		// Close the cursors and the database
		quoteCursor.close();
		settingsCursor.close();
		dataBaseHelper.close();
		super.onDestroy();
	}
	
	/**
	 * The super call finishes this activity, and MainActivity is then started with CLEAR_TOP so
	 * activities above it are removed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here by returning true, so its default handling is skipped;
		// this path does the same finish-and-start as onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
