/*
 * Holds the API and push base URLs plus two push URL templates.
 */
package com.weibo.fm.data.config;

import com.weibo.fm.util.AppPrefs;

/**
 * API地址配置.
 *
 */
public class ApiUrls {

    /**
     * A system property overrides each base; without it AppPrefs.isTest() picks the test or live
     * host, once at class load.
     */
    public static final String API_BASE_URL = System.getProperty("fm.api.base", AppPrefs.isTest() ?
            "https://audio-test.example/api/" :
            "https://audio.example/api/");

    public static final String PUSH_BASE_URL = System.getProperty("fm.push.base", AppPrefs.isTest() ?
            "https://notify-test.example/api/" : "https://notify.example/api/");


    /**
     * String.format fills the slots in order: device, old client ID, new client ID.
     */
    public static final String REGISTER_UPDATE_URL = PUSH_BASE_URL + "register/update?cdAppid=YOUR_APP_ID&token=YOUR_PUSH_TOKEN&device=%s" +
            "&oldClientId=%s&newClientId=%s";

    public static final String TAG_ADD_URL = PUSH_BASE_URL + "tag/add2?cdAppid=YOUR_APP_ID&token=YOUR_PUSH_TOKEN&device=%s&clientId=%s&tagName=sampleapp&aid=%s&tagType=TEXT" +
            "&textValues=android";

}
