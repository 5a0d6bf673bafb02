/*
 * Callback the share popup calls with the view id of the tapped target row.
 */
package com.telbevik.share.utils;

public interface PopItemClick {
    void itemClick(int viewId);
}
