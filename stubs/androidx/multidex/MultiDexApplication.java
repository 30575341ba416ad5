// Stand-in for androidx.multidex's MultiDexApplication (not on Maven Central): a plain Application, since the
// class path here needs no extra dex files.
package androidx.multidex;

import android.app.Application;

/**
 * It has no attachBaseContext override, unlike androidx's class, which calls MultiDex.install
 * there.
 */
public class MultiDexApplication extends Application {
}
