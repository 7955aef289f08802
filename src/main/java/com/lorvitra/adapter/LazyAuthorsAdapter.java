/*
 * Binds a list of string maps to author rows, each showing a name, a count and a picture. getView
 * inflates a fresh author_list_row on every call without reusing convertView and reads the map at
 * that position. It then picks the picture source from au_picture_sdcard: 0 loads a file from
 * bundled assets, 1 hands ImageLoader a link built from the site_url string, and any other number
 * leaves the image as inflated.
 */
package com.lorvitra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitra.ImageLoader;
import com.lorvitra.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LazyAuthorsAdapter extends BaseAdapter {
	Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so it is shared by every instance and reset by whichever adapter was constructed
	 * last.
	 */
	private static LayoutInflater inflater = null;
	private ImageLoader imgLoader;
	String auPictureDir;
	String siteUrl;

	public LazyAuthorsAdapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		
		context = a;
		siteUrl = a.getString(R.string.site_url);
		imgLoader = new ImageLoader(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the map; code that needs the row data must index the list it
	 * passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		InputStream pictureStream = null;
		View vi = inflater.inflate(R.layout.author_list_row, null);

		TextView name = (TextView) vi.findViewById(R.id.name); // author name
		TextView quotesNum = (TextView) vi.findViewById(R.id.quotesNum); // author
																			// quotes
																			// number
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.picture); // thumb
																			// image

		HashMap<String, String> quoteData = data.get(position);

		// trim throws NullPointerException if the map has no au_name entry, because get then
		// returns null.
		name.setText(quoteData.get("au_name").trim());
		quotesNum.setText(quoteData.get("quotes_num"));

		if (Integer.parseInt(quoteData.get("au_picture_sdcard")) == 0) {
			AssetManager assetManager = this.context.getAssets();
			try {
				pictureStream = assetManager.open("authors_pics/"
						+ quoteData.get("au_picture"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap pictureBitmap = BitmapFactory.decodeStream(pictureStream);
			thumb_image.setImageBitmap(pictureBitmap);

		}

		else if (Integer.parseInt(quoteData.get("au_picture_sdcard")) == 1) {
			this.auPictureDir = this.siteUrl + "global/uploads/authors/";
			final String auPictureLink = auPictureDir
					+ quoteData.get("au_picture");
			imgLoader.DisplayImage(auPictureLink, thumb_image);
		}

		return vi;
	}
}
