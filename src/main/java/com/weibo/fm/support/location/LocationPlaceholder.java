/*
 * Declares an empty package-private class with no members.
 */
package com.weibo.fm.support.location;

class LocationPlaceholder {
}
