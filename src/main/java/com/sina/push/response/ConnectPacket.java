/*
 * Stores a connect response through setters for result, needAuth, close, server IP and server
 * port. The class has no getters, so toString is the only way to read the values back.
 */
package com.sina.push.response;

public class ConnectPacket extends BasePacket {
	private int result;
	private String protocolVersion;
	private int needAuth;
	private String serverAddr;
	private int close;
	private String serverIp;
	private int serverPort;
	public void setClose(int close) {
		this.close = close;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setNeedAuth(int needAuth) {
		this.needAuth = needAuth;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	@Override
	public String toString() {
		// Fields keep their defaults (0 or null) until they are set, so a partly filled packet
		// prints those defaults.
		return "ConnectPacket [result=" + result + ", protocolVersion="
				+ protocolVersion + ", needAuth=" + needAuth + ", serverAddr="
				+ serverAddr + ", close=" + close + ", serverIp=" + serverIp
				+ ", serverPort=" + serverPort + "]";
	}
	
}
