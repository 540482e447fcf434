package app.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class AlarmCompat {
    /**
     * Schedule an alarm to be delivered precisely at the stated time.
     *
     * @see AlarmManager#setExact(int, long, PendingIntent)
     */
    public static void setExactCompat(@NonNull AlarmManager alarmManager,
                                      int type, long triggerAtMillis,
                                      @NonNull PendingIntent operation) {
        // No version check here: this needs API 19 at runtime.
        ExactAlarmApi19.setExact(alarmManager, type, triggerAtMillis, operation);
    }

    /**
     * Schedule an alarm to be delivered precisely at the stated time, also while idle
     * on API 23 and above.
     *
     * @see AlarmManager#setExactAndAllowWhileIdle(int, long, PendingIntent)
     */
    public static void setExactAndAllowWhileIdleCompat(@NonNull AlarmManager alarmManager,
                                                       int type, long triggerAtMillis,
                                                       @NonNull PendingIntent operation) {
        // Below M there is no idle allowance, so the alarm may be held while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WhileIdleAlarmApi23.setExactAndAllowWhileIdle(alarmManager,
                    type, triggerAtMillis, operation);
        } else {
            setExactCompat(alarmManager, type, triggerAtMillis, operation);
        }
    }

    /**
     * Schedule an alarm, allowed to fire while idle on API 23 and above.
     *
     * @see AlarmManager#setAndAllowWhileIdle(int, long, PendingIntent)
     */
    public static void setAndAllowWhileIdleCompat(@NonNull AlarmManager alarmManager, int type,
                                                  long triggerAtMillis,
                                                  @NonNull PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WhileIdleAlarmApi23
                    .setAndAllowWhileIdle(alarmManager, type, triggerAtMillis, operation);
        } else {
            // Below M this uses plain set, which the system may defer or batch from API 19 on.
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    /**
     * Schedule an alarm clock; falls back to an exact RTC_WAKEUP alarm below API 21.
     *
     * @param operation intent shown for the alarm clock.
     * @param perform   intent fired when the alarm goes off.
     * @see AlarmManager#setAlarmClock(AlarmManager.AlarmClockInfo, PendingIntent)
     */
    @SuppressLint("MissingPermission")
    public static void setAlarmClockCompat(@NonNull AlarmManager alarmManager,
                                           long triggerAtMillis,
                                           @NonNull PendingIntent operation,
                                           @NonNull PendingIntent perform) {
        // Below 21 only perform is scheduled; operation, the intent for showing the alarm, is not
        // used at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmClockApi21
                    .setAlarmClock(alarmManager, AlarmClockApi21.createAlarmClockInfo(triggerAtMillis, operation),
                            perform);
        } else {
            // Wall-clock time that wakes the device, matching how the alarm clock call treats
            // triggerAtMillis.
            setExactCompat(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtMillis, perform);
        }
    }

    /**
     * Calls available from API 19.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static class ExactAlarmApi19 {

        /**
         * @see AlarmManager#setExact(int, long, PendingIntent)
         */
        @DoNotInline
        public static void setExact(AlarmManager alarmManager, int type, long
                triggerAtMillis, PendingIntent operation) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        }
    }

    /**
     * Calls available from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static class WhileIdleAlarmApi23 {

        /**
         * @see AlarmManager#setAndAllowWhileIdle(int, long, PendingIntent)
         */
        @DoNotInline
        public static void setAndAllowWhileIdle(AlarmManager alarmManager,
                                         int type,
                                         long triggerAtMillis,
                                         PendingIntent operation) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        }

        /**
         * @see AlarmManager#setExactAndAllowWhileIdle(int, long, PendingIntent)
         */
        @DoNotInline
        public static void setExactAndAllowWhileIdle(AlarmManager alarmManager, int type,
                                              long triggerAtMillis, PendingIntent operation) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        }

    }

    /**
     * Calls available from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static class AlarmClockApi21 {

        /**
         * @see AlarmManager.AlarmClockInfo#AlarmClockInfo(long, PendingIntent)
         */
        @DoNotInline
        public static AlarmManager.AlarmClockInfo createAlarmClockInfo(long triggerTime,
                                                                PendingIntent operation) {
            return new AlarmManager.AlarmClockInfo(triggerTime, operation);
        }

        /**
         * @see AlarmManager#setAlarmClock(AlarmManager.AlarmClockInfo, PendingIntent)
         */
        @DoNotInline
        public static void setAlarmClock(AlarmManager alarmManager,
                                  Object alarmClockInfo, PendingIntent operation) {
            // The cast succeeds only for an AlarmClockInfo; any other object throws
            // ClassCastException.
            alarmManager.setAlarmClock((AlarmManager.AlarmClockInfo) alarmClockInfo, operation);
        }

    }
}
