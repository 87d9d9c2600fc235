/*
 * Exposes the pipe icon drawable ids as public constants for code that needs them.
 */
package com.ss.arison;

/**
 * The pipes' icons.
 */
public class PipeIconResources {
    public static final int ic_p_folder = R.drawable.ic_p_folder;
    public static final int ic_p_app_drawer2 = R.drawable.ic_p_app_drawer2;
    public static final int ic_p_wallpaper = R.drawable.ic_p_wallpaper;
}
