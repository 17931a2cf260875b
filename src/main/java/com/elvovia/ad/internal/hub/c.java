/*
 * Receives each configuration that the hub passes on.
 */
package com.elvovia.ad.internal.hub;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.cache.x;

/** Told each new configuration. */
public interface c {

    void a(@NonNull x config);
}
