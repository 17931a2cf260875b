/*
 * Pairs a success flag with an error or a value; in the tests, the manager's result carries c as
 * Boolean TRUE when a download was queued and FALSE when none was needed.
 */
package com.elvovia.ad.internal.util;

import androidx.annotation.Nullable;

/** A result: success a, the error b, the value c. */
public final class f {

    public final boolean a;
    @Nullable public final Exception b;
    @Nullable public final Object c;

    public f(boolean success, @Nullable Exception error, @Nullable Object value) {
        this.a = success;
        this.b = error;
        this.c = value;
    }
}
