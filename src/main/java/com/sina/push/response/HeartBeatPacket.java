/*
 * Carries a heartbeat time value and a sequence number as plain ints.
 */
package com.sina.push.response;

public class HeartBeatPacket extends BasePacket {
	private int heartBeatTime;
	private int sequence;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * toString prints only heartBeatTime; sequence can be read only through its getter.
	 */
	@Override
	public String toString() {
		return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
	}
}
