/*
 * Rebuilds an MPS from a Parcel. It reads type, the strings and vibrate in the order
 * MPS.writeToParcel wrote them, then fills the two lists.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class MpsCreator implements Parcelable.Creator {
	public MPS parseMps(Parcel source) {
		MPS mps = new MPS();
		mps.setType(source.readInt());
		mps.setContent(source.readString());
		mps.setTitle(source.readString());
		mps.setDesc(source.readString());
		mps.setData(source.readString());
		mps.setTts(source.readString());
		mps.setBadge(source.readString());
		mps.setSound(source.readString());
		mps.setIcon(source.readString());
		mps.setVibrate(source.readInt());
		mps.setLounchImage(source.readString());
		mps.setDisplay(source.readString());
		mps.setActButton(source.readString());
		// readStringList fills the existing list returned by the getter. extraValues must be read
		// before values, matching the write order.
		source.readStringList(mps.getExtraValues());	
		source.readStringList(mps.getValues());	
		return mps; 
	}

	public MPS[] newMpsArray(int size) {
		return new MPS[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parseMps(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newMpsArray(size);
	}
}
