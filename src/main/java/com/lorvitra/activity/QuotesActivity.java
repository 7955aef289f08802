/*
 * Lists quotes from the local database and opens a tapped quote in VerseViewPagerACtivity. The
 * "quotesType" extra picks the query in onCreate: 1 is a page of all quotes, 2 is favorites and 3
 * is one author's quotes. Each cursor row is copied into a String map that LazyQuotesAdapter
 * renders. The fields map, itemclick and quType are shared by the click listener, the interstitial
 * ad callbacks and openActivity, so a click must record them before openActivity runs. The page
 * button relaunches this activity with a new start label, and the back key returns to
 * MainActivity.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorvitra.R;
import com.lorvitra.VerseViewPagerACtivity;
import com.lorvitra.adapter.LazyQuotesAdapter;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.AdMobUtils;
import com.lorvitra.utils.PrefClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class QuotesActivity extends Activity {
	
	DataBaseHelper  dataBaseHelper;
	/**
	 * Current query result; onResume swaps it for a fresh favorites query and onDestroy closes it.
	 */
	Cursor cursor;
	ArrayList<HashMap<String, String>> quotesList;
	/**
	 * Column names read from the cursor, also used as the keys of each row map handed to the
	 * adapter.
	 */
	public static final String KEY_ID = "_quid";
	public static final String KEY_WEB_ID = "au_web_id";
	public static final String KEY_AUTHOR = "au_name";
	public static final String KEY_PICTURE = "au_picture";
	public static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	public static final String KEY_TEXT = "qu_text";
	public static final String KEY_FAVORITE = "qu_favorite";
	ListView list;
	LazyQuotesAdapter adapter;
	/**
	 * Row map of the last clicked quote (after the load loops, the last row built); openActivity
	 * reads its quote id.
	 */
	HashMap<String, String> map ;
	Integer quType;
	ImageButton page;
	AlertDialog PageDialog;
	/**
	 * Index of the checked page in the dialog, read from the relaunch intent so the current page
	 * stays checked.
	 */
	int itemSelected;
	/**
	 * Position of the last clicked row, kept so onAdClosed can open that quote once the ad is
	 * dismissed.
	 */
	int itemclick =0;
	InterstitialAd mInterstitialAd;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.openDataBase();
			
            setContentView(R.layout.activity_quotes);
   
         AdMobUtils.loadBannerAdd(QuotesActivity.this);
         // quType is kept for onResume and passed on to VerseViewPagerACtivity.
         quType = getIntent().getIntExtra("quotesType", 0);
         page = (ImageButton) findViewById(R.id.pager);
        switch (quType) {
            case 0:
                break;
            case 1:
                // A "startFrom" extra takes precedence over "startLabel"; with neither, the list
                // starts at offset "0".
                if(getIntent().getStringExtra("startFrom")==null) {
                    if(getIntent().getStringExtra("startLabel")!=null) {

                        String startPoint= getIntent().getStringExtra("startLabel");
                        // Turns a page label into a zero-based start: "51 - 100" splits to "51 ",
                        // loses its space, parses to 51 and becomes "50", while "01 - 50" becomes
                        // "0".
                        startPoint=startPoint.split("-")[0].replace(" ","");
                        int positionStart=Integer.parseInt(startPoint);
                        positionStart--;
                        cursor = dataBaseHelper.getQuotes(""+positionStart);
                    }else{
                        cursor = dataBaseHelper.getQuotes("0");
					}

                }else{
                    cursor = dataBaseHelper.getQuotes(getIntent().getStringExtra("startFrom"));
                }
                break;
            case 2:
                cursor = dataBaseHelper.getFavoriteQuotes();
               // Favorites and author lists are not paged, so the page button is hidden.
               page.setVisibility(View.GONE);
                break;
            case 3:
            	//Displaying Author Quotes...
                cursor = dataBaseHelper.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
                page.setVisibility(View.GONE);
                break;

        }

		// Loaded before any click so the ad may be ready by the time a row is tapped.
		loadInterstitialAdd();
        if (cursor.getCount() != 0) {
            quotesList = new ArrayList<HashMap<String, String>>();	
                
            	list = (ListView) findViewById(R.id.list);
            // loop over the cursor to display each result on a seperate row
            do {
            	map = new HashMap<String, String>();
                String quoteId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                map.put(KEY_ID,quoteId);
                map.put(KEY_TEXT, cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
                map.put(KEY_AUTHOR, cursor.getString(cursor.getColumnIndex(KEY_AUTHOR)));
                map.put(KEY_PICTURE, cursor.getString(cursor.getColumnIndex(KEY_PICTURE)));
                // Picture-on-card flag and web id are integer columns, stored as strings because
                // each row is a String map.
                map.put(KEY_PICTURE_SDCARD, String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_PICTURE_SDCARD))));
                map.put(KEY_WEB_ID, String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_WEB_ID))));
                quotesList.add(map);
               
            } while (cursor.moveToNext());
            
         // Getting adapter by passing data ArrayList
            adapter=new LazyQuotesAdapter(this, quotesList);        
            list.setAdapter(adapter);
          /**************
            * add an onItemClickListener to the ListView
            * when a list row is selected, show the interstitial ad if needed,
            * then open VerseViewPagerACtivity
            ***************/
          list.setOnItemClickListener(  new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                      int position, long id) {

            	  // Records the row and position before any ad shows, because openActivity and
            	  // onAdClosed read these fields later.
            	  map = quotesList.get(position);
            	  itemclick = position;
            	  PrefClass prefClass = new PrefClass();
            	  boolean isInterstitialShow = prefClass.isInterstitialAddShow(QuotesActivity.this);
            	  // When the flag is true the quote opens at once; otherwise a loaded ad is shown
            	  // first and onAdClosed opens the quote, and if no ad has loaded yet the quote
            	  // opens at once. onAdOpened passes true to setInterstitialAdValue, and
            	  // SplashActivity passes false at launch.
            	  if(isInterstitialShow){
            		  openActivity(position);
            	  }else {
            		  if (mInterstitialAd.isLoaded()) {
            			  mInterstitialAd.show();
            		  }else {
            			  openActivity(position);
            		  }
            	  }
            	  

              }

             
          });

         /***
          * Pagination..
          */
            page.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Only two pages are offered; the chosen label is parsed into a start offset
					// when onCreate runs again.
					final CharSequence[] items={"01 - 50","51 - 100"};
					ArrayList<HashMap<String, String>> pages= new ArrayList<HashMap<String, String>>();

					for (int i = 0; i <= 1000; i+=50) {
						HashMap<String, String> pageMap =new HashMap<String, String>();
						pageMap.put("start", String.valueOf(i));
						pages.add(pageMap);

					}

					AlertDialog.Builder Pagebuilder = new AlertDialog.Builder(QuotesActivity.this);
					Pagebuilder.setTitle("Display Quotes");
					itemSelected = getIntent().getIntExtra("itemSelected", 0);
					Pagebuilder.setSingleChoiceItems(items, itemSelected,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
 
									// The chosen label is also saved under "verse_start_from" in
									// MyPref.
									SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit(); 
									editor.putString("verse_start_from", items[which].toString());
									editor.commit();
									dialog.dismiss();
									// Relaunches this activity from its own intent with the new
									// label and checked index, so onCreate runs again and queries
									// the new page; NO_ANIMATION hides the swap.
									Intent intent = getIntent();
									intent.putExtra("startLabel", items[which]);
									intent.putExtra("itemSelected", which);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									finish();
									startActivity(intent);
									
								}
							}).setNegativeButton("Dismiss",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							});	
					PageDialog = Pagebuilder.create();
					PageDialog.show();

					
				}
			});
	}
	}
	
	private void openActivity(int position) {
		Intent intent = new Intent(QuotesActivity.this, 
        		VerseViewPagerACtivity.class);
        // The quote id comes from the map field, not from position, so the caller must set map
        // first.
        intent.putExtra("QuoteId", map.get("_quid"));
        intent.putExtra("quotesType", quType);
        intent.putExtra("position", position);
        startActivity(intent);
	}
	
	private void loadInterstitialAdd(){
		// A new ad object is built on each onCreate and its request starts at once; isLoaded turns
		// true only after the load finishes.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
		  AdRequest adRequest = new AdRequest.Builder().build();
	  	mInterstitialAd.loadAd(adRequest);
	  	mInterstitialAd.setAdListener(new AdListener(){
	  		@Override
	  		public void onAdClosed() {						
	  			super.onAdClosed();
	  			// Opens the quote that was tapped before the ad covered the list.
	  			openActivity(itemclick);
	  		}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				PrefClass prefClass = new PrefClass();
				// Passes true to PrefClass, which the click handler consults through
				// isInterstitialAddShow before showing an ad.
				prefClass.setInterstitialAdValue(QuotesActivity.this, true);
			}
	  	});
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Only the favorites list reloads. When the "is_backpress" flag in MyPref is set, it is
        // cleared first so the reload happens once, the old cursor is closed and favorites are
        // queried again. If none remain, the activity finishes instead of showing an empty list.
        if(quType==2){
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            boolean isBackpress =  pref.getBoolean("is_backpress", false);
            if(isBackpress) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("is_backpress",false);
                editor.commit();
                cursor.close();
                cursor = dataBaseHelper.getFavoriteQuotes();
                if (cursor.getCount() != 0) {
                    quotesList = new ArrayList<HashMap<String, String>>();
                    // loop over the cursor to display each result on a seperate row
                    do {
                        map = new HashMap<String, String>();
                        String quoteId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                        map.put(KEY_ID, quoteId);
                        map.put(KEY_TEXT, cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
                        map.put(KEY_AUTHOR, cursor.getString(cursor.getColumnIndex(KEY_AUTHOR)));
                        map.put(KEY_PICTURE, cursor.getString(cursor.getColumnIndex(KEY_PICTURE)));
                        map.put(KEY_PICTURE_SDCARD, String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_PICTURE_SDCARD))));
                        map.put(KEY_WEB_ID, String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_WEB_ID))));
                        quotesList.add(map);
                    } while (cursor.moveToNext());

                    // Getting adapter by passing data ArrayList
                    adapter = new LazyQuotesAdapter(this, quotesList);
                    list.setAdapter(adapter);
                }else{
                    finish();

                }
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
	protected void onDestroy(){
	   super.onDestroy();
	   // Closes the cursor and the database opened in onCreate.
	   cursor.close();
	   dataBaseHelper.close();
	}
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed already finishes this activity; starting MainActivity with CLEAR_TOP
    	// then brings an existing MainActivity to the front and drops the activities above it.
    	super.onBackPressed();
		
		Intent intent = new Intent(QuotesActivity.this,MainActivity.class);		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		QuotesActivity.this.finish();
		startActivity(intent);
        
	}
    
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 
	     // The back key is consumed here, returning true after leading to MainActivity the same
	     // way; all other keys take the default path.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	         Intent intent = new Intent(QuotesActivity.this,MainActivity.class);
	   		  
	   		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			QuotesActivity.this.finish();
			startActivity(intent);
	         return true;
	     }
	  
	     return super.onKeyDown(keyCode, event);
	 }

}
