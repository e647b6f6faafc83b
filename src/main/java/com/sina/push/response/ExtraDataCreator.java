/*
 * Rebuilds ExtraData from a Parcel by reading four strings in the order ExtraData.writeToParcel
 * wrote them.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class ExtraDataCreator implements Parcelable.Creator {
	public ExtraData parseExtraData(Parcel source) {
		ExtraData data = new ExtraData();
		// Each readString takes the next string in the parcel, so swapping two of these setters
		// swaps their values without any error.
		data.setType(source.readString());	
		data.setTitle(source.readString());	
		data.setText(source.readString());	
		data.setUrl(source.readString());		
		return data; 
	}

	public ExtraData[] newExtraDataArray(int size) {
		return new ExtraData[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parseExtraData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newExtraDataArray(size);
	}
}
