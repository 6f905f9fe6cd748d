/*
 * Adapts a list of Category objects for a ListView. Each row uses the platform's one-line text
 * layout to show the category's name. The row whose name equals the string given to
 * setSelectedItem gets a blue background and white text, and every other row is transparent with
 * dark text. Selection is matched by name, not by position, so two categories with the same name
 * would both be marked.
 */
package com.seltera.tradepub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltera.tradepub.vo.Category;

import java.util.List;

/**
 * Binds each Category to a list row showing its name; the selected category's row is marked.
 */
public class CategoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Category> categoryList;
	private String selectedItem;

	public CategoryListAdapter(Context context, List<Category> categoryList) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categoryList = categoryList;
	}

	/**
	 * Only stores the name. Rows already on screen keep their colors until getView runs for them
	 * again.
	 */
	public void setSelectedItem(String name) {
		this.selectedItem = name;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View viewMain, ViewGroup parent) {
		if (viewMain == null) {
			viewMain = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView name = (TextView) viewMain.findViewById(android.R.id.text1);
		String categoryName = categoryList.get(position).name;
		name.setText(categoryName);
		// A category with a null name is never marked, even while selectedItem is also null.
		boolean selected = categoryName != null && categoryName.equals(selectedItem);
		// Both colors are set on every call because a recycled row may still carry the other
		// state's colors.
		viewMain.setBackgroundColor(selected ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
		name.setTextColor(selected ? Color.WHITE : Color.parseColor("#212121"));
		return viewMain;
	}
}
