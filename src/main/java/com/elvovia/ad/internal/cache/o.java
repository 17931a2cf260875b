/*
 * Keeps one movie's downloaded bytes in file a, appended in arrival order, with an empty marker
 * file c beside it whose presence means the download is complete.
 */
package com.elvovia.ad.internal.cache;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.util.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One movie's cached bytes in the file a; the file c marks the movie whole. */
public final class o {

    @NonNull public final File a;
    @NonNull public final File c;

    public o(@NonNull File file) {
        this.a = file;
        this.c = new File(file.getPath() + ".whole");
    }

    public boolean d() {
        return c.exists();
    }

    /** The bytes cached so far, or the error. */
    @NonNull
    public f b() {
        final File folder = a.getParentFile();
        // Only the parent folder is made here. If a plain file sits where the folder should be,
        // mkdirs fails and an error result comes back; the tests rely on this.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return new f(false, new IOException("cannot make " + folder), null);
        }
        // The byte count is simply the file's length, which is 0 when nothing has been cached yet.
        return new f(true, null, (int) a.length());
    }

    public void a(@NonNull byte[] bytes, int count) throws IOException {
        // Opened in append mode, so each call adds to the bytes already cached; callers must pass
        // the blocks in order.
        try (FileOutputStream out = new FileOutputStream(a, true)) {
            out.write(bytes, 0, count);
        }
    }

    public void c() throws IOException {
        // createNewFile leaves an existing marker in place, so marking a movie whole twice does no
        // harm.
        c.createNewFile();
    }
}
