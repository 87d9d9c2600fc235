/*
 * Turns every launchable activity into a Pipe whose executable is its package name, and launches
 * that package when the pipe runs. onCreate fills the list from the package manager and registers
 * a receiver for package add and remove broadcasts. onDestroy unregisters it, so the two calls
 * must come in pairs. Each change updates the list and posts events on the default EventBus. The
 * events carry the very Pipe instance the list holds, so subscribers can match it by identity.
 */
package indi.shinado.piping.pipes.impl.search.applications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;
import indi.shinado.piping.pipes.system.AppInstallChangeEvent;

/**
 * The launchable apps, one pipe each, kept current by a package receiver that posts each change
 * with the same Pipe instance that the list holds.
 */
public class ApplicationPipe extends BasePipe {

    /**
     * Current app pipes; changed only by onCreate and the receiver.
     */
    private final List<Pipe> apps = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // For the data "package:<name>" this is the package name alone.
            String pkg = intent.getData().getSchemeSpecificPart();
            EventBus bus = EventBus.getDefault();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // load queries only this package's launcher activities, so a package with two
                // launchers adds two pipes.
                for (Pipe pipe : load(pkg)) {
                    apps.add(pipe);
                    bus.post(new AppInstallChangeEvent(2, pipe));
                    bus.post(new OnAppAddEvent(pipe));
                }
            } else {
                // Loops over a copy because apps changes inside the loop; every pipe of the
                // package is removed.
                for (Pipe pipe : new ArrayList<>(apps)) {
                    if (pipe.getExecutable().equals(pkg)) {
                        apps.remove(pipe);
                        bus.post(new AppInstallChangeEvent(1, pipe));
                        bus.post(new OnAppRemoveEvent(pipe));
                    }
                }
            }
        }
    };

    public ApplicationPipe(int id) {
        super(id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses context, which PipeManager sets before it calls onCreate.
        apps.addAll(load(null));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }

    /**
     * The MAIN/LAUNCHER activities of one package, or of all when pkg is null.
     */
    private List<Pipe> load(String pkg) {
        PackageManager pm = context.getPackageManager();
        // setPackage(null) leaves the query open to all packages.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<Pipe> list = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String label = info.loadLabel(pm).toString();
            // The label is both display and searchable name, so typing an app's label runs it.
            list.add(new Pipe(id, label, label, info.activityInfo.packageName, this));
        }
        return list;
    }

    /**
     * A new list, which the caller may sort.
     */
    @Override
    public List<Pipe> getAll() {
        // Only the apps: the default pipe "apps" is left out, so the console cannot run this base
        // pipe by that name.
        return new ArrayList<>(apps);
    }

    @Override
    public String getDisplayName() {
        return "apps";
    }

    @Override
    public int resolveDefaultIcon(Pipe pipe) {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public Drawable getDefaultIcon(Pipe pipe) {
        try {
            // The app's own icon; a package gone since loading falls back to sym_def_app_icon
            // through resolveDefaultIcon.
            return context.getPackageManager().getApplicationIcon(pipe.getExecutable());
        } catch (PackageManager.NameNotFoundException e) {
            return super.getDefaultIcon(pipe);
        }
    }

    @Override
    protected void execute(Pipe pipe, OutputCallback output) {
        // null when the package has no launch activity or is gone, and then nothing starts; output
        // is never written.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pipe.getExecutable());
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
