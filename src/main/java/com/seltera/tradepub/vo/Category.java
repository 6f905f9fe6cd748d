/*
 * Parcelable tree node. writeToParcel writes id, name, hasChild as 0 or 1, and then the child
 * list. The Parcel constructor reads them back in that order and recurses through CREATOR for each
 * child, so a whole subtree travels in one parcel.
 */
package com.seltera.tradepub.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One category of offers. A category with sub-categories has hasChild set and holds them in child.
 */
public class Category implements Parcelable {
	public String id;
	public String name;
	public boolean hasChild;
	public ArrayList<Category> child;

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	public Category(Parcel in) {
		id = in.readString();
		name = in.readString();
		hasChild = in.readInt() == 1;
		// createTypedArrayList gives null where writeTypedList wrote a null list, so a leaf's
		// child stays null after a round trip.
		child = in.createTypedArrayList(CREATOR);
	}

	public Category() {

	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}
		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(hasChild ? 1 : 0);
		dest.writeTypedList(child);
	}
}
