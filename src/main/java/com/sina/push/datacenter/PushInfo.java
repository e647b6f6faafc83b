/*
 * Holds the state of one push session as plain mutable fields: ids, device and session values,
 * channel, connection flags and timing values, with a getter and setter for most of them. No
 * accessor checks or converts its input, so a field holds whatever was last set. Unset fields keep
 * sentinel defaults: null for most strings, -1 for every int, enabled true and connected false, so
 * a caller can tell an untouched field from a set one. networkTypeOf is static and maps a channel
 * string to a small network type code without using any instance state.
 */
package com.sina.push.datacenter;

public class PushInfo {
    private String aid = null;
    private String appid = null;
    private String gdid = null;
    private String gxGdid = null;
    private String gsid = null;
    private String uid = null;
    private String gwid = null;
    private String deviceId = null;
    private String sessionId = null;
    private String channel = null;
    /**
     * -1 until setStatus is called; getStatus returns that sentinel meanwhile.
     */
    private int status = -1;
    private int unusedInt = -1;
    /**
     * Starts true, so a new instance counts as enabled until setEnabled(false).
     */
    private boolean enabled = true;
    private String pushKey = null;
    private String version = null;
    private String secret = null;
    private String unusedString = null;
    private String packageName = null;
    private String sdkVersion = null;
    /**
     * -1 until an error code is set.
     */
    private int errorCode = -1;
    /**
     * cacheTime and retryInterval stay -1 until set, and their getters return -1 in that case.
     */
    private int cacheTime = -1;
    private int retryInterval = -1;
    /**
     * The one string field that starts as "" instead of null.
     */
    private String reason = "";
    private String tag = null;
    /**
     * Starts false until setConnected(true).
     */
    private boolean connected = false;
    /**
     * -1 until setPort is called.
     */
    private int port = -1;
    
    /**
     * Returns 1 only for "1104"; "1004", any other string and null all give 0, since equals is
     * called on the literal. For example networkTypeOf("1104") is 1 and networkTypeOf(null) is 0,
     * so 0 does not show that the channel was recognised.
     */
    public static int networkTypeOf(String channel) {
        String c = "1004";
        if (c.equals(channel)) {
            return 0;
        }
        if ("1104".equals(channel)) {
            return 1;
        }
        return 0;
    }
    public int getPort() {
        return this.port;
    }
    public void setPort(int port){
        this.port = port;
    }
    public void setTag(String tag){
        this.tag = tag;
    }
    public void setConnected(boolean isConnected){
        this.connected = isConnected;
    }
    public void setStatus(int status){
        this.status = status;
    }
    public void setEnabled(boolean isEnabled){
        this.enabled = isEnabled;
    }
    public boolean isConnected(){
        return this.connected;
    }
    public String getTag(){
        return this.tag;
    }
    public void setCacheTime(int cacheTime){
        this.cacheTime = cacheTime;
    }
    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }
    /**
     * Returns null when no session id has been set.
     */
    public String getSessionId(){
        return this.sessionId;
    }
    public void setRetryInterval(int retryInterval){
        this.retryInterval = retryInterval;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    
    public String getAid() {
        return this.aid;
    }

    public void setErrorCode(int errorCode){
        this.errorCode = errorCode;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getGdid() {
        return this.gdid;
    }

    public void setGxGdid(String gxGdid) {
        this.gxGdid = gxGdid;
    }

    public String getGxGdid() {
        return this.gxGdid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public String getGsid() {
        return this.gsid;
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }

    public String getGwid() {
        return this.gwid;
    }

    public void setDeviceId(String devId) {
        this.deviceId = devId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }
    
    public void setPushKey(String key) {
        this.pushKey = key;
    }
    public int getStatus(){
        return this.status;
    }
    public void setVersion(String version){
        this.version = version;
    }
    public void setSecret(String secret){
        this.secret = secret;
    }
    public boolean isEnabled(){
        return this.enabled;
    }
    public int getCacheTime(){
        return this.cacheTime;
    }
    public void setPackageName(String name){
        this.packageName = name;
    }
    public int getRetryInterval(){
        return this.retryInterval;
    }
    public void setSdkVersion(String version){
        this.sdkVersion = version;
    }
    public String getPushKey(){
        return this.pushKey;
    }
    public String getVersion(){
        return this.version;
    }
    public String getSecret(){
        return this.secret;
    }
    public String getPackageName(){
        return this.packageName;
    }
    public String getSdkVersion(){
        return this.sdkVersion;
    }
    public int getErrorCode(){
        return this.errorCode;
    }
}
