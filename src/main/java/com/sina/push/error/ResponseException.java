/*
 * Wraps a failed push response, building its message from the response's error code and reason.
 */
package com.sina.push.error;

import com.sina.push.response.PushResponse;

public class ResponseException extends PushException {
    private static final long serialVersionUID = -4385856054404960519L;
    private PushResponse response;
    
    public ResponseException(){
        super();
    }
    
    /**
     * A null resp throws NullPointerException.
     */
    public ResponseException(PushResponse resp){
        super("Error Code:" + resp.getErrorCode() + ",Reason:" + resp.getReason());
        this.response = resp;
    }

}
