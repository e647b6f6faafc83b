package com.sina.push.model;

import java.io.Serializable;

/**
 * Result of a channel action (open or user switch), broadcast to the app.
 */
public class ActionResult implements Serializable {
    /**
     * Serializable so the object can travel as an extra of the broadcast intent.
     */
    private String action;
    private int result;

    public void setAction(String action) {
        this.action = action;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
