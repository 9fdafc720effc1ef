package com.belnovio.android.common;

/**
 * Stands in for the host app's list of its app flavours.
 */
public enum AppType {
    JalroNor, JalroNorBaby, JalroNorBabyHD
}
