/*
 * Holds a function name and its ordered string arguments. It is parcelled as the name and then the
 * argument list, and ActsCreator reads them back in that order.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ACTS implements Parcelable {
	private String funName;
	/**
	 * The list starts empty and has no setter, so getArgs never returns null; addArgs appends to
	 * it and does not replace it.
	 */
	private List<String> args = new ArrayList<String>();
	
	public List<String> getArgs() {
		return args;
	}
	
	public void addArg(String arg) {
		args.add(arg);
	}
	
	public void addArgs(List<String> arg) {
		// A null list makes addAll throw NullPointerException.
		args.addAll(arg);
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ACTS:[");
		sb.append("funName=");
		sb.append(funName);
		sb.append(",args=");
		sb.append(PushUtils.listToString(args));
		sb.append("]");
		return sb.toString();
	}

	public static final Parcelable.Creator<ACTS> CREATOR = new ActsCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(funName);
		// The list must be written after the name to match the read order in
		// ActsCreator.parseActs.
		dest.writeList(args);
	}

}
