/*
 * Base checked exception of the push service; both constructors pass through to Exception.
 */
package com.sina.push.error;

/**
 * push服务的一般Exception
 *
 */
public class PushException extends Exception{
    private static final long serialVersionUID = 7150272868136781718L;
    
    public PushException(){
        super();
    }
    
    public PushException(String error){
        super(error);
    }

}
