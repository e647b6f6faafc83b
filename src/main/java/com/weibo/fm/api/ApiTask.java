/*
 * Runs one BaseRequest off the main thread and turns the reply into a TaskResult through the given
 * ResponseParser. The result starts as code -1 with no content and is filled only when
 * ApiRequester returns a body and a parser exists; an IO, API or JSON error is printed and leaves
 * that default.
 */
package com.weibo.fm.api;

import android.text.TextUtils;

import com.weibo.fm.exception.ApiException;
import com.weibo.fm.data.config.ApiUrls;
import com.weibo.fm.data.parser.ResponseParser;
import com.weibo.fm.data.request.BaseRequest;
import com.weibo.fm.task.ListenableTask;
import com.weibo.fm.task.TaskResult;

import java.io.IOException;

import org.json.JSONException;

/**
 * 网络请求Task.
 *
 */
public class ApiTask extends ListenableTask {

    private BaseRequest request;

    private ResponseParser parser;

    public ApiTask(BaseRequest request, ResponseParser parser) {
        this.request = request;
        this.parser = parser;
    }

    @Override
    protected TaskResult doInBackground(BaseRequest... params) {
        return doRequest(params);
    }

    protected TaskResult doRequest(BaseRequest... requests) {

        TaskResult taskResult = new TaskResult(-1, null);
        // A missing request or empty URL path returns the -1 result without any network call.
        if (this.request == null || TextUtils.isEmpty(this.request.getUrlPath())) {
            return taskResult;
        }
        StringBuilder urlPath = null;
        // Paths starting with "http" are used whole; others are appended to API_BASE_URL, so
        // "v1/list" becomes API_BASE_URL + "v1/list".
        if (!TextUtils.isEmpty(this.request.getUrlPath()) && this.request.getUrlPath().startsWith("http")) {
            urlPath = new StringBuilder(this.request.getUrlPath());
        } else {
            urlPath = new StringBuilder(ApiUrls.API_BASE_URL).append(this.request.getUrlPath());
        }
        try {
            String response = ApiRequester.request(urlPath.toString(), this.request);
            // A null body, as when the account is not ready, keeps code -1; code and message are
            // read from the parser only after parse has run.
            if (response != null && parser != null) {
                taskResult.setContent(parser.parse(response));
                taskResult.setCode(parser.getCode());
                taskResult.setMsg(parser.getMessage());
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskResult;
    }
}
