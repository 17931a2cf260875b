/*
 * Maps a movie to a cache file named by the hex hash of its URL string, e.g. a hash of 255 gives
 * "ff"; two URLs with the same hash share one file.
 */
package com.elvovia.ad.internal.storage;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.s;
import com.elvovia.ad.internal.cache.o;

import java.io.File;

/** The cache folder a on the device, a file in it for each movie. */
public final class d {

    @NonNull public final File a;

    public d(@NonNull File folder) {
        this.a = folder;
    }

    @NonNull
    public o a(@NonNull s resource) {
        return new o(new File(a, Integer.toHexString(resource.a.hashCode())));
    }
}
