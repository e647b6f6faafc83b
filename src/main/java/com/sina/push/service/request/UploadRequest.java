/*
 * Request of type 1003 that carries one UploadMessage, which is null until setUploadMessage is
 * called.
 */
package com.sina.push.service.request;

import com.sina.push.message.UploadMessage;

public class UploadRequest extends BaseRequest {
    private UploadMessage uploadMessage;

    public UploadRequest() {
        this.setType(1003);
    }

    public UploadMessage getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(UploadMessage uploadMessage) {
        this.uploadMessage = uploadMessage;
    }
}
