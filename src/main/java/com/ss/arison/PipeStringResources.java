/*
 * Exposes pipe name string ids as public constants.
 */
package com.ss.arison;

/**
 * The pipes' names.
 */
public class PipeStringResources {
    public static final int p_app_drawer = R.string.p_app_drawer;
    public static final int p_wallpaper = R.string.p_wallpaper;
}
