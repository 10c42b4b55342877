/* Stand-in for the photo chooser's Item: one picture, by MediaStore image id (0 for a camera shot) and file
 * path. Parcelable, so lists of Items travel in Intent extras. */
package com.photo.choosephotos.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
	private long photoID;
	private String photoPath;

	public Item() {
	}

	public Item(long photoID, String photoPath) {
		this.photoID = photoID;
		this.photoPath = photoPath;
	}

	public long getPhotoID() {
		return photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public String toString() {
		return "Item[photoID=" + photoID + ", photoPath=" + photoPath + "]";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoID);
		dest.writeString(photoPath);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel source) {
			return new Item(source.readLong(), source.readString());
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
