/*
 * Pairs a task with the varargs data carried by a handler message.
 */
package com.weibo.fm.task;

class TaskResultHolder<Data> {
	final ExtendedTask task;
	final Data[] data;

	TaskResultHolder(ExtendedTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
