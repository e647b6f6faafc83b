/*
 * Holds no fields or methods; an instance means only what its type says.
 */
package com.weibo.fm.data.event;

public class SearchEvent {
}
