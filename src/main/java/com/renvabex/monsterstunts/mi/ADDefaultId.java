package com.renvabex.monsterstunts.mi;

/**
 * The Xiaomi ad ids that createADs falls back to when the system config gives none.
 */
public class ADDefaultId {

    public static final String mi_default_appid = "mi-default-app";
    public static final String mi_default_banid = "mi-default-banner";
    public static final String mi_default_interid = "mi-default-inter";
    public static final String mi_default_videoid = "mi-default-video";
}
