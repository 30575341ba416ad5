/*
 * Wraps a splash view handed in through attach and changes it only through tasks posted to the UI
 * thread.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The splash layout laid over the game while it loads. Each loading step the game reports moves
 * its progress bar on; when the game is loaded the layout is taken away. Both happen on the UI
 * thread, whichever thread reports them.
 */
public class LoadingScreen {
    private final Activity activity;
    private final LauncherConfig.LoadingSettings settings;
    /**
     * Null until attach. Both posted tasks read these fields when they run, not when they are
     * posted, so attach only has to come before the tasks run.
     */
    private ViewGroup parent = null;
    private View screen = null;
    private ProgressBar progressBar = null;

    public LoadingScreen(Activity activity, LauncherConfig.LoadingSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    public void attach(ViewGroup parent, View screen, ProgressBar progressBar) {
        this.parent = parent;
        this.screen = screen;
        this.progressBar = progressBar;
    }

    public void advance() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Before attach there is no bar, so a reported step is dropped, not saved for
                // later.
                if (progressBar != null)
                    progressBar.incrementProgressBy(settings.progressStep);
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A screen given to attach needs a non-null parent, because removeView is called
                // on it.
                if (screen != null)
                    parent.removeView(screen);
                // Cleared so that a second hide finds nothing and does not try to remove the view
                // again.
                screen = null;
            }
        });
    }
}
