/*
 * Opens a URL connection and casts it to HttpURLConnection, so a URL that is not HTTP fails the
 * cast; the connection is not yet connected, so callers can still set headers.
 */
package com.elvovia.ad.internal.http.connection;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the HTTP connection for a URL. */
public class b {

    @NonNull
    public HttpURLConnection a(@NonNull String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
