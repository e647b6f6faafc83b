/*
 * Contract for any item that supplies a string label.
 */
package com.weibo.fm.ui.page;

public interface LabeledItem {
    String getLabel();
}
