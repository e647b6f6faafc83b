/*
 * Request of type 1006 that carries one BusinessMessage, which stays null until setMessage is
 * called.
 */
package com.sina.push.service.request;

import com.sina.push.message.BusinessMessage;

public class BusinessMessageRequest extends BaseRequest {
    private BusinessMessage message;

    public BusinessMessageRequest() {
        this.setType(1006);
    }

    public BusinessMessage getMessage() {
        return message;
    }

    public void setMessage(BusinessMessage message) {
        this.message = message;
    }
}
