/*
 * Names one runnable target and passes icon lookup and execution back to the base pipe that made
 * it. It passes itself, so the base pipe can read the executable. Every field is fixed at
 * construction.
 */
package com.ss.aris.open.pipes.entity;

import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;

/**
 * One runnable entry of a base pipe, e.g. an installed app of the application pipe.
 */
public class Pipe {

    private final int id;
    private final String displayName;
    /**
     * PipeManager.search matches displayName, not this.
     */
    private final String searchableName;
    /**
     * For app pipes this is the package name.
     */
    private final String executable;
    private final BasePipe basePipe;

    public Pipe(int id, String displayName, String searchableName, String executable, BasePipe basePipe) {
        this.id = id;
        this.displayName = displayName;
        this.searchableName = searchableName;
        this.executable = executable;
        this.basePipe = basePipe;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSearchableName() {
        return searchableName;
    }

    public String getExecutable() {
        return executable;
    }

    public Drawable getDefaultIconDrawable() {
        return basePipe.getDefaultIcon(this);
    }

    /**
     * Any output goes to the console that the base pipe was given.
     */
    public void startExecution() {
        basePipe.startExecution(this);
    }
}
