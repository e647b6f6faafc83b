/*
 * Holds one ExecutorFactory, created when this class is first initialized.
 */
package com.weibo.fm.task;

class SharedExecutorHolder {
	final static ExecutorFactory sharedInstance = new ExecutorFactory();
}
