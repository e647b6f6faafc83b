/*
 * An empty class; instances differ from others only by their type.
 */
package com.weibo.fm.data.event;

public class UpdateCompleteEvent {
}
