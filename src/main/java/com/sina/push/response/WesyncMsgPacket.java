/*
 * Carries a raw byte payload and its log id.
 */
package com.sina.push.response;

public class WesyncMsgPacket extends BasePacket {

	private byte[] downData;
	private String logId;

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public void setDownData(byte[] downData) {
		this.downData = downData;
	}

	/**
	 * Returns the stored array itself, so a caller's changes affect this packet.
	 */
	public byte[] getDownData() {
		return downData;
	}

	public String getLogId() {
		return logId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("WesyncMsgPacket:");
		sb.append(" downData:");
		// Appending the array prints its type and identity hash, not its bytes.
		sb.append(downData);
		sb.append(" logid:");
		sb.append(logId);
		return sb.toString();
	}
}
