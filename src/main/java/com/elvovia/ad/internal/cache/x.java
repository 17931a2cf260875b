/*
 * Carries the configuration handed out through the hub; here it holds only the movie-cache fetch
 * size b.d.
 */
package com.elvovia.ad.internal.cache;

import androidx.annotation.NonNull;

/** The ad configuration. */
public final class x {

    /** d: how many bytes one fetch of a task without priority may take. */
    public static final class b {

        public final int d;

        public b(int d) {
            this.d = d;
        }
    }

    @NonNull public final b b;

    public x(@NonNull b movieCache) {
        this.b = movieCache;
    }
}
