/*
 * Declares the console abilities beyond a DeviceConsole: showing a View as a floating overlay or a
 * terminal tab tied to a Pipe, showing strings and files in window overlays, listing folders,
 * toggling auto typing and blind mode, registering input callbacks, and running a list of files
 * from a start index. The nested interfaces are the callbacks that report overlay close and focus
 * changes and window dismissal, and that run work before execution.
 */
package com.ss.aris.open.console.impl;

import android.view.View;

import com.ss.aris.open.console.InputCallback;
import com.ss.aris.open.pipes.entity.Pipe;

import java.io.File;
import java.util.List;

public interface AdvanceConsole extends DeviceConsole {

    interface ViewEventCallback{
        boolean onViewClosed();
        void onFocusChange(boolean focused);
    }

    interface WindowEventCallback{
        void onDismiss();
    }

    interface DoBeforeExecute{
        void then();
    }

    Overlay displayOverlay(View view, Pipe pipe, int width, int height, ViewEventCallback overlayEvents);

    /**
     * Callers such as FolderPipe cast the result to their own overlay view type and treat null as
     * no overlay open for that pipe.
     */
    View getOverlayByPipe(Pipe pipe);

    ITab displayViewInTerminal(View view, Pipe pipe);

    void removeOverlay(View view);

    void enableAutoTypingEffect();

    void disableAutoTypingEffect();

    void blindMode();

    void quitBlind();

    Overlay displayStringInWindowOverlay(String content);

    Overlay displayInstantStringInWindowOverlay(String content, WindowEventCallback windowEventCallback);

    Overlay displayFileInWindowOverlay(String file);

    void displayFolder(File currentDir);

    void addInputCallback(InputCallback callback);

    void removeInputCallback(InputCallback callback);

    void execute(List<ArisFile> files, int startIndex);

    void doBeforeExecute(DoBeforeExecute runnable);
}
