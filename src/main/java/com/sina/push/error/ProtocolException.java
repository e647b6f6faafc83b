/*
 * Signals a push protocol error; both constructors pass straight to PushException.
 */
package com.sina.push.error;

/**
 * Push服务协议相关Exception
 *
 */
public class ProtocolException extends PushException {
    private static final long serialVersionUID = 3132128578218204998L;

    public ProtocolException() {
        super();
    }
    
    public ProtocolException(String error){
        super(error);
    }

}
