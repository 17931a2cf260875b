/*
 * Keeps listeners in a copy-on-write list, so adding one while a configuration is being handed out
 * does not disturb that loop; each configuration reaches the listeners in the order they were
 * added.
 */
package com.elvovia.ad.internal.hub;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.cache.x;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each new configuration to the c's that it holds. */
public final class a {

    @NonNull public final CopyOnWriteArrayList<c> a = new CopyOnWriteArrayList<>();

    public void a(@NonNull c listener) {
        a.add(listener);
    }

    public void a(@NonNull x config) {
        for (final c listener : a) {
            listener.a(config);
        }
    }
}
