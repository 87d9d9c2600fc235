package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.ArrayList;
import java.util.List;

/**
 * A pipe the console runs by its display name. PipeManager hands it the context and the console
 * before onCreate.
 */
public abstract class BasePipe {

    public interface OutputCallback {
        void onOutput(String output);
    }

    protected final int id;
    protected Context context;
    protected DeviceConsole console;
    private Pipe defaultPipe;

    public BasePipe(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getDisplayName();

    public abstract int resolveDefaultIcon(Pipe pipe);

    protected abstract void execute(Pipe pipe, OutputCallback output);

    public Drawable getDefaultIcon(Pipe pipe) {
        return context.getDrawable(resolveDefaultIcon(pipe));
    }

    public Pipe getDefaultPipe() {
        if (defaultPipe == null) {
            String name = getDisplayName();
            defaultPipe = new Pipe(id, name, name, name, this);
        }
        return defaultPipe;
    }

    /**
     * The pipes the console may run by name: the default pipe, unless a subclass has its own.
     */
    public List<Pipe> getAll() {
        List<Pipe> list = new ArrayList<>();
        list.add(getDefaultPipe());
        return list;
    }

    public void startExecution(Pipe pipe) {
        execute(pipe, console::display);
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
