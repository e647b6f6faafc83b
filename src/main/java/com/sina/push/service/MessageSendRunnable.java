/*
 * Thread body for MessageSendHandler: it repeats handleSendMessages with a 500 ms pause while
 * running is set. An interrupt, such as the one from stop, ends the loop quietly, and running is
 * always cleared on exit so insertMessage can restart the thread.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class MessageSendRunnable implements Runnable{
	
	final MessageSendHandler handler;
	
	MessageSendRunnable(MessageSendHandler h) {
		handler=h;
	}
	
	@Override
	public void run(){
		try{
			while(handler.running){
				Logger.info("MessageSendHandler startHandle mIsRunning:"+handler.running);
				handler.handleSendMessages();				
				Thread.sleep(500);
			}
		}catch(InterruptedException e){
			Logger.debug("MessageSendHandler InterruptedException");
		}catch (Exception e) {
			e.printStackTrace();
			Logger.error("MessageSendHandler ex:"+e.toString());
		}finally{
			handler.running = false;
			Logger.debug("finally mIsRunning"+handler.running);
		}
	}

}
