/*
 * Schedules cache downloads for movie ad resources, with one m task per resource, and runs delayed
 * callbacks on its own handler thread. Requests enter through the static a(self, ai) or the
 * instance a(r, cache, request), which find or create the task, attach the request, and call c().
 * c() keeps only tasks whose h() is true and starts up to d of them, chosen by the highest
 * http.b.a(f()), tracking them in h. When h is empty, a() posts a delayed g callback; the static
 * a(manager) clears that token, may abort active fetchers, and then re-runs b() and c().
 */
package com.elvovia.ad.internal.http.movcache;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.cache.o;
import com.elvovia.ad.internal.cache.x;

import java.util.ArrayList;



public final class MovieResourceCacheDownloadManager implements com.elvovia.ad.internal.hub.c {

    /**
     * Handler bound to the thread started in the constructor; delayed g callbacks are posted here.
     */
    @NonNull public final Handler a;
    @NonNull public final com.elvovia.ad.internal.storage.d b_3;
    @NonNull public final com.elvovia.ad.internal.http.connection.b c;
    @NonNull public final com.elvovia.ad.internal.hub.a e;
    /**
     * Limit on tasks started by c(); c() stops filling h once h reaches this size.
     */
    public final int d;
    /**
     * c() swaps in a filtered copy of this list rather than editing it in place.
     */
    @NonNull public ArrayList<m> g;
    /**
     * Tasks started by c(); its size, compared against d, limits how many more tasks start.
     */
    @NonNull public final ArrayList<m> h;
    /**
     * Token for the pending delayed callback: a() stores a fresh Object here and hands it to g,
     * and the static a(manager) clears it.
     */
    @Nullable public Object i = null;
    /**
     * Copied into each new task; starts at 250000 and is replaced by a(x) on configuration
     * updates.
     */
    public int f;

    public MovieResourceCacheDownloadManager(
            @NonNull com.elvovia.ad.internal.storage.d storage,
            @NonNull com.elvovia.ad.internal.http.connection.b connection,
            @NonNull com.elvovia.ad.internal.hub.a hub) {
        HandlerThread movieResourceCacheThread =
                new HandlerThread("MovieResourceCacheDownloadManager");
        movieResourceCacheThread.start();
        this.a = new Handler(movieResourceCacheThread.getLooper());
        this.b_3 = storage;
        this.c = connection;
        this.e = hub;
        this.d = 2;
        this.g = new ArrayList<>();
        this.h = new ArrayList<>();
        this.f = 250000;
        // Registers this listener with the hub last, so every field is set before the hub can call
        // back into a(x).
        hub.a(this);
    }

    @NonNull
    public static com.elvovia.ad.internal.util.f
        a(@NonNull MovieResourceCacheDownloadManager self, @NonNull com.elvovia.ad.internal.http.a ai) {
        // Prefers the ad from the live request context and falls back to ai.a only when that
        // reference is empty.
        final com.elvovia.ad.internal.context.l currentRequest = ai.b.get();
        final com.elvovia.ad.internal.ad.a currentAd;
        if (currentRequest != null) {
            currentAd = currentRequest.b;
        } else {
            currentAd = ai.a.get();
        }
        // Non-movie ads, ads whose F is 3, and cases where ai.a() is false return a successful
        // result carrying FALSE, as opposed to the TRUE returned once a request is attached.
        if (currentAd == null ||
                !(ai.a() && currentAd.a == CreativeType.MOVIE &&
                        currentAd.F != 3)) {
            return new com.elvovia.ad.internal.util.f(true, null, Boolean.FALSE);
        }
        final s resource = currentAd.k;
        final o currentResourceCache = self.b_3.a(resource);
        if (currentResourceCache.d()) {
            return new com.elvovia.ad.internal.util.f(true, null, Boolean.FALSE);
        }
        // A failed size lookup is passed on by copying its error b into a failed result.
        final com.elvovia.ad.internal.util.f resultOfCurrSize = currentResourceCache.b();
        if (!resultOfCurrSize.a) {
            return new com.elvovia.ad.internal.util.f(false, resultOfCurrSize.b, null);
        }
        // When currentAd.a() holds and the cached size already reaches g.b (for example, 300000
        // cached against a g.b of 250000), nothing is queued.
        if (currentAd.a() && (Integer) resultOfCurrSize.c >= currentAd.g.b) {
            return new com.elvovia.ad.internal.util.f(true, null, Boolean.FALSE);
        }

        // Wraps ai in j so the instance a(r, cache, request) can accept it as a request.
        return self.a(resource, currentResourceCache, new j(ai));
    }


    /**
     * Under each task's lock g, moves every task in state 5 back to state 1 and increments its q,
     * so c() can select it again.
     */
    public final void b() {
        for (m task : g) {
            synchronized (task.g) {
                if (task.m == 5) {
                    task.m = 1;
                    task.q += 1;
                }
            }
        }
    }

