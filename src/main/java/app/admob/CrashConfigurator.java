/*
 * Installs the CustomActivityOnCrash settings in one static call. After a crash it shows
 * CrashReportActivity with the error details and a restart button, and the restart button opens
 * MainActivity. Activity tracking and logging on restart are turned on.
 */
package app.admob;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.ps.photoeditor.ui.CrashReportActivity;
import com.ps.photoeditor.ui.MainActivity;

/**
 * 应用崩溃处理配置器，负责配置 CaocConfig 参数。
 */
public final class CrashConfigurator {

    /**
     * 配置崩溃处理参数，并关联 MainActivity 与 CrashReportActivity。
     */
    public static void configure() {
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .restartActivity(MainActivity.class)
                .errorActivity(CrashReportActivity.class)
                .apply();
    }
}
