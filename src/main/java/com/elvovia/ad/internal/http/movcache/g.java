/*
 * A delayed wake-up that calls the manager's static a(manager) only while manager.i is still the
 * same token object, compared by identity; once the manager stores a new token, any older pending
 * wake-up does nothing.
 */
package com.elvovia.ad.internal.http.movcache;

import androidx.annotation.NonNull;

/** The delayed wake-up that a() posts: it runs only while the manager's token is still b. */
final class g implements Runnable {

    @NonNull private final MovieResourceCacheDownloadManager a;
    @NonNull private final Object b;

    g(@NonNull MovieResourceCacheDownloadManager manager, @NonNull Object token) {
        this.a = manager;
        this.b = token;
    }

    @Override
    public void run() {
        if (a.i == b) {
            MovieResourceCacheDownloadManager.a(a);
        }
    }
}
