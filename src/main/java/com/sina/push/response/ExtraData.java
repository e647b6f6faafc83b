/*
 * Holds type, title, text and url strings and moves them across a Parcel. ExtraDataCreator must
 * read the fields in the same order that writeToParcel writes them.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraData implements Parcelable {
	private String type;
	private String text;
	private String title;
	private String url;
	public void setType(String type) {
		this.type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ExtraData:[");
		sb.append("type=");
		sb.append(type);
		sb.append(",title=");
		sb.append(title);
		sb.append(",text=");
		sb.append(text);
		sb.append(",url=");
		sb.append(url);
		sb.append("]");
		return sb.toString();
	}

	public static final Parcelable.Creator<ExtraData> CREATOR = new ExtraDataCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(url);
	}

}
