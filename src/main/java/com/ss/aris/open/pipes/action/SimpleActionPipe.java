package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * A pipe that runs one action when executed.
 */
public abstract class SimpleActionPipe extends BasePipe {

    public SimpleActionPipe(int id) {
        super(id);
    }

    protected abstract void doExecute(Pipe pipe, OutputCallback output);

    /**
     * Whether the icon takes the pipe color.
     */
    protected boolean shouldApplyColor() {
        return true;
    }

    @Override
    protected void execute(Pipe pipe, OutputCallback output) {
        doExecute(pipe, output);
    }
}
