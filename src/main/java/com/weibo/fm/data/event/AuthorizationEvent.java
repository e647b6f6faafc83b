/*
 * Carries one flag, SUCCESS, set once by the constructor from isSuccess.
 */
package com.weibo.fm.data.event;

public class AuthorizationEvent {
    public boolean SUCCESS;

    public AuthorizationEvent(boolean isSuccess) {
        this.SUCCESS = isSuccess;
    }
}
