/*
 * Feeds a list view with one row per Offer, showing its name, short description and cover image.
 * getView inflates a row only when no recycled view is passed in, and keeps the row's three child
 * views in a ViewHolder stored as the view's tag, so later calls skip the lookups. The cover is
 * loaded through AQuery. While AQuery's shouldDelay says to wait, the row shows a placeholder
 * bitmap taken from AQuery's cache instead of starting a download.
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

public class DetailListAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given, so the row count and contents always follow that list.
	 */
	private List<Offer> offerList;
	private LayoutInflater inflater;

	public DetailListAdapter(Context context, List<Offer> detailList) {
		this.offerList = detailList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View viewMain, ViewGroup parent) {

		ViewHolder holder;
		// A null viewMain means there is no recycled row. Only this branch sets the tag, and the
		// else branch depends on it being a ViewHolder.
		if (viewMain == null) {
			viewMain = inflater.inflate(R.layout.list_adapter, parent, false);
			holder = new ViewHolder();
			holder.thumbnailImage = (ImageView) viewMain
					.findViewById(R.id.list_img_coverArt);
			holder.title = (TextView) viewMain
					.findViewById(R.id.list_txv_title);
			holder.details = (TextView) viewMain
					.findViewById(R.id.list_txv_details);
			viewMain.setTag(holder);
		} else {
			holder = (ViewHolder) viewMain.getTag();
		}

		holder.title.setText(offerList.get(position).pubName);
		holder.details.setText(offerList.get(position).pubShortDesc);

		AQuery aq = new AQuery(viewMain);
		// The default cover is fetched by resource id from AQuery's cache. It fills the image
		// while a delayed load waits and while a download runs.
		Bitmap placeHolder = aq.getCachedImage(R.drawable.ic_default_cover_art);

		// The decision comes from this position, the row, its parent and the image URL. On true,
		// only the placeholder is set, with ratio 0.
		if (aq.shouldDelay(position, viewMain, parent,
				offerList.get(position).largeImageUrl)) {
			aq.id(holder.thumbnailImage).image(placeHolder, 0.0f);
		} else {
			// Arguments in order: the URL; memory cache and file cache both on; target width 0;
			// the default cover as the fallback resource; the placeholder as the preset bitmap;
			// animation 0; ratio 0.
			aq.id(holder.thumbnailImage).image(
					offerList.get(position).largeImageUrl, true, true,
					0, R.drawable.ic_default_cover_art, placeHolder,
					0, 0.0f);
		}

		return viewMain;
	}

	public class ViewHolder {
		private ImageView thumbnailImage;
		private TextView title;
		private TextView details;
	}
}
