/*
 * Adapts an http.a load request to i. It stays wanted while its ad or its current request is
 * alive, has priority while the current request is alive, and on each report has c and d written.
 */
package com.elvovia.ad.internal.http.movcache;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.context.l;

/** The i of an http.a request. */
public final class j implements i {

    @NonNull public final com.elvovia.ad.internal.http.a a;

    public j(@NonNull com.elvovia.ad.internal.http.a request) {
        this.a = request;
    }

    @Override
    public boolean e() {
        return a.a();
    }

    @Override
    public boolean d() {
        return a.b.get() != null;
    }

    @Override
    public boolean a(int bytesCached) {
        final l currentRequest = a.b.get();
        final com.elvovia.ad.internal.ad.a ad =
                currentRequest != null ? currentRequest.b : a.a.get();
        // The current request's ad is used before the request's own. With a playable threshold of
        // 1000, 500 cached still needs more and 1000 cached does not; an ad without g always needs
        // more.
        return ad != null && !(ad.a() && bytesCached >= ad.g.b);
    }

    @Override
    public void a(int bytesCached, boolean whole, int f, boolean enough) {
        a.c = bytesCached;
        // A whole movie counts as enough even for an ad that has no threshold.
        a.d = whole || enough;
    }
}
