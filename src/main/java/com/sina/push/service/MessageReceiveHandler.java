/*
 * Deduplicates incoming push message ids and delivers queued receive requests on a background
 * thread. Requests enter through insertMessage, which starts a MessageReceiveRunnable thread
 * whenever running is false, and that thread drives handleMessages. Each request the thread takes
 * is offered to the service's packet processor; if the processor does not consume it and it is a
 * PushDataRequest, it is broadcast to the app's own package. Seen message ids are kept in an
 * in-memory list. The constructor seeds that list from the "pushdata" table, and stop writes it
 * back. isDuplicateMessage both tests and records an id, so a second call with the same id returns
 * true while that id is still in the list.
 */
package com.sina.push.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.sina.push.datacenter.PushDbHelper;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.request.BaseRequest;
import com.sina.push.service.request.PushDataRequest;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageReceiveHandler {
	/**
	 * Unbounded queue shared by insertMessage callers and the dispatch thread; take blocks the
	 * thread while the queue is empty.
	 */
	private LinkedBlockingQueue<BaseRequest> messageQueue =new LinkedBlockingQueue<BaseRequest>();
	private SinaPushService service = null;
	private PushPreferences pushSettings;
	
	/**
	 * Volatile because the dispatch thread and its runnable read it while other threads set it in
	 * start and stop; the runnable clears it on exit so insertMessage can start a new thread.
	 */
	volatile boolean running = false;
	private Thread thread = null;
	private List<String> receivedMsgIds = new ArrayList<String>();
	private PushDbHelper dbHelper;
	
	public MessageReceiveHandler(SinaPushService service) {
		this.service = service;		
		dbHelper = new PushDbHelper(this.service);
		pushSettings = PushPreferences.getInstance(this.service);
		this.loadCachedMsgIds();
		Logger.info("Cached Push list.size="+receivedMsgIds.size());
	}
	
	// keeps at most the 100 most recent message ids
	private synchronized void addReceivedId(String id) {
		if (!TextUtils.isEmpty(id)) {
			try {
				// When the list already holds 100 ids, the loop removes the oldest one first (size
				// 100 → 99), and the add then brings it back to 100.
				for (int i = 0; i < receivedMsgIds.size() - 100 + 1; i++) {
					receivedMsgIds.remove(0);
				}
				receivedMsgIds.add(id);
			} catch (Exception e) {
			}
		}
	}
	
	private boolean dispatchMessage(BaseRequest request) {
		boolean flag = false;
		int type = request.getType();
		Logger.debug("onHandle type=" + type);
		// Only type-1002 requests, cast to PushDataRequest, can be consumed here; a true result
		// tells handleMessages not to broadcast the packet.
		if(type == 1002){
			PushDataRequest pushRequest = (PushDataRequest)request;
			PushDataPacket dataPacket = pushRequest.getPacket();
			if(!dataPacket.isHandledByApp()){
				PushDataPacket dPacket = pushRequest.getPacket();
				service.getPacketProcessor().handlePacket(dPacket);
				Logger.info("SDK onHandle...serviceMsg [type=" + type + "]");
				flag = true;
			}
		}
		return flag;
	}
	
	private void loadCachedMsgIds(){
		Cursor cursor = null;
		try{
			cursor = dbHelper.getReadableDatabase().query("pushdata", new String[] { "msgid" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				Logger.debug("initPushList msgid=" + id);
				receivedMsgIds.add(id);
			}			
			// Rows are cleared once loaded, because the next stop inserts the whole list again;
			// without this, earlier copies of the same ids would pile up.
			dbHelper.getWritableDatabase().delete("pushdata", null, null);
		}catch(Exception e){
			Logger.logException("initPushList", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	final void handleMessages() {
		Logger.info("MessageReceiverHandler handleMessages...");		
		while (running && messageQueue != null) {
			
			Logger.info("--MessageReceiveHandler("+messageQueue.size()+")->handleMessages---waiting");
			BaseRequest request = null;
			try {
				// Blocks until a request arrives; the interrupt from stop ends this wait and the
				// loop.
				request = messageQueue.take();
			} catch (InterruptedException e) {
				Logger.info("mMsgQueue take interrupt : "+e.getMessage());
				break;
			}
			Logger.info("Handler dispatch ServiceMsg:[type=" + request.getType() + "]");
			// While the service is stopping, taken requests are discarded rather than dispatched.
			if (service.isStopping()) {
				Logger.warn("ignore messages when ShutDown");
				
			} else {
				if (dispatchMessage(request)) {
					Logger.debug("SDK处理 一条下行消息完毕");
					continue;
				}
				// Packets the SDK did not consume go to the app as a broadcast limited to this
				// package, with "action" extra 10001 and the packet under KEY_MSG_MPS_PUSH_DATA.
				if(request instanceof PushDataRequest){
					Intent intent = new Intent();
					intent.putExtra("action", 10001);
					intent.putExtra("KEY_MSG_MPS_PUSH_DATA", ((PushDataRequest)request).getPacket());
					intent.setAction("com.sina.push.msg.broadcast." + pushSettings.getAppId());
					intent.setPackage(service.getPackageName());
					service.sendBroadcast(intent);
				}
				
			}
		}
	}
	
	public void start() {
		running = true;
		thread = new Thread(new MessageReceiveRunnable(this));
		thread.setName("Dispatch-message");
		thread.start();
	}
	
	void insertMessage(BaseRequest request){
		if(messageQueue!=null && request!=null){
			Logger.info("MessageReceiveHandler->insertMessage:[type="+request.getType() + "]");
			// The request is queued before the restart check, so a newly started thread finds it
			// waiting.
			messageQueue.add(request);
			if(!isRunning()){
				start();
			}
		}		
	}
	
	public boolean isDuplicateMessage(String msgId) {
		if (!TextUtils.isEmpty(msgId)) {
			if (receivedMsgIds.contains(msgId))
				return true;
			this.addReceivedId(msgId);
		}
		return false;
	}
	
	public void stop() {
		running = false;
		// Wakes the dispatch thread blocked in take so it sees running is false and leaves its
		// loop.
		thread.interrupt();
		
		//将msgId缓存至sqlite db，防止丢失。
		for (int i = 0; i < receivedMsgIds.size(); i++) {
			final String msgid = receivedMsgIds.get(i);
			ContentValues values = new ContentValues();
			values.put("msgid", msgid);
			dbHelper.getWritableDatabase().insert("pushdata", null, values);
		}
	}
	
	boolean isRunning(){
		return running;		
	}
	
	
	
	
}
