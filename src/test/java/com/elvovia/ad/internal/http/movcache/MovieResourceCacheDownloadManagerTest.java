/*
 * Drives MovieResourceCacheDownloadManager against movies that MovieHost serves from one temporary
 * folder, with the cache in another. Work that touches the manager's state is posted to manager.a
 * through onHandler and waited for, while await polls for what the fetch threads report back into
 * the requests. Ads and current requests are kept in held so that the weak references in http.a
 * stay set throughout a test.
 */
package com.elvovia.ad.internal.http.movcache;

import static org.junit.Assert.*;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.cache.o;
import com.elvovia.ad.internal.cache.x;
import com.elvovia.ad.internal.context.l;
import com.elvovia.ad.internal.http.a;
import com.elvovia.ad.internal.storage.d;
import com.elvovia.ad.internal.util.f;

import host.MovieHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MovieResourceCacheDownloadManagerTest {

    @Rule public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Strong references to every ad and l made here, because http.a holds them only weakly and a
     * collected ad would make its request look gone.
     */
    private final ArrayList<Object> held = new ArrayList<>();
    private File movies;
    private MovieHost host;
    private d storage;
    private final com.elvovia.ad.internal.hub.a hub = new com.elvovia.ad.internal.hub.a();
    private MovieResourceCacheDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        movies = folder.newFolder("movies");
        host = new MovieHost(movies);
        storage = new d(new File(folder.getRoot(), "cache"));
        manager = new MovieResourceCacheDownloadManager(
                storage, new com.elvovia.ad.internal.http.connection.b(), hub);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void cachesAnAdsMovie() throws Exception {
        final byte[] movie = movie("ad.mp4", 300_000);
        final a request = request("ad.mp4", true, 0);
        final f result = onHandler(() -> {
            final f queued = ask(request);
            // A priority request's fetch has limit 0, so it runs to the end in one go.
            assertEquals(0, manager.h.get(0).h.f);
            return queued;
        });
        assertTrue(result.a);
        // c is TRUE because a download was queued.
        assertEquals(Boolean.TRUE, result.c);
        await(() -> request.d);
        assertEquals(movie.length, request.c);
        // The cache file must match the served movie byte for byte.
        assertArrayEquals(movie, Files.readAllBytes(cache("ad.mp4").a.toPath()));
    }

    @Test
    public void noDownloadOrAnError() throws Exception {
        // An IMAGE creative has no movie to fetch.
        assertNoDownload(new a(ad(CreativeType.IMAGE, 0, "image", 0), null));
        // An ad whose F is 3 gets no download either.
        assertNoDownload(new a(ad(CreativeType.MOVIE, 3, "f3", 0), null));
        final a gone = request("gone", false, 0);
        // Once the ad's reference is cleared, and with no current request, the request is gone.
        gone.a.clear();
        assertNoDownload(gone);
        // b() makes the cache folder, then c() writes the whole marker, so the movie already
        // counts as cached.
        cache("whole").b();
        cache("whole").c();
        assertNoDownload(request("whole", false, 0));
        // 100 bytes already cached meet the playable threshold of 100 below, so nothing more is
        // needed.
        cache("part").a(new byte[100], 100);
        assertNoDownload(request("part", false, 100));
        // None of these five cases made a task.
        assertTrue(manager.g.isEmpty());

        // The cache folder would sit under a plain file, so o.b() cannot make it; the manager
        // returns failure with the error and no value.
        storage = new d(new File(folder.newFile("file"), "cache"));
        final f error = MovieResourceCacheDownloadManager.a(new MovieResourceCacheDownloadManager(
                storage, manager.c, hub), request("x", false, 0));
        assertFalse(error.a);
        assertTrue(error.b != null && error.c == null);
    }

    @Test
    public void twoFetchesAtOnceHighestRankFirst() throws Exception {
        // Fetches without priority are capped at 1000 bytes each.
        hub.a(new x(new x.b(1000)));
        final a[] requests = {request("a", false, 0), request("b", false, 0),
                request("c", false, 0), request("d", true, 0), request("e", false, 0)};
        for (final String name : new String[] {"a", "b", "c", "e"}) {
            movie(name, 10_000);
        }
        // The priority movie is smaller, so it finishes quickly once started.
        movie("d", 5000);
        onHandler(() -> {
            for (final a request : requests) {
                ask(request);
            }
            // The last request is dropped right after it is asked; the test later expects its
            // movie never to get a byte.
            requests[4].a.clear();
            // At most two fetches run at once, and the first in manager.h has the 1000-byte cap,
            // so it is not the priority task's.
            assertEquals(2, manager.h.size());
            assertEquals(1000, manager.h.get(0).h.f);
            return null;
        });
        await(() -> requests[3].d);
        // When the priority movie is done, c has nothing cached yet: the later-asked priority task
        // was fetched ahead of c.
        assertEquals(0, cache("c").a.length());
        await(() -> requests[0].d && requests[1].d && requests[2].d);
        assertEquals(0, cache("e").a.length());
        // When everything has finished, no tasks and no fetches remain.
        assertTrue(onHandler(() -> manager.g.isEmpty() && manager.h.isEmpty()));
    }

    @Test
    public void failedFetchWaitsAndTriesAgain() throws Exception {
        final a request = request("late", false, 0);
        final m task = onHandler(() -> {
            ask(request);
            return manager.g.get(0);
        });
        // The movie does not exist yet, so the first fetch fails and the task waits in state 5.
        await(() -> onHandler(() -> task.m == 5));
        final byte[] movie = movie("late", 2000);
        // Advancing the simulated clock by e(), 1000 ms while q is 0, lets the delayed retry run
        // now that the movie exists.
        ShadowSystemClock.advanceBy(Duration.ofMillis(task.e()));
        await(() -> request.d);
        assertEquals(1, task.q);
        assertArrayEquals(movie, Files.readAllBytes(cache("late").a.toPath()));
    }

    @Test
    public void wakeUpStopsFetchesForAPriorityTask() throws Exception {
        hub.a(new x(new x.b(1000)));
        movie("a", 20_000);
        movie("b", 20_000);
        movie("p", 3000);
        final a[] requests = {request("a", false, 0), request("b", false, 0), request("p", true, 0)};
        final m[] tasks = onHandler(() -> {
            for (final a request : requests) {
                ask(request);
            }
            final m[] made = manager.g.toArray(new m[0]);
            // Calling the static a(manager) directly, as a wake-up would, stops both running
            // fetches without priority (their d is set) and leaves the priority task queued in
            // state 1.
            MovieResourceCacheDownloadManager.a(manager);
            assertTrue(made[0].h.d && made[1].h.d);
            assertEquals(1, made[2].m);
            return made;
        });
        await(() -> requests[0].d && requests[1].d && requests[2].d);
        // Stopped fetches count as successes, so neither a nor b was retried.
        assertEquals(0, tasks[0].q + tasks[1].q);
    }

    @Test
    public void configurationReachesTasksMadeAfterIt() throws Exception {
        final a before = request("missing1", false, 0);
        final a after = request("missing2", false, 0);
        onHandler(() -> ask(before));
        hub.a(new x(new x.b(1234)));
        onHandler(() -> {
            ask(after);
            // The task made before the configuration keeps the 250,000 default, while the one made
            // after gets 1234.
            assertEquals(250_000, manager.g.get(0).e_3);
            assertEquals(1234, manager.g.get(1).e_3);
            return null;
        });
    }

    @Test
    public void requestsForOneMovieJoinOneTask() throws Exception {
        hub.a(new x(new x.b(1000)));
        movie("j", 3000);
        // A playable threshold of 1000 on a 3000-byte movie: one capped fetch is enough, so the
        // task then goes idle in state 3.
        final a first = request("j", false, 1000);
        final m task = onHandler(() -> {
            ask(first);
            return manager.g.get(0);
        });
        await(() -> first.d);
        final a enough = request("j", false, 500);
        final a priority = request("j", true, 0);
        final a plain = request("j", false, 0);
        onHandler(() -> {
            assertEquals(3, task.m);
            // A request joining with a threshold of 500, already met, is told enough at once and
            // leaves the task idle.
            manager.a(task.a, task.b, new j(enough));
            assertTrue(enough.d);
            assertEquals(3, task.m);
            // Both requests join the existing task; the priority one sets p_3 and starts a fetch,
            // putting the task in state 2.
            ask(priority);
            ask(plain);
            assertEquals(1, manager.g.size());
            assertTrue(task.p_3);
            assertEquals(2, task.m);
            return null;
        });
        await(() -> priority.d && plain.d);
        // The plain request needed the whole movie, so all 3000 bytes end up cached.
        assertEquals(3000, cache("j").a.length());
    }

    private f ask(a request) {
        return MovieResourceCacheDownloadManager.a(manager, request);
    }

    private void assertNoDownload(a request) {
        final f result = ask(request);
        assertTrue(result.a);
        assertEquals(Boolean.FALSE, result.c);
    }

    /**
     * Seeding Random with the size makes each movie's bytes repeatable and different from other
     * sizes.
     */
    private byte[] movie(String name, int size) throws Exception {
        final byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(new File(movies, name).toPath(), bytes);
        return bytes;
    }

    private o cache(String name) {
        // The same URL that MovieHost serves, mapped through storage, names the file the cache
        // uses for this movie.
        return storage.a(new s(host.url(name)));
    }

    private com.elvovia.ad.internal.ad.a ad(CreativeType type, int F, String name, int playable) {
        // A playable value of 0 means no threshold, so the ad then needs its whole movie.
        final com.elvovia.ad.internal.ad.a ad = new com.elvovia.ad.internal.ad.a(type, F,
                new s(host.url(name)), playable > 0 ? new com.elvovia.ad.internal.ad.a.g(playable) : null);
        held.add(ad);
        return ad;
    }

    /** A request for an ad's movie; with priority, it is the current request's. */
    private a request(String name, boolean priority, int playable) {
        final com.elvovia.ad.internal.ad.a ad = ad(CreativeType.MOVIE, 0, name, playable);
        final l current = priority ? new l(ad) : null;
        held.add(current);
        return new a(ad, current);
    }

    /**
     * The work runs through manager.a, and a failed assertion inside it comes back through
     * FutureTask.get as an ExecutionException; the wait is capped at 10 seconds.
     */
    private <T> T onHandler(Callable<T> work) throws Exception {
        final FutureTask<T> task = new FutureTask<>(work);
        manager.a.post(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls every 10 ms and fails after 1000 tries, about ten seconds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int n = 0; !condition.call(); n++) {
            assertTrue("timed out", n < 1000);
            Thread.sleep(10);
        }
    }
}
