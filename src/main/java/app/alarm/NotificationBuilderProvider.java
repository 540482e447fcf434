package app.alarm;

import android.app.Notification;

import androidx.annotation.RestrictTo;

/**
 * Provider for Notification.Builder
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface NotificationBuilderProvider {

    /**
     * get NotificationBuilder.
     */
    Notification.Builder getNotificationBuilder();

}
