/*
 * Lets a caller trigger wallpaper selection with one call and no result.
 */
package com.ss.aris.open.console.functionality;

public interface ISelectWallpaper {

    void selectWallpaper();
}
