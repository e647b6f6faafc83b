/*
 * Empty class with no members and no behavior.
 */
package com.weibo.fm.ui.page;

class EmptyPlaceholder {
}
