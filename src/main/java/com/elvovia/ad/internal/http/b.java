/*
 * Maps level 3 to rank 1 and every other level to 0.
 */
package com.elvovia.ad.internal.http;

/** Ranks the levels of download tasks: priority (3) above the rest. */
public final class b {

    public static int a(int level) {
        return level == 3 ? 1 : 0;
    }
}
