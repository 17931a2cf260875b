/*
 * Identifies a movie by its URL alone, since equals and hashCode both use only the URL string, so
 * two s made from the same URL are interchangeable as keys.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A movie resource, known by its URL a: two are equal when their URLs are. */
public final class s {

    @NonNull public final String a;

    public s(@NonNull String url) {
        this.a = url;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return other instanceof s && ((s) other).a.equals(a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
