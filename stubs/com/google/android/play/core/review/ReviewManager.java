// Stand-in for Play Core's ReviewManager (the library is not available here); the launcher only declares a
// field of it.
package com.google.android.play.core.review;

public interface ReviewManager {
}
