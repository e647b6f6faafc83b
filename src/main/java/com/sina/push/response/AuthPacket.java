/*
 * Holds the fields of an auth response: an int result, an aid string, a close flag, and a gateway
 * IP and port. Getters exist only for aid, result and the gateway IP and port.
 */
package com.sina.push.response;

public class AuthPacket extends BasePacket {
	private int result;
	private String aid;
	/**
	 * close has a setter but no getter; toString is the only place it can be read.
	 */
	private int close;
	private String gatewayIp;
	private int gatewayPort;
	private String gatewayAddr;

	public String getAid() {
		return aid;
	}

	public void setClose(int close) {
		this.close = close;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayPort(int gatewayPort) {
		this.gatewayPort = gatewayPort;
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "AuthPacket [result=" + result + ", aid=" + aid + ", close="
				+ close + ", gatewayIp=" + gatewayIp + ", gatewayPort="
				+ gatewayPort + ", gatewayAddr=" + gatewayAddr + "]";
	}

}
