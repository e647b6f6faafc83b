/*
 * Carries a result code and the id of the message it belongs to.
 */
package com.sina.push.response;

public class ClickMsgPacket extends BasePacket {
	private String msgId;
	private int result;

	public int getResult() {
		return result;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		// Gives output such as "ClickMsgPacket = result:0 msgID:abc" for logs.
		StringBuilder sb = new StringBuilder("ClickMsgPacket = ");
		sb.append("result:");
		sb.append(result);
		sb.append(" msgID:");
		sb.append(msgId);
		return sb.toString();
	}
}
