/*
 * Gives static access to two lazily built place indexes: one for entries before the foreign marker
 * and one for entries after it. It also holds the delimiter splitter the parser uses. Each index
 * sits behind a SoftReference and is rebuilt from the asset once the collector has cleared it.
 * Both public lookups are static synchronized, so index building and queries run one at a time.
 */
package com.weibo.fm.support.location;

import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class GeoLookup {
    private static SoftReference<CityIndex> domesticCache = null;
    private static SoftReference<CityIndex> foreignCache = null;

    /**
     * Called only from the synchronized lookups below, which keeps two threads from building the
     * same index at once.
     */
    private static CityIndex getIndex(Resources res, boolean domestic) {
        CityIndex index;
        if (domestic) {
            index = null == domesticCache ? null : domesticCache.get();
            if (null == index) {
                index = new CityIndex(res, true);
                domesticCache = new SoftReference<CityIndex>(index);
            }
            return index;
        } else {
            index = null == foreignCache ? null : foreignCache.get();
            if (null == index) {
                index = new CityIndex(res, false);
                foreignCache = new SoftReference<CityIndex>(index);
            }
            return index;
        }
    }

    public static synchronized String findNearestCity(Resources res, double lat, double lng) {
        // If either coordinate equals Double.MIN_VALUE, the method returns null without loading
        // any index.
        if (Double.MIN_VALUE == lng || Double.MIN_VALUE == lat) return null;
        String[] domesticResult = getIndex(res, true).findNearest(lat, lng);
        String[] foreignResult = getIndex(res, false).findNearest(lat, lng);
        double dom = Double.parseDouble(domesticResult[1]);
        // The foreign name wins only when strictly closer; a tie goes to the domestic one.
        return Double.parseDouble(foreignResult[1]) < dom ? foreignResult[0] : domesticResult[0];
    }

    public static synchronized String findCityCode(Resources res, String city, String address) {
        if (null == res || TextUtils.isEmpty(city)) return null;
        // Foreign entries are tried first; the domestic index is consulted only when the foreign
        // one returns null.
        String cityCode = getIndex(res, false).getCityCode(city);
        if (cityCode == null) {
            cityCode = getIndex(res, true).getCityCode(city);
        }
        return cityCode;
    }

    /**
     * Keeps empty pieces before and between delimiters but drops one trailing empty piece, so
     * "a##b#" gives ["a", "", "b"]. Null or "" gives an empty array, and a string without the
     * delimiter gives itself.
     */
    public static String[] splitString(String str, char delim) {
        String[] strs = null;
        if (str == null) {
            strs = new String[0];
        } else if (str.length() == 0) {
            strs = new String[0];
        } else {
            ArrayList<String> parts = new ArrayList<String>();
            int index = str.indexOf(delim);
            if (index == -1) {
                strs = new String[1];
                strs[0] = str;
            } else {
                int lastIndex = 0;
                while (index < str.length() && index != -1) {
                    String part = str.substring(lastIndex, index);
                    parts.add(part);
                    lastIndex = index + 1;
                    index = str.indexOf(delim, lastIndex);
                }
                String part = str.substring(lastIndex);
                if (part.length() != 0) parts.add(part);

                strs = new String[parts.size()];
                parts.toArray(strs);
            }
        }
        return strs;
    }
}
