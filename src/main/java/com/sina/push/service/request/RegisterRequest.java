/*
 * Request of type 1005 that keeps the given app id in its own field.
 */
package com.sina.push.service.request;

public class RegisterRequest extends BaseRequest {
    private String appId;

    public RegisterRequest(String appId) {
        this.appId = appId;
        this.setType(1005);
    }
}
