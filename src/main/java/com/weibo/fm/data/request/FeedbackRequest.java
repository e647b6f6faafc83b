/*
 * POST request carrying feedback in the body. content is always put, even when null or empty,
 * while contact is included only when non-empty, so a blank contact leaves out the key entirely.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;
import android.text.TextUtils;

public class FeedbackRequest extends BaseRequest {

    private String content;
    private String contact;

    public FeedbackRequest(String content, String contact){
        super("POST");
        this.content = content;
        this.contact = contact;
    }

    @Override
    protected Bundle buildParams() {
        return null;
    }

    @Override
    protected Bundle buildBodyParams() {
        Bundle param = new Bundle();
        param.putString("content", this.content);
        if (!TextUtils.isEmpty(contact)){
            param.putString("contact", this.contact);
        }
        return param;
    }

    @Override
    public String getUrlPath() {
        return "v1/user/feedback";
    }

}
