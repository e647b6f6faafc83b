/*
 * Rebuilds a PushDataPacket from a Parcel in the order PushDataPacket.writeToParcel uses: id,
 * command, code, acts list, MPS, extras Bundle, then the source JSON.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class PushDataPacketCreator implements Parcelable.Creator {
	public PushDataPacket parsePushDataPacket(Parcel source) {
		PushDataPacket data = new PushDataPacket();
		data.setMsgId(source.readString());
		data.setCommand(source.readString());
		data.setCode(source.readInt());
		// Reads the ACTS items into the packet's existing list, using ACTS.CREATOR for each one.
		source.readTypedList(data.getActs(), ACTS.CREATOR);
		data.setMps(source.readParcelable(MPS.class.getClassLoader()));
		// The Bundle that is read back is merged into the packet's empty Bundle with putAll.
		data.putAllExtras(source.readBundle());
		data.setSrcJson(source.readString());
		return data; 
	}

	public PushDataPacket[] newPushDataPacketArray(int size) {
		return new PushDataPacket[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parsePushDataPacket(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newPushDataPacketArray(size);
	}
}
