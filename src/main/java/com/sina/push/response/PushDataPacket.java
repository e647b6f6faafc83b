/*
 * Carries one delivered push message: its id, a command string, an int code, an optional MPS
 * payload, a list of ACTS actions, a Bundle of string extras and the source JSON. It is
 * Parcelable, and PushDataPacketCreator reads the fields back in the order writeToParcel writes
 * them.
 */
package com.sina.push.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket implements Parcelable {
	private String msgId;
	private String command;
	private int code;
	private MPS mps;
	private Bundle extras = new Bundle();
	private ArrayList<ACTS> acts = new ArrayList<ACTS>();
	private String srcJson;

	public void setCode(int code) {
		this.code = code;
	}

	public void putAllExtras(Bundle args) {
		extras.putAll(args);
	}

	public void setMps(Parcelable mps) {
		// The argument is cast to MPS, so any other Parcelable type throws ClassCastException;
		// null is accepted as is.
		this.mps = (MPS) mps;
	}

	public void addAct(ACTS act) {
		acts.add(act);
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void putExtra(String key, String val) {
		extras.putString(key, val);
	}

	public boolean isHandledByApp() {
		// Only the exact string "1" under handle_by_app returns true; a missing key or any other
		// value returns false.
		String flag = extras.getString("handle_by_app");
		if (flag != null && flag.equals("1")) {
			return true;
		}
		return false;
	}

	public String getCommand() {
		return command;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getCode() {
		return code;
	}

	public MPS getMps() {
		return mps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<ACTS> getActs() {
		return acts;
	}

	public Bundle getExtras() {
		return extras;
	}

	public String getMsgId() {
		return msgId;
	}

	/**
	 * The whole message JSON as the server sent it.
	 */
	public String getSrcJson() {
		return srcJson;
	}

	public void setSrcJson(String srcJson) {
		this.srcJson = srcJson;
	}

	public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(command);
		dest.writeInt(code);
		dest.writeTypedList(acts);
		// mps may be null; writeParcelable records the null, so the matching readParcelable
		// returns null.
		dest.writeParcelable(mps, 0);
		dest.writeBundle(extras);
		dest.writeString(srcJson);
	}

}
