/* Stand-in for the RateThisApp library: counts days since install and launches in its own
   preferences and asks once both reach the configured thresholds. */
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class RateThisApp {

    private static final String PREF_NAME = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * This stays null until init is called, so showRateDialogIfNeeded throws before then. The
     * library starts from a default Config.
     */
    private static Config config;

    public static class Config {
        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;
        /**
         * A text id left at zero is passed to the dialog unchanged, while the library falls back
         * to its own default strings.
         */
        private int titleId, messageId, yesButtonTextId, noButtonTextId, cancelButtonTextId;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }

        public void setTitle(int stringId) {
            titleId = stringId;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonTextId = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonTextId = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonTextId = stringId;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long days = (now - prefs.getLong(KEY_INSTALL_DATE, now)) / DAY_MILLIS;
        if (prefs.getBoolean(KEY_OPT_OUT, false) || days < config.criteriaInstallDays
                || prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes) {
            return false;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // "Later": count days and launches again from now.
                    editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0);
                } else {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                    editor.putBoolean(KEY_OPT_OUT, true);
                }
                editor.apply();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(config.titleId)
                .setMessage(config.messageId)
                .setPositiveButton(config.yesButtonTextId, listener)
                .setNegativeButton(config.noButtonTextId, listener)
                .setNeutralButton(config.cancelButtonTextId, listener)
                .show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
