/*
 * Sends queued upload and business requests to the channel manager from a background thread, but
 * only once the channel reports it is ready. Each loop pass queries the channel manager with
 * command code 611 and takes from the queue only if the command's result is "1". Otherwise it
 * sleeps 3 seconds and counts the miss, and after too many misses it stops the handler.
 * insertMessage restarts the MessageSendRunnable thread whenever running is false, so a stop
 * caused by misses lasts only until the next request arrives.
 */
package com.sina.push.service;

import com.sina.push.channel.ChannelManager;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.network.NetworkType;
import com.sina.push.service.request.BaseRequest;
import com.sina.push.service.request.BusinessMessageRequest;
import com.sina.push.service.request.UploadRequest;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendHandler {
	
	private LinkedBlockingQueue<BaseRequest> messageQueue =new LinkedBlockingQueue<BaseRequest>();	
	private SinaPushService service = null;
	volatile boolean running = false;
	private Thread thread = null;
	/**
	 * Count of failed readiness checks; it goes back to 0 only when it triggers a stop, not when a
	 * check succeeds.
	 */
	private int mCount=0;
	
	public MessageSendHandler(SinaPushService service) {
		this.service = service;
	}
	
	final void handleSendMessages() {
		Logger.info("MessageSendHandler handleSendMessages...");
		if(messageQueue != null){
			while (running) {
				Logger.info("--MessageSendHandler("+messageQueue.size()+")--->handleMessages---waiting");
				BaseRequest request = null;
				Command command = new Command();
				// The readiness command is issued only when the network type is known; otherwise
				// the pass relies on whatever result the new Command already holds.
				if (PushPreferences.getInstance(service).getNetworkType() != NetworkType.UNKNOW) {
					command.setChannel(0);
					command.setCmdCode(611);
					ChannelManager channelManager = service.getChannelManager();
					// The service starts this handler before it creates its channel manager, so
					// the manager can still be null here.
					if (channelManager != null) {
						channelManager.onCommand(command);
					}
				}
				try {
					Logger.debug("mMsgQueue mService channel state:" + command.getResult());
					boolean seed = "1".equals(command.getResult());
					if (seed) {
						Logger.debug("able to acquire upload message");
						// Blocks until a request arrives, so readiness is not checked again while
						// waiting.
						request = messageQueue.take();
					} else {
						try {
							Thread.sleep(3000);
							Logger.debug("内部通道查询次数mCount="+mCount);
							// Post-increment: the test passes when mCount was already 11, i.e. on
							// the twelfth miss since the last reset, after about 36 s of sleeps;
							// stop then ends this loop.
							if(mCount++>10){
								Logger.info("内部通道查询次数mCount:"+mCount+"大于10:停止消息处理");
								mCount =0;
								stop();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (PushPreferences.getInstance(service).getNetworkType() != NetworkType.UNKNOW) {
							Logger.debug("unable to acquire upload message, because connection is not ready!");
						}
					}
				} catch (InterruptedException e) {
					Logger.info("mMsgQueue take interrupt : "+e.getMessage());
					break;
				}
				if (service.isStopping()) {
					Logger.warn("ignore message when ShutDown");
				} else {
					if(request != null){
						Logger.debug("MessageSendHandler dispatch messages!");
						// Type 1003 is cast to UploadRequest and type 1006 to
						// BusinessMessageRequest; requests of any other type are dropped.
						if(request.getType() == 1003){
							UploadMessage uploadMessage = ((UploadRequest)request).getUploadMessage();							
							sendUploadMessage(uploadMessage);
						}else if(request.getType() == 1006){
							BusinessMessage businessMessage = ((BusinessMessageRequest) request).getMessage();
							sendBusinessMessage(businessMessage);
						}
					}
				}
			}
		}
	}
	
	public void start() {
		running = true;
		thread = new Thread(new MessageSendRunnable(this));
		thread.setName("Dispatch-message");
		thread.start();
	}
	
	void insertMessage(BaseRequest request){
		Logger.info("--MessageSendHandler->insertMessage---");
		if(messageQueue!=null && request!=null){
			// The thread is started before the add; because the queue is unbounded, the new thread
			// simply finds the request when it calls take.
			if(!isRunning()){
				start();
			}
			messageQueue.add(request);
		}		
	}
	
	public void stop() {
		running = false;
		thread.interrupt();		
	}
	
	boolean isRunning(){
		return running;		
	}
	
	private void sendUploadMessage(UploadMessage uploadMessage){
			Command command = new Command();
			command.setChannel(0);
			command.setCmdCode(608);
			command.setUploadMessage(uploadMessage);
			service.getChannelManager().onCommand(command);
	}
	
	private void sendBusinessMessage(BusinessMessage businessMessage) {
			Logger.info("发送上传业务消息"+businessMessage.toString());
			Command command = new Command();
			command.setChannel(0);
			command.setCmdCode(613);
			command.setBusinessMessage(businessMessage);
			service.getChannelManager().onCommand(command);		
	}
	
	

}
