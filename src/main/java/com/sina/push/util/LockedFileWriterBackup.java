/*
 * Runnable that writes one batch of log strings through appendLog under two locks: the monitor on
 * the logger's shared lock object for threads here, and an exclusive lock on the file's channel
 * for other processes using the same file.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class LockedFileWriterBackup implements Runnable{

	final AppLogger slg;
	private final String[] logpacks;
	
	LockedFileWriterBackup(AppLogger simpleLogger,String[] logpacks){
		slg = simpleLogger;
		this.logpacks = logpacks;
	}
	
	@Override
	public void run() {
		synchronized (slg.lock) {
			FileLock lock = null;
					
			try {
				
				File sdCard = slg.getLogFile();
				
				// With no log file the task ends without writing, and lock stays null. Exceptions
				// are only printed, and the finally block releases the lock only when one was
				// taken.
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
