/*
 * Shows Pojo rows in a list and narrows them by search text. The list being shown is the same
 * object the caller passed in and handed to ArrayAdapter. filter therefore clears that list and
 * refills it from the snapshot made at construction, so items the caller adds later are not in the
 * snapshot. getView reuses recycled rows, sets the text font, and shows a picture either from
 * bundled assets or, through ImageLoader, from a link built on siteUrl.
 */
package com.lorvitra.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitra.ImageLoader;
import com.lorvitra.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter over Pojo items with a text filter. It shows the list passed in, and allItems
 * holds a copy of that list as the filter source.
 */
public class FavoriteAdapter extends ArrayAdapter<Pojo> {

	Typeface tf;
	private Activity activity;
	private List<Pojo> itemsfavoritelatest;
	private Pojo objFavoriteBeanlatest;
	private int row;
	private ImageLoader imgLoader;
	private ArrayList<Pojo> allItems;
	String auPictureDir;
	String siteUrl;

	public FavoriteAdapter(Activity act, int row, List<Pojo> items) {
		super(act, row, items);
		this.activity = act;
		this.row = row;
		this.itemsfavoritelatest = items;
		this.allItems = new ArrayList<Pojo>();
		// filter rebuilds from this snapshot rather than from the shown list, so a second search
		// is not limited to the first one's results.
		this.allItems.addAll(itemsfavoritelatest);
		imgLoader = new ImageLoader(this.activity);

	}

	public class ViewHolder {
		public TextView txt_list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			holder = new ViewHolder();
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}

		// Returns the row unbound when the position is past the end, e.g. position 5 in a list
		// that filter has shrunk to 5 items gives 6 > 5.
		if (itemsfavoritelatest == null
				|| (position + 1) > itemsfavoritelatest.size()) {
			return view;
		}

		this.objFavoriteBeanlatest = itemsfavoritelatest.get(position);

		TextView text = (TextView) view.findViewById(R.id.text);
		
		 tf = Typeface.createFromAsset(activity.getAssets(),
	                "fonts/vijaya.ttf");
         text.setTypeface(tf);

		TextView author = (TextView) view.findViewById(R.id.author);
		ImageView picture = (ImageView) view.findViewById(R.id.picture);
		InputStream pictureStream = null;
		HashMap<String, String> quoteData = new HashMap<String, String>();

		text.setText("\"" + quoteData.get("qu_text").trim() + "\"");

		author.setText(quoteData.get("au_name").trim());

		// 0 selects a bundled file under authors_pics; any other number takes the ImageLoader
		// path, and a missing or non-numeric value makes parseInt throw NumberFormatException.
		if (Integer.parseInt(quoteData.get("au_picture_sdcard")) == 0) {
			AssetManager assetManager = this.activity.getAssets();
			try {
				pictureStream = assetManager.open("authors_pics/"
						+ quoteData.get("au_picture"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap pictureBitmap = BitmapFactory.decodeStream(pictureStream);
			picture.setImageBitmap(pictureBitmap);
		} else {
			this.auPictureDir = this.siteUrl + "global/uploads/authors/";
			final String auPictureLink = auPictureDir
					+ quoteData.get("au_picture");
			imgLoader.DisplayImage(auPictureLink, picture);
		}

		return view;

	}

	// Filters the list by verse text
	public void filter(String charText) {
		// Both sides are lowercased in the default locale, so the match ignores case: the query
		// Love keeps a text containing beloved.
		charText = charText.toLowerCase(Locale.getDefault());
		// This clears the caller's list as well, since it is the same object.
		itemsfavoritelatest.clear();
		if (charText.length() == 0) {
			itemsfavoritelatest.addAll(allItems);
		} else {
			for (Pojo wp : allItems) {
				if (wp.getQText().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					itemsfavoritelatest.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
}
