/*
 * Holds result, gdid and connType strings, from which getPreferredId picks an id.
 */
package com.sina.push.response;

import android.text.TextUtils;

public class Result {
	private String result;
	private String gdid;
	private String connType;

	public String getPreferredId() {
		// Returns gdid when it is not empty, otherwise connType when that is not empty, otherwise
		// null. For example, gdid "" with connType "x" gives "x", and both null gives null.
		return !TextUtils.isEmpty(gdid) ? gdid : (!TextUtils.isEmpty(connType) ? connType : null);
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setConnType(String connType) {
		this.connType= connType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Result = ");
		sb.append("Result:");
		sb.append(result);
		sb.append(" gdid:");
		sb.append(gdid);
		sb.append(" conn_type:");
		sb.append(connType);
		return sb.toString();
	}

}
