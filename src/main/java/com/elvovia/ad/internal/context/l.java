/*
 * Wraps the ad being served now; j treats any request that holds an l as having priority.
 */
package com.elvovia.ad.internal.context;

import androidx.annotation.NonNull;

/** The ad request being served now, with its ad b. */
public final class l {

    @NonNull public final com.elvovia.ad.internal.ad.a b;

    public l(@NonNull com.elvovia.ad.internal.ad.a ad) {
        this.b = ad;
    }
}
