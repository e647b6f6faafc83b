/*
 * Carries a task's outcome as an integer code, an arbitrary content object and a message.
 * ListenableTask passes it to its TaskFinishListener, and toString renders all three.
 */
package com.weibo.fm.task;

public class TaskResult {
    private int code;
    private Object content;
    private String msg;

    public TaskResult() {
        // msg starts as an empty string in both constructors, so toString prints it as '' until
        // setMsg changes it.
        this.msg = "";
    }

    public TaskResult(int code, Object content) {
        this.msg = "";
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getContent() {
        return this.content;
    }

    @Override
    public String toString() {
        return "TaskResult{code=" + this.code + ", msg='" + this.msg + '\'' + ", content=" + this.content + '}';
    }
}
