/*
 * Appends a batch of log strings to the logger's file as a Runnable: it holds the logger's shared
 * lock object to order writers in this process, then an exclusive FileChannel lock to keep other
 * processes out while appendLog runs.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class LockedFileWriter implements Runnable{

	final AppLogger slg;
	private final String[] logpacks;
	
	LockedFileWriter(AppLogger simpleLogger,String[] logpacks){
		slg = simpleLogger;
		this.logpacks = logpacks;
	}
	
	@Override
	public void run() {
		synchronized (slg.lock) {
			FileLock lock = null;
			
			try {
				
				File sdCard = slg.getLogFile();
				
				// A null log file means nothing is written and no file lock is taken; lock then
				// stays null, so the finally block releases only a lock that was actually
				// acquired.
				if (sdCard != null) {
					lock = new FileOutputStream(sdCard, true).getChannel()
							.lock();
					
					slg.appendLog(sdCard, logpacks);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (lock != null) {

					try {
						lock.release();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		
	}

}
