/*
 * Class initialization creates the single LocationManager lazily and only once.
 */
package com.weibo.fm.support.location;

class LocationManagerHolder {
    public static final LocationManager instance = new LocationManager();
}
