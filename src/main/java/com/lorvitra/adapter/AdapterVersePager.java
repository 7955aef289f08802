/*
 * Supplies ViewPager pages from a list of VerseBean items. Each page is inflated from
 * item_verse_display, filled with the item's qu_text and au_name in a font loaded once in the
 * constructor, added to the container, and removed again in destroyItem. The adapter keeps the
 * caller's list object itself, so edits to it appear after notifyDataSetChanged.
 */
package com.lorvitra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvitra.R;
import com.lorvitra.model.VerseBean;

import java.util.ArrayList;

public class AdapterVersePager extends PagerAdapter {
	Context                    mContext;
	LayoutInflater             mLayoutInflater;
	ArrayList<VerseBean> verseDataList;
	Typeface tf;

	public AdapterVersePager(Context context, ArrayList<VerseBean> quotesDataList) {
		mContext = context;
		this.verseDataList = quotesDataList;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/vijaya.ttf");
	}

	@Override
	public int getItemPosition(Object item) {
		View _view = (View) item;
		// Maps a page back to its index through the view's tag; a -1 from indexOf becomes
		// POSITION_NONE, so the pager drops that page and rebuilds it.
		int index = verseDataList.indexOf(_view.getTag());
		return index == -1 ? POSITION_NONE : index;
	}
	
	@Override
	public int getCount() {
		return verseDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Both this cast and the one in destroyItem expect the root of the inflated layout to be a
		// RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the view is added to the container explicitly below, as
		// the pager requires of instantiateItem.
		View itemView = mLayoutInflater.inflate(R.layout.item_verse_display, container,
				false);
		TextView txtVerse = (TextView) itemView.findViewById(R.id.txtVerse);
		TextView txtVerseName = (TextView) itemView.findViewById(R.id.txtAuthor);
		txtVerse.setTypeface(tf);
		txtVerseName.setTypeface(tf);
		
		txtVerse.setText(verseDataList.get(position).qu_text);
		txtVerseName.setText(verseDataList.get(position).au_name);
		
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

}
