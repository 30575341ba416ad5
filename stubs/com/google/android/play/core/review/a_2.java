// Stand-in for the Play Core review manager type that the launcher declares under the name a_2 (the library
// is not available here); the launcher only declares a field of it.
package com.google.android.play.core.review;

public interface a_2 {
}
