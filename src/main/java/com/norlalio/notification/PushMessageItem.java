/*
 * Carries one push message's id, texts, picture and timing fields, and lets Android pass it
 * between components as a Parcelable through CREATOR.
 */
package com.norlalio.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageItem implements Parcelable {

	/**
	 * Message id.
	 */
	public long aid;

	/**
	 * Message title.
	 */
	public String title;

	/**
	 * Message type.
	 */
	public String type;

	/**
	 * Message picture.
	 */
	public String litpic;

	/**
	 * The next sending time.
	 */
	public long sendtime;

	/**
	 * Sending interval time.
	 */
	public long intervaltime;

	/**
	 * Message body.
	 */
	public String body;

	public static final Parcelable.Creator<PushMessageItem> CREATOR = new Parcelable.Creator<PushMessageItem>() {
		public PushMessageItem createFromParcel(Parcel in) {
			return new PushMessageItem(in);
		}

		public PushMessageItem[] newArray(int size) {
			return new PushMessageItem[size];
		}
	};

	public PushMessageItem() {
	}

	/**
	 * Used only by CREATOR to rebuild an item from a parcel.
	 */
	private PushMessageItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is aid, title, type, litpic, body, sendtime, intervaltime, and
		// readFromParcel reads in the same order, so the two methods must change together. Here
		// body comes before the two times, unlike in the field declarations.
		dest.writeLong(aid);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(litpic);
		dest.writeString(body);
		dest.writeLong(sendtime);
		dest.writeLong(intervaltime);
	}

	public void readFromParcel(Parcel in) {
		aid = in.readLong();
		title = in.readString();
		type = in.readString();
		litpic = in.readString();
		body = in.readString();
		sendtime = in.readLong();
		intervaltime = in.readLong();
	}

	@Override
	public String toString() {
		return "PushMessageItem [aid=" + aid + ", title=" + title + ", type=" + type + ", litpic="
				+ litpic + ", sendtime=" + sendtime + ", intervaltime=" + intervaltime + ", body="
				+ body + "]";
	}

}
