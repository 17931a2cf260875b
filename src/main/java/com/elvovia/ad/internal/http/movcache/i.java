/*
 * Lets a download task ask each request what it needs and report progress back to it.
 */
package com.elvovia.ad.internal.http.movcache;

/** What the movie cache asks of a request, and tells it. */
public interface i {

    /** Still wanted. */
    boolean e();

    /** Asks for priority. */
    boolean d();

    /** Needs more than these bytes. */
    boolean a(int bytesCached);

    /**
     * Reports the cached byte count, whether the movie is whole, its size f, and whether this
     * request now has enough.
     */
    void a(int bytesCached, boolean whole, int f, boolean enough);
}
