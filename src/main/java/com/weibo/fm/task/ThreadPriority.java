/*
 * Levels that setmPriority maps to 5, 10 and 1, in declared order.
 */
package com.weibo.fm.task;

import java.io.Serializable;

public enum ThreadPriority implements Serializable {
	NORM_PRIORITY, MIN_PRIORITY, MAX_PRIORITY
}
