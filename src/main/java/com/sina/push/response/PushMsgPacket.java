/*
 * Carries a pushed message's id, its data string and an int feedback value.
 */
package com.sina.push.response;

public class PushMsgPacket extends BasePacket {
	private String msgId;
	private int feedBack;
	private String msgData;

	public int getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(int feedBack) {
		this.feedBack = feedBack;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}

	public String getMsgData() {
		return msgData;
	}

	@Override
	public String toString() {
		// Gives output such as "PushMsgPacket = feedBack:1 msgID:m1 msgData:..." and prints the
		// whole data string.
		StringBuilder sb = new StringBuilder("PushMsgPacket = ");
		sb.append("feedBack:");
		sb.append(feedBack);
		sb.append(" msgID:");
		sb.append(msgId);
		sb.append(" msgData:");
		sb.append(msgData);
		return sb.toString();
	}
}
