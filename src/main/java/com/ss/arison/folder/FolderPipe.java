/*
 * A folder pipe opens a folder overlay when it is invoked with no parameters, and keeps any open
 * overlay in step with apps being added or removed. It registers on the default EventBus in
 * onCreate and unregisters in onDestroy, so the subscriber methods get events only between those
 * two calls. Each handler looks up the overlay shown for the default pipe and passes the event's
 * pipe to it. Nothing happens when the console is not an AdvanceConsole or no overlay is open.
 */
package com.ss.arison.folder;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.pipes.action.OverlayPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.PipeIconResources;

import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FolderPipe extends OverlayPipe {

    public FolderPipe(int id){
        super(id);
    }

    @Subscribe
    public void onAppAdded(OnAppAddEvent event){
        if(console instanceof AdvanceConsole){
            // The cast assumes the overlay stored for the default pipe is a FolderOverlayView; any
            // other view type would throw ClassCastException here.
            FolderOverlayView fview = (FolderOverlayView)((AdvanceConsole)console).getOverlayByPipe(getDefaultPipe());
            if(fview!=null){
                fview.addPipe(event.pipe);
            }
        }
    }

    @Subscribe
    public void onAppRemove(OnAppRemoveEvent event){
        if(console instanceof AdvanceConsole){
            FolderOverlayView fview = (FolderOverlayView)((AdvanceConsole)console).getOverlayByPipe(getDefaultPipe());
            if(fview!=null){
                fview.removePipe(event.pipe);
            }
        }
    }

    private void displayGuide() {
    }

    @Override
    public String getDisplayName() {
        return "folder";
    }

    @Override
    public int resolveDefaultIcon(Pipe pipe) {
        return PipeIconResources.ic_p_folder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus keeps a reference to the destroyed pipe and goes on calling its
        // handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onParamsEmpty(Pipe pipe, OutputCallback output) {
        if(console instanceof AdvanceConsole) {
            // A console without overlay support gets no output at all. The callback returns true
            // from onViewClosed and ignores focus changes.
            FolderOverlays.show(context, pipe, (AdvanceConsole) console, new AdvanceConsole.ViewEventCallback() {
                @Override
                public boolean onViewClosed() {
                    return true;
                }

                @Override
                public void onFocusChange(boolean focused) {

                }
            });
        }
    }
}
