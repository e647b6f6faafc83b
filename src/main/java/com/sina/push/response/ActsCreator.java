/*
 * Rebuilds ACTS objects from a Parcel in the order ACTS.writeToParcel wrote them: the name first,
 * then the argument list.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class ActsCreator implements Parcelable.Creator {
	public ACTS parseActs(Parcel source) {
		ACTS acts = new ACTS();
		acts.setFunName(source.readString());
		// The parcelled list is read and then appended to the new object's empty args list.
		acts.addArgs(source.readArrayList(ArrayList.class.getClassLoader()));			
		return acts; 
	}

	public ACTS[] newActsArray(int size) {
		return new ACTS[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parseActs(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newActsArray(size);
	}
}
