/*
 * An action pipe that hands execution to the host context's wallpaper picker, but only when that
 * context implements ISelectWallpaper. Whether color is applied depends on a package name read
 * from remote config.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.console.functionality.ISelectWallpaper;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.PipeIconResources;
import com.ss.arison.PipeStringResources;

import app.remoteconfig.RemoteConfigHelper;

public class WallpaperPipe extends SimpleActionPipe {

    /**
     * Read once, when the pipe is constructed; later changes to the remote value are not seen by
     * this instance.
     */
    private String wallpaperPackageName = new RemoteConfigHelper().getString(RemoteConfigHelper.Companion.getWppAppPkgName());

    public WallpaperPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe pipe, OutputCallback output) {
        if(context instanceof ISelectWallpaper){
            ((ISelectWallpaper) context).selectWallpaper();
        }
    }

    @Override
    public String getDisplayName() {
        return context.getString(PipeStringResources.p_wallpaper);
    }

    @Override
    public int resolveDefaultIcon(Pipe pipe) {
        return PipeIconResources.ic_p_wallpaper;
    }

    @Override
    protected boolean shouldApplyColor() {
        // Color is applied only while no wallpaper package name is configured.
        return wallpaperPackageName.isEmpty();
    }
}
