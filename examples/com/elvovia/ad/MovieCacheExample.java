/*
 * Caches two movies through MovieResourceCacheDownloadManager and prints what each request was
 * told. Both movies are zero-filled files that MovieHost serves by URL. Only the first request
 * carries the current request l, which makes its task ask for priority; the other is limited by
 * the configured fetch size. Each request goes to the manager through manager.a, and the results
 * are read after a fixed wait.
 */
package com.elvovia.ad;

import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.cache.x;
import com.elvovia.ad.internal.context.l;
import com.elvovia.ad.internal.http.a;
import com.elvovia.ad.internal.http.movcache.MovieResourceCacheDownloadManager;
import com.elvovia.ad.internal.storage.d;
import com.elvovia.ad.internal.util.f;

import host.MovieHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Two ads' movies cached from the movie host stand-in, the shown ad's with priority. */
@RunWith(RobolectricTestRunner.class)
public class MovieCacheExample {

    @Test
    public void run() throws Exception {
        final File movies = Files.createTempDirectory("movies").toFile();
        // 600,000 bytes for the shown ad and 300,000 for the other, so both need more than one
        // 100,000-byte fetch unless they have priority.
        Files.write(new File(movies, "shown.mp4").toPath(), new byte[600_000]);
        Files.write(new File(movies, "later.mp4").toPath(), new byte[300_000]);
        final MovieHost host = new MovieHost(movies);
        final d storage = new d(RuntimeEnvironment.getApplication().getCacheDir());
        final com.elvovia.ad.internal.hub.a hub = new com.elvovia.ad.internal.hub.a();
        final MovieResourceCacheDownloadManager manager = new MovieResourceCacheDownloadManager(
                storage, new com.elvovia.ad.internal.http.connection.b(), hub);
        // The manager takes this setting from the hub: each fetch without priority takes at most
        // 100,000 bytes, while the tests show a priority fetch has no limit.
        hub.a(new x(new x.b(100_000)));

        final com.elvovia.ad.internal.ad.a[] ads = {
                new com.elvovia.ad.internal.ad.a(CreativeType.MOVIE, 0, new s(host.url("shown.mp4")), null),
                new com.elvovia.ad.internal.ad.a(CreativeType.MOVIE, 0, new s(host.url("later.mp4")), null)};
        final l current = new l(ads[0]);
        // Only the first request holds l, so j.d() reports priority for it alone; the second is
        // kept alive only by its ad.
        final a[] requests = {new a(ads[0], current), new a(ads[1], null)};
        for (final a request : requests) {
            // The static a(manager, request) is called inside manager.a's post, as the tests also
            // do, and its f result tells whether a download was queued.
            manager.a.post(() -> {
                final f result = MovieResourceCacheDownloadManager.a(manager, request);
                System.out.println("success " + result.a + ", error " + result.b + ", queued " + result.c);
            });
        }
        // Nothing signals completion, so a fetch that is still running after two seconds shows a
        // partial byte count below.
        Thread.sleep(2000);
        System.out.println("serving " + current.b.k.a);
        for (int n = 0; n < ads.length; n++) {
            System.out.println(ads[n].k.a + ": " + storage.a(ads[n].k).a.length() + " bytes cached; told "
                    + requests[n].c + " bytes, has what it needs: " + requests[n].d);
        }
        host.stop();
    }
}
