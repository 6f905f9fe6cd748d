/*
 * Holds one publication offer's descriptions, image links and metadata, and implements Parcelable
 * so Android can pass it in a Parcel. writeToParcel writes the thirteen strings in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.seltera.tradepub.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Offer implements Parcelable{
	public String pubName;
	public String pubCode;
	public String pubShortDesc;
	public String pubDesc;
	public String downloadUrl;
	public String imageUrl;
	public String smallImageUrl;
	public String largeImageUrl;
	public String publisherLogo;
	public String publisher;
	public String startDate;
	public String fileSize;
	public String popularity;
	
	/**
	 * Reads fields by position only, so changing the order here or in writeToParcel without the
	 * other assigns values to the wrong fields.
	 */
	public Offer(Parcel in) {
		pubName = in.readString();
		pubCode = in.readString();
		pubShortDesc = in.readString();
		pubDesc = in.readString();
		downloadUrl = in.readString();
		imageUrl = in.readString();
		smallImageUrl = in.readString();
		largeImageUrl = in.readString();
		publisherLogo = in.readString();
		publisher = in.readString();
		startDate = in.readString();
		fileSize = in.readString();
		popularity = in.readString();
	}
	
	/**
	 * Leaves every field null for callers that fill them directly.
	 */
	public Offer() {

	}

	/**
	 * Android uses this static field to rebuild single instances and arrays when unparceling.
	 */
	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		@Override
		public Offer createFromParcel(Parcel in) {
			return new Offer(in);
		}
		@Override
		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	/**
	 * Joins all fields with commas and ends with a newline; a null field prints as "null".
	 */
	@Override
	public String toString(){
    	String s = "";
    	s += this.pubName + ",";
    	s += this.pubCode + ",";
    	
    	s += this.pubShortDesc + ",";
    	s += this.pubDesc + ",";
    	s += this.downloadUrl + ",";
    	s += this.imageUrl + ",";
    	s += this.smallImageUrl + ",";
    	s += this.largeImageUrl + ",";
    	s += this.publisherLogo + ",";
    	s += this.publisher + ",";
    	s += this.startDate + ",";
    	s += this.fileSize + ",";
    	s += this.popularity+"\n";
    	return s;
    }
	

	/**
	 * Returns zero because no special objects such as file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(pubName);
			dest.writeString(pubCode);
			dest.writeString(pubShortDesc);
			dest.writeString(pubDesc);
			dest.writeString(downloadUrl);
			dest.writeString(imageUrl);
			dest.writeString(smallImageUrl);
			dest.writeString(largeImageUrl);
			dest.writeString(publisherLogo);
			dest.writeString(publisher);
			dest.writeString(startDate);
			dest.writeString(fileSize);
			dest.writeString(popularity);
	}
}
