/*
 * Binds quote maps to rows that show the quoted text in a custom font, the author name and a
 * picture. Each getView call inflates a new quote_list_row and wraps the trimmed text in double
 * quotes. It chooses the picture source from au_picture_sdcard: 0 reads from bundled assets under
 * authors_pics, while any other value goes to ImageLoader with a link built from the site_url
 * resource.
 */
package com.lorvitra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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

public class LazyQuotesAdapter extends BaseAdapter {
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
	Typeface tf;

	public LazyQuotesAdapter(Activity a,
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

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		InputStream pictureStream = null;
		View vi = inflater.inflate(R.layout.quote_list_row, null);

		TextView text = (TextView) vi.findViewById(R.id.text); // quote text
		// A new Typeface is created from assets for every row and overwrites tf.
		this.tf = Typeface.createFromAsset(
		        this.activity.getAssets(), "fonts/vijaya.ttf");
		text.setTypeface(tf);
		TextView author = (TextView) vi.findViewById(R.id.author); // author name
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.picture); // thumb
																			// image

		HashMap<String, String> quoteData = data.get(position);

		// A qu_text of "  Be still " is shown as "Be still" in double quotes, because trimming
		// runs before the quotes are added.
		text.setText("\"" + quoteData.get("qu_text").trim() + "\"");
		
		author.setText(quoteData.get("au_name").trim());
		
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

		else {
			// Reached for every nonzero value, e.g. 1 or 2, so unlike LazyAuthorsAdapter no flag
			// value skips the picture load.
			this.auPictureDir = this.siteUrl + "global/uploads/authors/";
			final String auPictureLink = auPictureDir
					+ quoteData.get("au_picture");
			imgLoader.DisplayImage(auPictureLink, thumb_image);
		}

		return vi;
	}
}
