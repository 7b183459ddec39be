/*
 * Counts app launches in the private "apprater" preferences and, from the third launch on, shows a
 * rate dialog built in code until the user picks Rate or No thanks. app_launched updates the
 * counter and the first-launch time through one editor. It may then open showRateDialog with that
 * same editor, and it commits afterwards. The dialog's buttons later write the opt-out flag
 * through that editor and commit again. The package name is kept in a static field between the
 * launch call and the Rate click.
 */
package com.ralsafen.lib.apputilities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    /**
     * Zero days means the time check passes as soon as a first-launch time exists: 0 * 24 * 60 *
     * 60 * 1000 is 0 ms, so the current time only needs to be at or after the stored one.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;

    /**
     * With 3, the first three calls store counts 1, 2 and 3. The dialog first appears on the third
     * call and again on every later call until the opt-out flag is set.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    private static String APP_TITLE;

    /**
     * Set on each app_launched call that passes the opt-out check and read when Rate is clicked,
     * so the store link uses the package from the latest launch call.
     */
    private static String APP_PNAME;

    public static void app_launched(Context mContext, String packageName, String title) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // After opting out, the method returns before counting, so neither the counter nor the
        // static fields change.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        APP_TITLE = title;
        APP_PNAME = packageName;

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch was recorded; the current time is stored once and kept
        // on later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Dialog.show does not block, so this commit runs right after the dialog appears and saves
        // the counter and the date.
        editor.commit();
    }

    /**
     * editor may be null; the buttons then only dismiss the dialog and no answer is stored.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(mContext.getResources().getString(R.string.rateTitle));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(mContext.getResources().getString(R.string.longSentence) + " " +  mContext.getResources().getString(R.string.thanksForSupport));
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(mContext.getResources().getString(R.string.rate));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // No app handles the store link; the answer is still stored.
                }
                if (editor != null) {
                    // Rate and No thanks both store the opt-out flag. Remind me later only
                    // dismisses, so with the count already at 3 or more the dialog returns on the
                    // next launch.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(mContext.getResources().getString(R.string.remindMeLater));
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText(mContext.getResources().getString(R.string.noThanks));
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
