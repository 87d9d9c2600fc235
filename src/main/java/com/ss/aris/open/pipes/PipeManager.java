/*
 * Owns a fixed set of base pipes for the console. The constructor gives each pipe the context and
 * console and then starts it. search and getBasePipeById look pipes up, and destroy stops them
 * all. The order in which pipes are passed in is also the order search tries them.
 */
package com.ss.aris.open.pipes;

import android.content.Context;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the console's pipes from their onCreate to their onDestroy.
 */
public class PipeManager {

    private final List<BasePipe> pipes;

    public PipeManager(Context context, DeviceConsole console, BasePipe... pipes) {
        // Fixed-size list backed by the varargs array, so no pipe can be added later.
        this.pipes = Arrays.asList(pipes);
        for (BasePipe pipe : pipes) {
            pipe.context = context;
            pipe.console = console;
            // context and console are set before onCreate because onCreate may use them, as
            // ApplicationPipe does.
            pipe.onCreate();
        }
    }

    public BasePipe getBasePipeById(int id) {
        // The first pipe with that id wins; with no match the result is null.
        for (BasePipe pipe : pipes) {
            if (pipe.getId() == id) {
                return pipe;
            }
        }
        return null;
    }

    /**
     * The first pipe whose display name is the given name, case aside, or null.
     */
    public Pipe search(String name) {
        for (BasePipe base : pipes) {
            for (Pipe pipe : base.getAll()) {
                // Base pipes are tried in order, then each one's getAll order; a null name never
                // matches, so search(null) returns null.
                if (pipe.getDisplayName().equalsIgnoreCase(name)) {
                    return pipe;
                }
            }
        }
        return null;
    }

    public void destroy() {
        for (BasePipe pipe : pipes) {
            // Stops the pipes in the same order they were created.
            pipe.onDestroy();
        }
    }
}
