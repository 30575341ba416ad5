/*
 * Online score controller whose constructor, connect and disconnect do nothing and keep no state.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;

/**
 * Online scores under the given key. No sign-in or score service is built in (a stand-in):
 * connecting does nothing.
 */
public class ScoreController {
    public ScoreController(Activity activity, String key) {
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
