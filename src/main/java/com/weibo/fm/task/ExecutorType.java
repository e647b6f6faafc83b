/*
 * Pool kinds; TaskScheduler finds executors by this type plus a name.
 */
package com.weibo.fm.task;

import java.io.Serializable;

public enum ExecutorType implements Serializable {
	CPU, HIGH_IO, LOW_IO
}
