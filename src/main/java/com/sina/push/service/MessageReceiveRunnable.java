/*
 * Thread body for MessageReceiveHandler: it reruns handleMessages with a 500 ms pause while
 * running is set, and clears running on any exit, normal or by exception, so insertMessage can
 * start a fresh thread.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class MessageReceiveRunnable implements Runnable {

	final MessageReceiveHandler handler;

	MessageReceiveRunnable(MessageReceiveHandler m) {
		handler = m;
	}

	@Override
	public void run() {
		try {
			while (handler.running) {
				Logger.debug("MessageReceiverHandler startHandle mIsRunning=" + handler.running);
				handler.handleMessages();
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("MessageReceiveHandler ex:"+e.toString());
		} finally {
			handler.running = false;
		}
	}

}