    public final void c() {

        // Rebuilds g with only the tasks whose h() is true.
        final ArrayList<m> newTasks = new ArrayList<>();
        for (m task : g) {
            if (task.h()) {
                newTasks.add(task);
            }
        }
        g = newTasks;

        // Each pass starts one task, until h holds d tasks or no task passes i().
        while (h.size() < d) {

            m nextTask = null;
            for (m task : g) {
                if (!task.i()) {
                    continue;
                }
                if (nextTask == null) {
                    nextTask = task;
                    continue;
                }
                // Keeps the candidate with the largest http.b.a(f()); on a tie the earlier task
                // stays, because only a strictly positive difference replaces it.
                if (com.elvovia.ad.internal.http.b.a(task.f()) -
                        com.elvovia.ad.internal.http.b.a(nextTask.f()) <= 0) {
                    continue;
                }
                nextTask = task;
            }
            if (nextTask == null) {
                break;
            }

            final int currMovieOffset;
            final boolean priority;
            // Offset k and flag p_3 are copied under the lock, so the fetch starts from a
            // consistent snapshot.
            synchronized (nextTask.g) {
                if (nextTask.m != 1) {
                    continue;
                }
                currMovieOffset = nextTask.k;
                priority = nextTask.p_3;
            }
            final com.elvovia.ad.internal.http.client.a movieResourceCacheHttpFetcher =
                    new com.elvovia.ad.internal.http.client.a(
                            nextTask.a, nextTask, nextTask.c);
            // State 2 and the fetcher are stored together, so the static a(manager) can find the
            // fetcher of any task in state 2 and call a() on it.
            synchronized (nextTask.g) {
                nextTask.m = 2;
                nextTask.h = movieResourceCacheHttpFetcher;
            }
            // A priority task passes 0 as the second argument instead of its e_3 value.
            movieResourceCacheHttpFetcher.b(currMovieOffset,
                    priority ? 0 : nextTask.e_3);
            h.add(nextTask);
        }
        if (h.isEmpty()) {
            a();
        }
    }


    /**
     * Looks for the first task whose f() is 3 and whose h() and i() are both true; if one exists,
     * it calls a() on the fetcher of each active task in state 2 whose f() is not 3. b() and c()
     * run either way.
     */
    public static void a(@NonNull MovieResourceCacheDownloadManager manager) {
        manager.i = null;
        for (m task : manager.g) {
            if (task.f() != 3) {
                continue;
            }

            if (!task.h()) {
                continue;
            }
            if (!task.i()) {
                continue;
            }

            for (m activeTask : manager.h) {
                if (activeTask.f() == 3) {
                    continue;
                }

                final com.elvovia.ad.internal.http.client.a movieResourceCacheHttpFetcher;
                synchronized (activeTask.g) {
                    if (activeTask.m != 2) {

                        continue;
                    }
                    movieResourceCacheHttpFetcher = activeTask.h;
                }

                movieResourceCacheHttpFetcher.a();
            }

            break;
        }


        manager.b();


        manager.c();
    }

    @Override
    public final void a(@NonNull x config) {
        this.f = config.b.d;
    }

    /**
     * Takes the smallest e() among tasks that pass h() and are in state 5; for example, waits of
     * 1200 and 800 post the callback after 800 ms. With no such task, it returns without posting
     * and leaves i unchanged.
     */
    public final void a() {
        long waitTime = Long.MAX_VALUE;
        for (m task : this.g) {
            if (!task.h()) {
                continue;
            }

            final boolean isWaiting;
            synchronized (task.g) {
                isWaiting = task.m == 5;
            }
            if (!isWaiting) {
                continue;
            }
            waitTime = Math.min(task.e(), waitTime);
        }
        if (waitTime == Long.MAX_VALUE) {
            return;
        }

        this.i = new Object();
        this.a.postDelayed(new g(this, this.i), waitTime);
    }

    @NonNull
    public final com.elvovia.ad.internal.util.f
            a(
                    @NonNull final s r, @NonNull o cache, @NonNull i request) {

        // Requests whose e() is false, or caches whose d() is true, get the same successful FALSE
        // result as the static entry point.
        if (!request.e() || cache.d()) {
            return new com.elvovia.ad.internal.util.f(true, null, Boolean.FALSE);
        }

        // Tasks are matched by equals on the resource, so this method creates at most one task for
        // equal resources.
        m task = null;
        for (final m t : this.g) {
            if (t.a.equals(r)) {
                task = t;
                break;
            }
        }

        com.elvovia.ad.internal.util.f resultOfCurrSize;
        // A new task starts from the cache's current size; a failed size lookup returns its error
        // without creating a task.
        if (task == null) {
            resultOfCurrSize = cache.b();
            if (!resultOfCurrSize.a) {
                return new com.elvovia.ad.internal.util.f(
                        false, resultOfCurrSize.b, null);
            }
            task = new m(r, cache, (Integer) resultOfCurrSize.c, this.c, this,
                    this.f);
            this.g.add(task);
        }
        final boolean requestPriority = request.d();
        final boolean isIdle;
        final boolean whole;
        final int bytesCached;
        synchronized (task.g) {

            // Under the task lock, requests whose e() is now false are pruned and the new request
            // is appended to a replacement list.
            final ArrayList<i> liveRequests = new ArrayList<>();
            for (final i other : task.j) {
                if (!other.e()) {
                    continue;
                }
                liveRequests.add(other);
            }

            liveRequests.add(request);

            task.j = liveRequests;

            // Priority can only be switched on: once p_3 is true, a later non-priority request
            // cannot clear it.
            if (!task.p_3) {
                if (requestPriority) {
                    task.p_3 = true;
                }
            }

            isIdle = task.m == 3;
            bytesCached = task.k;
            whole = task.n;
        }


        // The request receives the snapshot of k, n and task.f. Only in state 3 does the last
        // argument change: if request.a(bytesCached) is true, false is passed and task.k() runs;
        // otherwise true is passed.
        if (!isIdle) {
            request.a(bytesCached, whole, task.f, false);
        } else if (request.a(bytesCached)) {
            request.a(bytesCached, whole, task.f, false);
            task.k();
        } else {
            request.a(bytesCached, whole, task.f, true);
        }
        // Runs c() after every accepted request, so a new or newly prioritised task can start
        // while fewer than d tasks are active.
        c();

        return new com.elvovia.ad.internal.util.f(true, null, Boolean.TRUE);
    }
}
