package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * A pipe that opens an overlay when run without parameters.
 */
public abstract class OverlayPipe extends BasePipe {

    public OverlayPipe(int id) {
        super(id);
    }

    public abstract void onParamsEmpty(Pipe pipe, OutputCallback output);

    @Override
    protected void execute(Pipe pipe, OutputCallback output) {
        onParamsEmpty(pipe, output);
    }
}
