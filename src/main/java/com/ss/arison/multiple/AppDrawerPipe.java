/*
 * An action pipe that, when run, asks the console to open its app drawer, and does nothing if the
 * console is not an AppDrawerConsole. Its label comes from a string resource, and it returns false
 * from shouldApplyColor for its icon.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.AppDrawerConsole;
import com.ss.arison.PipeIconResources;
import com.ss.arison.PipeStringResources;

public class AppDrawerPipe extends SimpleActionPipe {

    public AppDrawerPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe pipe, OutputCallback output) {
        if(console instanceof AppDrawerConsole){
            ((AppDrawerConsole) console).openAppDrawer();
        }
    }

    @Override
    public String getDisplayName() {
        return context.getString(PipeStringResources.p_app_drawer);
    }

    @Override
    public int resolveDefaultIcon(Pipe pipe) {
        return PipeIconResources.ic_p_app_drawer2;
    }

    @Override
    protected boolean shouldApplyColor() {
        return false;
    }
}
