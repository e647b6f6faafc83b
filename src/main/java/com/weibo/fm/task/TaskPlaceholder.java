/*
 * Declares an empty public class with no fields or methods.
 */
package com.weibo.fm.task;

public class TaskPlaceholder {
}
