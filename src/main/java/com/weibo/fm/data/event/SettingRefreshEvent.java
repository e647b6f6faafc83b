/*
 * No fields or methods, so nothing but the type itself is conveyed.
 */
package com.weibo.fm.data.event;

public class SettingRefreshEvent {
}
