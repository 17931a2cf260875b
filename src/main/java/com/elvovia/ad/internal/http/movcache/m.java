/*
 * Tracks one movie's download: the cached byte count k, the state m, the requests j waiting on it
 * and the fetch h in flight. Fetch threads append blocks through a(bytes, count, size). When a
 * fetch ends, b(success) is posted to d.a; it picks the next state from the live requests and
 * reports to each of them. Fields shared with fetch threads are read and changed under g.
 */
package com.elvovia.ad.internal.http.movcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.cache.o;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One movie's download task, read and written under the lock g. States m: 1 queued, 2 fetching,
 * 3 idle (every live request has what it needs), 4 whole, 5 waiting to try again after a failure.
 */
public final class m {

    @NonNull public final s a;
    @NonNull public final o b;
    @NonNull public final com.elvovia.ad.internal.http.connection.b c;
    @NonNull public final MovieResourceCacheDownloadManager d;
    /**
     * The per-fetch byte limit taken from the configuration when the task was made; the tests see
     * 250,000 before any configuration arrives, and a later configuration does not change it.
     */
    public final int e_3;
    /** The movie's size. */
    public int f;
    @NonNull public final Object g = new Object();
    @Nullable public com.elvovia.ad.internal.http.client.a h;
    @NonNull public ArrayList<i> j = new ArrayList<>();
    public int k;
    public int m = 1;
    public boolean n;
    /**
     * Set once some request asks for priority, after which f() reports level 3.
     */
    public boolean p_3;
    /**
     * Retry count: e() waits 1000 × (q + 1) ms, so 1000 ms before the first retry and 2000 ms
     * before the second; the tests expect 1 after one retry.
     */
    public int q;

    public m(@NonNull s a, @NonNull o b, int k,
            @NonNull com.elvovia.ad.internal.http.connection.b c,
            @NonNull MovieResourceCacheDownloadManager d, int f) {
        this.a = a;
        this.b = b;
        this.k = k;
        this.c = c;
        this.d = d;
        this.e_3 = f;
    }

    /** Live: not whole yet, and some request is still wanted. */
    public boolean h() {
        synchronized (g) {
            for (final i request : j) {
                // Since !n is checked inside the loop, a whole task is never live, and neither is
                // a task with no requests.
                if (!n && request.e()) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean i() {
        synchronized (g) {
            return m == 1;
        }
    }

    /** The level: 3 once a request asked for priority. */
    public int f() {
        synchronized (g) {
            return p_3 ? 3 : 1;
        }
    }

    /** How long a waiting task waits before it is tried again, in ms. */
    public long e() {
        synchronized (g) {
            return 1000L * (q + 1);
        }
    }

    public void k() {
        synchronized (g) {
            // Only an idle task goes back to the queue; a task that is fetching, whole or waiting
            // keeps its state.
            if (m == 3) {
                m = 1;
            }
        }
    }

    public void a(@NonNull byte[] bytes, int count, int size) throws IOException {
        synchronized (g) {
            b.a(bytes, count);
            // f is overwritten with the size reported with each block. With a 3000-byte movie and
            // 2000 bytes already cached, a 1000-byte block brings k to 3000 ≥ 3000, so the marker
            // is written and n is set.
            k += count;
            f = size;
            if (k >= size) {
                b.c();
                n = true;
            }
        }
    }

    /** The fetch h has ended. */
    public void a(final boolean success) {
        // Runs on the fetch thread and only hands b on to d.a, so the state change and the reports
        // happen wherever d.a runs them.
        d.a.post(() -> b(success));
    }

    private void b(boolean success) {
        // The live requests and the counts are copied under g, and the reports go out after g is
        // released, so no request callback runs while the lock is held.
        final ArrayList<i> live = new ArrayList<>();
        final int bytesCached;
        final boolean whole;
        synchronized (g) {
            h = null;
            boolean more = false;
            for (final i request : j) {
                if (request.e()) {
                    live.add(request);
                    more |= request.a(k);
                }
            }
            // Whole takes precedence over failure, so a fetch that failed after the last byte
            // still ends in 4. Otherwise a failure gives 5, a live request that needs more gives
            // 1, and none gives 3.
            m = n ? 4 : !success ? 5 : more ? 1 : 3;
            bytesCached = k;
            whole = n;
        }
        for (final i request : live) {
            // enough is worked out per request: with 1500 bytes cached, a request whose threshold
            // is 1000 is told enough, while one without a threshold is not.
            request.a(bytesCached, whole, f, !request.a(bytesCached));
        }
        // The task is removed from d.h before d.c() is called, so d.h no longer holds it when
        // d.c() runs.
        d.h.remove(this);
        d.c();
    }
}
