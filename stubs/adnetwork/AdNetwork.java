// Plain stand-in for the ad network SDK (not rebuilt): loads succeed at once and render a labelled box.
package adnetwork;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {
    public interface Listener {
        void onLoaded(String adUnitId);

        void onError(String message);
    }

    private AdNetwork() {
    }

    public static void initialize(Context context, Runnable onStarted) {
        onStarted.run();
    }

    public static void loadNative(String adUnitId, Listener listener) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onError("no ad unit id");
        } else {
            listener.onLoaded(adUnitId);
        }
    }

    public static View render(Context context, String adUnitId) {
        TextView view = new TextView(context);
        view.setText("Ad: " + adUnitId);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF333333);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
