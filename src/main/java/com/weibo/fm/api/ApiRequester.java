/*
 * Sends the app's HTTP API calls through one shared OkHttp client and returns each reply body as a
 * string. request turns a BaseRequest's params into a URL query. It then calls postSigned for
 * POST, which sends a form body, or fetchSigned for anything else. fetchSigned picks headers by
 * URL prefix, and most calls need a ready AuthManager account whose values become headers. Both
 * senders return null without sending when the account is not ready, and execute turns non-2xx
 * replies into ApiException.
 */
package com.weibo.fm.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.weibo.fm.exception.ApiException;
import com.weibo.fm.actions.AuthManager;
import com.weibo.fm.actions.PushManager;
import com.weibo.fm.data.config.ApiUrls;
import com.weibo.fm.data.request.BaseRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiRequester {
    private static OkHttpClient httpClient;

    /**
     * Double-checked creation under the class lock builds the client once, with 20-second connect,
     * write and read timeouts; later calls get the same instance.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (ApiRequester.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                    httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    httpClient.setWriteTimeout(20, TimeUnit.SECONDS);
                    httpClient.setReadTimeout(20, TimeUnit.SECONDS);
                }
            }
        }
        return httpClient;
    }

    /**
     * Joins params as key=value pairs separated by '&', in the bundle's key-set order; null params
     * give an empty string and a null value an empty value, so {a=1, b=null} can give a=1&b=.
     */
    private static String buildQueryString(Bundle params) {
        if (params == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }
            query.append(encode(key) + "=" + encode(String.valueOf(value)));
        }
        return query.toString();
    }

    /**
     * A 2xx reply yields its body text; any other status throws ApiException with the code,
     * message and body, while network failures surface as IOException.
     */
    private static String execute(Request request) throws ApiException, IOException {
        Response response = getHttpClient().newCall(request).execute();
        if (response == null) {
            throw new ApiException();
        } else if (response.isSuccessful()) {
            return response.body().string();
        } else {
            throw new ApiException(response.code(), response.message(), response.body().string());
        }
    }

    private static String encode(String source) {
        return source;
    }

    private static String buildUrl(String baseUrl, Bundle params) {
        return buildGetUrl(baseUrl, params);
    }

    /**
     * An empty or null query leaves the URL as is; otherwise it is joined with '?' when indexOf
     * finds no such character or finds it last, else with '&' to extend an existing query.
     */
    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (url.indexOf(63) == -1 || url.indexOf(63) == url.length() - 1) {
            return url + "?" + query;
        }
        return url + "&" + query;
    }

    /**
     * A null request fetches the URL as given. Otherwise getParams always go on the URL, even for
     * POST, whose body comes separately from getBodyParams; any other method is sent as a plain
     * GET.
     */
    public static String request(String url, BaseRequest request) throws ApiException, IOException {
        if (request != null) {
            Bundle params = request.getParams();
            String url2 = buildUrl(url.toString(), params);
            if ("POST".equals(request.getHttpMethod())) {
                return postSigned(url2, request.getBodyParams());
            }
            return fetchSigned(url2);
        }
        return fetchSigned(url);
    }

    /**
     * Requires a user with non-empty fmid and token, a non-empty signature and a timestamp from 0
     * to now in milliseconds; a timestamp one second ahead makes it false and the caller sends
     * nothing.
     */
    private static boolean isAccountReady(AuthManager account) {
        return (account.getUser() == null || TextUtils.isEmpty(account.getSignature()) || TextUtils.isEmpty(account.getUser().getFmid()) ||
                TextUtils.isEmpty(account.getUser().getAccessToken()) || account.getTimestamp() < 0 || account.getTimestamp() > System.currentTimeMillis()) ? false : true;
    }

    /**
     * Null params give a null body; null values become empty fields.
     */
    private static RequestBody buildFormBody(Bundle params) {
        if (params == null) {
            return null;
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }
            builder.add(encode(key), encode(String.valueOf(value)));
        }
        return builder.build();
    }

    /**
     * The access-token URL goes out with no auth headers and push URLs get only PushManager's
     * signature over the full URL. Every other URL needs isAccountReady, or null is returned.
     */
    private static String fetchSigned(String url) throws ApiException, IOException {
        Request request;
        if (url.startsWith(ApiUrls.API_BASE_URL + "v1/authorization/access_token")) {
            request = new Request.Builder().url(url).build();
        } else if (url.startsWith(ApiUrls.PUSH_BASE_URL)) {
            request = new Request.Builder().header("signature", PushManager.getInstance().signParams(url)).url(url).build();
        } else {
            AuthManager account = AuthManager.getInstance();
            if (!isAccountReady(account)) {
                return null;
            }
            request = new Request.Builder().header("signature", account.getSignature())
                    .header("timestamp", String.valueOf(account.getTimestamp()))
                    .header("nonce", String.valueOf(account.getNonce()))
                    .header("token", account.getUser().getAccessToken())
                    .header("fmid", account.getUser().getFmid())
                    .url(url).build();
        }
        return execute(request);
    }

    private static String buildGetUrl(String baseUrl, Bundle params) {
        return appendQuery(baseUrl, buildQueryString(params));
    }

    private static String postSigned(String url, Bundle params) throws ApiException, IOException {
        // The body is built before the readiness check, but a not-ready account still returns null
        // with nothing sent.
        RequestBody body = buildFormBody(params);
        AuthManager account = AuthManager.getInstance();
        if (!isAccountReady(account)) {
            return null;
        }
        Request request = new Request.Builder()
                .header("signature", account.getSignature())
                .header("timestamp", String.valueOf(account.getTimestamp()))
                .header("nonce", String.valueOf(account.getNonce()))
                .header("token", account.getUser().getAccessToken())
                .header("fmid", account.getUser().getFmid())
                .url(url)
                .post(body).build();
        return execute(request);
    }
}
