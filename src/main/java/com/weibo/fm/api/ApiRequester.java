package com.weibo.fm.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.c.a.ag;
import com.c.a.aj;
import com.c.a.al;
import com.c.a.am;
import com.c.a.ao;
import com.c.a.v;
import com.weibo.fm.exception.ApiException;
import com.weibo.fm.core.AccountSession;
import com.weibo.fm.actions.PushManager;
import com.weibo.fm.data.config.ApiUrls;
import com.weibo.fm.data.request.BaseRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds, signs and executes API requests on one shared HTTP client, returning the response body
 * as a string.
 */
public class ApiRequester {
    private static ag httpClient;

    /**
     * Double-checked lazy creation; all three timeouts are 20 seconds.
     */
    private static ag getHttpClient() {
        if (httpClient == null) {
            synchronized (ApiRequester.class) {
                if (httpClient == null) {
                    httpClient = new ag();
                    httpClient.a(20, TimeUnit.SECONDS);
                    httpClient.c(20, TimeUnit.SECONDS);
                    httpClient.b(20, TimeUnit.SECONDS);
                }
            }
        }
        return httpClient;
    }

    /**
     * Joins params as key=value pairs with "&"; null values become empty strings and a null bundle
     * gives "".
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
     * Non-success responses throw ApiException carrying status code, message and body.
     */
    private static String execute(aj request) throws ApiException, IOException {
        ao response = getHttpClient().a(request).a();
        if (response == null) {
            throw new ApiException();
        } else if (response.d()) {
            return response.h().f();
        } else {
            throw new ApiException(response.c(), response.e(), response.h().f());
        }
    }

    /**
     * Returns its input unchanged, so keys and values go into the query and form body as they are.
     */
    private static String encode(String source) {
        return source;
    }

    private static String buildUrl(String baseUrl, Bundle params) {
        return buildGetUrl(baseUrl, params);
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        // A "?" is added only when the URL has none or ends with one; otherwise the query is
        // joined with "&". Note a URL ending in "?" gets a second "?".
        if (url.indexOf(63) == -1 || url.indexOf(63) == url.length() - 1) {
            return url + "?" + query;
        }
        return url + "&" + query;
    }

    public static String request(String url, BaseRequest request) throws ApiException, IOException {
        if (request != null) {
            Bundle params = request.getParams();
            String url2 = buildUrl(url.toString(), params);
            // Bundle params always go into the URL; only POST requests also send body params as a
            // form.
            if ("POST".equals(request.getHttpMethod())) {
                return postSigned(url2, request.getBodyParams());
            }
            return fetchSigned(url2);
        }
        return fetchSigned(url);
    }

    /**
     * True only with a user, signature, fmid and token present and a timestamp between 0 and the
     * current time.
     */
    private static boolean isAccountReady(AccountSession account) {
        return (account.getUser() == null || TextUtils.isEmpty(account.getSignature()) || TextUtils.isEmpty(account.getUser().getFmid()) ||
                TextUtils.isEmpty(account.getUser().getAccessToken()) || account.getTimestamp() < 0 || account.getTimestamp() > System.currentTimeMillis()) ? false : true;
    }

    private static am buildFormBody(Bundle params) {
        if (params == null) {
            return null;
        }
        v builder = new v();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }
            builder.a(encode(key), encode(String.valueOf(value)));
        }
        return builder.a();
    }

    private static String fetchSigned(String url) throws ApiException, IOException {
        aj request;
        // The access-token endpoint is sent unsigned, since it is requested before account
        // credentials exist.
        if (url.startsWith(ApiUrls.API_BASE_URL + "v1/authorization/access_token")) {
            request = new al().a(url).a();
        } else if (url.startsWith(ApiUrls.PUSH_BASE_URL)) {
            request = new al().b("signature", PushManager.getInstance().signParams(url)).a(url).a();
        } else {
            AccountSession account = AccountSession.getInstance();
            // Without a ready account the call returns null instead of throwing, so callers must
            // treat null as no result.
            if (!isAccountReady(account)) {
                return null;
            }
            request = new al().b("signature", account.getSignature())
                    .b("timestamp", String.valueOf(account.getTimestamp()))
                    .b("nonce", String.valueOf(account.getNonce()))
                    .b("token", account.getUser().getAccessToken())
                    .b("fmid", account.getUser().getFmid())
                    .a(url).a();
        }
        return execute(request);
    }

    private static String buildGetUrl(String baseUrl, Bundle params) {
        return appendQuery(baseUrl, buildQueryString(params));
    }

    private static String postSigned(String url, Bundle params) throws ApiException, IOException {
        am body = buildFormBody(params);
        AccountSession account = AccountSession.getInstance();
        if (!isAccountReady(account)) {
            return null;
        }
        aj request = new al()
                .b("signature", account.getSignature())
                .b("timestamp", String.valueOf(account.getTimestamp()))
                .b("nonce", String.valueOf(account.getNonce()))
                .b("token", account.getUser().getAccessToken())
                .b("fmid", account.getUser().getFmid())
                .a(url)
                .a(body).a();
        return execute(request);
    }
}
