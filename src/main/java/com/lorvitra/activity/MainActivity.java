/*
 * Keeps one DataBaseHelper open from creation to destruction and routes the four home buttons
 * through a single onClick that switches on view id. The quotes and favorites buttons both open
 * QuotesActivity, told apart by the quotesType extra. The quotes path also carries the stored page
 * range, and the favorites path checks the database first.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorvitra.R;
import com.lorvitra.storage.DataBaseHelper;

/**
 * Home screen: opens all quotes at the range last picked, the favorites, the authors and the
 * settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	DataBaseHelper dataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The helper is opened here and closed in onDestroy, so the favorites check in onClick can
		// query it at any point in between.
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.openDataBase();
		findViewById(R.id.quotes).setOnClickListener(this);
		findViewById(R.id.favorites).setOnClickListener(this);
		findViewById(R.id.authors).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.quotes:
				Intent quotes = new Intent(this, QuotesActivity.class);
				quotes.putExtra("quotesType", 1);
				// The range that QuotesActivity's page picker stored, which the verse pager reads too.
				SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
				String startLabel = pref.getString("verse_start_from", null);
				// When no range has been picked yet, the intent goes out without a startLabel
				// extra.
				if (startLabel != null) {
					quotes.putExtra("startLabel", startLabel);
				}
				startActivity(quotes);
				break;
			case R.id.favorites:
				// With no favorites stored, the list is never opened and only the toast shows.
				if (dataBaseHelper.isFavDataAvailable()) {
					Intent favorites = new Intent(this, QuotesActivity.class);
					favorites.putExtra("quotesType", 2);
					startActivity(favorites);
				} else {
					Toast.makeText(this, "No Favorite Data Available...", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.authors:
				startActivity(new Intent(this, AuthorsActivity.class));
				break;
			case R.id.settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataBaseHelper.close();
	}
}
