/*
 * Backs a grid with one cell per Offer, showing its title, short description and cover image.
 * Recycled cells reuse a ViewHolder kept in the view's tag, so child lookups happen only when a
 * cell is first inflated. The cover comes through AQuery. When shouldDelay says to wait, the cell
 * shows a cached placeholder bitmap instead of the URL's image.
 */
package com.seltera.tradepub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.vo.Offer;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Offer> offerList;

	public GridAdapter(List<Offer> offerList, Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.offerList = offerList;
	}

	@Override
	public int getCount() {
		return offerList.size();
	}

	@Override
	public Object getItem(int position) {
		return offerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View viewMain, ViewGroup parent) {

		ViewHolder holder;
		// Inflation, the holder and the tag are set up only when the grid supplies no view to
		// recycle. The else branch relies on that tag being set.
		if (viewMain == null) {
			viewMain = inflater.inflate(R.layout.view_grid_item, parent, false);
			holder = new ViewHolder();
			holder.book_desc = (TextView) viewMain
					.findViewById(R.id.book_desc);
			holder.book_thumbnail = (ImageView) viewMain
					.findViewById(R.id.book_thumbnail);
			// The scale type is set once, at inflation. Recycled cells keep it, so it is not set
			// again on each bind.
			holder.book_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.bookTitle = (TextView) viewMain
					.findViewById(R.id.book_title);
			viewMain.setTag(holder);
		} else {
			holder = (ViewHolder) viewMain.getTag();
		}

		holder.book_desc.setText(offerList.get(position).pubShortDesc);
		holder.bookTitle.setText(offerList.get(position).pubName);

		AQuery aq = new AQuery(viewMain);
		// The default cover comes from AQuery's cache by resource id. It is reused as the
		// placeholder and as the preset bitmap below.
		Bitmap placeHolder = aq.getCachedImage(R.drawable.ic_default_cover_art);

		// When this returns true for the position and URL, only the placeholder is drawn, with
		// ratio 0.
		if (aq.shouldDelay(position, viewMain, parent,
				offerList.get(position).largeImageUrl)) {
			aq.id(holder.book_thumbnail).image(placeHolder, 0.0f);
		} else {
			// Memory and file caching are both on. Width 0 and ratio 0 are passed through, and the
			// default cover is named as the fallback resource.
			aq.id(holder.book_thumbnail).image(
					offerList.get(position).largeImageUrl, true, true, 0,
					R.drawable.ic_default_cover_art, placeHolder,
					0, 0.0f);
		}

		return viewMain;
	}

	public class ViewHolder {
		public ImageView book_thumbnail;
		public TextView bookTitle;
		public TextView book_desc;
	}
}
