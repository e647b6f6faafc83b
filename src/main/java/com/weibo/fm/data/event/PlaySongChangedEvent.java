/*
 * An empty class whose type alone carries meaning; no data rides along.
 */
package com.weibo.fm.data.event;

public class PlaySongChangedEvent {
}
