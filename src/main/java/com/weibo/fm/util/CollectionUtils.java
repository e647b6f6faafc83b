/*
 * Null-safe non-empty checks for collections and maps; both methods synchronize on the class
 * object.
 */
package com.weibo.fm.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    public static synchronized boolean isNotEmpty(Collection<?> collection) {
        return collection != null && collection.size() > 0;
    }

    public static synchronized boolean isNotEmpty(Map<?, ?> map) {
        return map != null && map.size() > 0;
    }
}
