/*
 * Appends one timestamped line to a log file, opening the file in append mode and closing the
 * writer whether or not the write succeeds.
 */
package com.weibo.fm.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

final class FileWriteTask implements Runnable {

	final File file;
	final String message;

	FileWriteTask(File file, String message) {
		this.file = file;
		this.message = message;
	}

	public void run() {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			// Each entry is the shared date stamp, two spaces, the message and a CRLF ending. A
			// null message is written as the text null.
			writer.append(Logger.dateFormat.format(new Date()) + "  " + message + "\r\n");
			writer.flush();
		} catch (IOException e) {
			// The failure is reported at warn level, which goes only to logcat, so it never loops
			// back into file writing.
			Logger.warn(e);
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				Logger.warn(Logger.tag, "write file log fail", e);
			}
		}
	}

}
