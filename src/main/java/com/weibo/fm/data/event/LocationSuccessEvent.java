/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.weibo.fm.data.event;

public class LocationSuccessEvent {
}
