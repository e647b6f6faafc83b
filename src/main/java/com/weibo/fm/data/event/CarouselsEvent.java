/*
 * Each construction overwrites the static fields, so they hold the latest event's type and id.
 */
package com.weibo.fm.data.event;

public class CarouselsEvent {

    public static int HOLDER_TYPE;
    public static long HOLDER_ID;

    public CarouselsEvent(int holderType, long holderId) {
        HOLDER_TYPE = holderType;
        HOLDER_ID = holderId;
    }
}
