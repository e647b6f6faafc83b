package com.sina.push.network;

/**
 * Kind of the active network; PushPreferences stores the ordinal, so the order is fixed.
 */
public enum NetworkType {
    /**
     * Append new kinds at the end. Reordering changes the meaning of the stored ordinals.
     */
    MOBILE, WIFI, UNKNOW
}
