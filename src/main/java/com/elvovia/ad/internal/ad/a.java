/*
 * Holds one ad's creative kind, its F value, its movie k and an optional playable threshold g; the
 * movie cache reads k and g to decide how many bytes must be cached.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;

/** An ad: its creative kind a, F, its movie k. */
public final class a {

    /** b: the bytes it may play from. */
    public static final class g {

        public final int b;

        public g(int bytes) {
            this.b = bytes;
        }
    }

    @NonNull public final CreativeType a;
    /**
     * The tests expect an ad whose F is 3 to get no download.
     */
    public final int F;
    @Nullable public final s k;
    @Nullable public final g g;

    public a(@NonNull CreativeType type, int F, @Nullable s movie, @Nullable g playable) {
        this.a = type;
        this.F = F;
        this.k = movie;
        this.g = playable;
    }

    /** It may play once g.b bytes are cached; else it needs the whole movie. */
    public boolean a() {
        return g != null;
    }
}
