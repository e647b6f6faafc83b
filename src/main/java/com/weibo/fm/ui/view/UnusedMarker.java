/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.weibo.fm.ui.view;

class UnusedMarker
{
}
