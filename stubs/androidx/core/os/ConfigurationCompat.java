// Stand-in for androidx.core (not served by the registries here): the configuration's own locale
// list.
package androidx.core.os;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {

    /**
     * Unlike androidx, which wraps the list in LocaleListCompat, this stub returns the platform
     * LocaleList itself.
     */
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
