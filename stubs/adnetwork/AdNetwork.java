/*
 * Stand-in for the ad network SDK, which the app does not name and this build does not have. It is
 * not an ad service: its banner is a placeholder view showing the word "Ad", it becomes ready a
 * moment after it is started, and it never has an interstitial to show.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {

    private boolean ready;

    /**
     * Becomes ready on the main thread's next turn, then runs onReady.
     */
    public void start(final Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                onReady.run();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public View createBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    /**
     * The stand-in has no interstitials: a load leaves nothing loaded.
     */
    public void loadInterstitial() {
    }

    public boolean isInterstitialLoaded() {
        return false;
    }
}
