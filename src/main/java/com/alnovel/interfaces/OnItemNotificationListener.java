/*
 * Callback with no arguments, so implementers learn only that the event fired.
 */
package com.alnovel.interfaces;

public interface OnItemNotificationListener {
    void getItemNotificationListener();
}
