/*
 * Holds only the int result of a login response, which is 0 until set.
 */
package com.sina.push.response;

public class LoginPacket extends BasePacket {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "LoginPacket [result=" + result + "]";
	}

}
