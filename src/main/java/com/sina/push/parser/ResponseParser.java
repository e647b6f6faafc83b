/*
 * Reads the JSON replies of the HTTP push service in two separate calls. checkResponse turns an
 * error body into a ResponseException, and parseResult reads the success fields into a Result.
 * Both go through toJson, which turns any parse failure into ProtocolException.
 */
package com.sina.push.parser;

import com.sina.push.error.ProtocolException;
import com.sina.push.error.ResponseException;
import com.sina.push.response.PushResponse;
import com.sina.push.response.Result;

import org.json.JSONObject;

/**
 * Reads the answers of the push HTTP service: {"result":"ok","gdid":"...","conn_type":"..."} or
 * {"error_code":N,"error":"..."}.
 */
public class ResponseParser {

    private static JSONObject toJson(String response) throws ProtocolException {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            throw new ProtocolException("bad response: " + response);
        }
    }

    public static void checkResponse(String response) throws ResponseException, ProtocolException {
        JSONObject json = toJson(response);
        // Only the presence of error_code counts: a body with error_code 0 still throws.
        if (json.has("error_code")) {
            throw new ResponseException(new PushResponse(json.optInt("error_code"), json.optString("error")));
        }
    }

    public static Result parseResult(String response) throws ProtocolException {
        JSONObject json = toJson(response);
        Result result = new Result();
        // parseResult does no error check of its own. Missing keys get optString's default rather
        // than an exception.
        result.setResult(json.optString("result"));
        result.setGdid(json.optString("gdid"));
        result.setConnType(json.optString("conn_type"));
        return result;
    }
}
