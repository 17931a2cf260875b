/*
 * Holds a movie load request as weak references to its ad and to the current request, so the
 * request lapses once both are collected. j writes back c and d; both are volatile because they
 * are written on the manager's side and read from other threads.
 */
package com.elvovia.ad.internal.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.context.l;

import java.lang.ref.WeakReference;

/** A movie load request for the ad a, within the current request b; told c bytes cached, d enough. */
public final class a {

    @NonNull public final WeakReference<com.elvovia.ad.internal.ad.a> a;
    @NonNull public final WeakReference<l> b;
    public volatile int c;
    public volatile boolean d;

    public a(@NonNull com.elvovia.ad.internal.ad.a ad, @Nullable l request) {
        this.a = new WeakReference<>(ad);
        this.b = new WeakReference<>(request);
    }

    /** Still wanted: what it refers to is still there. */
    public boolean a() {
        // A request built with a null l has an empty b, so only its ad keeps it wanted.
        return a.get() != null || b.get() != null;
    }
}
