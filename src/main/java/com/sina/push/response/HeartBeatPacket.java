package com.sina.push.response;

/**
 * Carries the heartbeat interval received from the server; its unit is not fixed here.
 */
public class HeartBeatPacket extends BasePacket {
	private int heartBeatTime;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	@Override
	public String toString() {
		return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
	}
}
