/*
 * Fetches one byte range of a movie on a new thread and passes each block to task b, then reports
 * once to b whether the fetch ended without error. The fetch stops between blocks once a() sets d.
 */
package com.elvovia.ad.internal.http.client;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.http.movcache.m;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** One fetch, on a thread of its own: from byte e, at most f bytes (0: to the end), into the task b. */
public final class a implements Runnable {

    @NonNull public final s a;
    @NonNull public final m b;
    @NonNull public final com.elvovia.ad.internal.http.connection.b c;
    /** Stopped early. */
    public volatile boolean d;
    public int e;
    public int f;

    public a(@NonNull s a, @NonNull m b, @NonNull com.elvovia.ad.internal.http.connection.b c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * Each call starts a new thread on this same object, so e and f must be set before it starts,
     * as they are here.
     */
    public void b(int offset, int limit) {
        this.e = offset;
        this.f = limit;
        new Thread(this).start();
    }

    public void a() {
        d = true;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            final HttpURLConnection connection = c.a(a.a);
            try {
                // With e 1000 and f 500 the header reads bytes=1000-1499; with f 0 it reads
                // bytes=1000-, which asks for everything to the end.
                connection.setRequestProperty("Range",
                        "bytes=" + e + "-" + (f > 0 ? e + f - 1 + "" : ""));
                // Only a 206 partial response is accepted, so a server that ignores Range and
                // answers 200 counts as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                final String range = connection.getHeaderField("Content-Range");
                // The total size comes after the slash, e.g. 3000 from "bytes 1000-1499/3000"; a
                // missing header or a "*" throws, and the fetch is treated as failed.
                final int size = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1));
                final InputStream in = connection.getInputStream();
                final byte[] block = new byte[8192];
                // A stop is noticed only between blocks, and a stopped fetch still leaves the loop
                // as a success, so it does not count as a failure.
                for (int count; !d && (count = in.read(block)) > 0; ) {
                    b.a(block, count, size);
                }
                success = true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException error) {
        }
        // Reached exactly once per run, also after a failure in the task's own write; m.a then
        // posts the follow-up onto the manager.
        b.a(success);
    }
}
