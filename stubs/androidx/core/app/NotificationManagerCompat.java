// Stand-in for androidx.core (not served by the registries here): hands on to Android's own
// NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {

    private final NotificationManager mManager;

    private NotificationManagerCompat(NotificationManager manager) {
        mManager = manager;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Always asks NotificationManager; androidx checks app ops below API 24.
     */
    public boolean areNotificationsEnabled() {
        return mManager.areNotificationsEnabled();
    }
}
