/*
 * Shows one modal prompt over the current activity. Its positive button opens a store page or a
 * URL, and its neutral button or a cancel ends the process when the prompt is fatal. The singleton
 * keeps the last built dialog, so a call made while that dialog is on screen does nothing. A
 * non-fatal cancel sets a flag that silences every later call. Display also needs the tracker's
 * debugEnabled flag and a live, non-destroyed activity.
 */
package app.core;

import app.ads4.ActivityTracker;
import app.util.AppInfo;
import app.util.AppUtils;
import crypt.StringDecoder;

import app.context.AppHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

public class PromptDialog {
    /**
     * Created once at class load. The private constructor means every caller shares the dialog
     * fields and the cancelled flag below.
     */
    private static final PromptDialog instance;
    static {
        instance = new PromptDialog();
    }
    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;
    /**
     * Nothing here sets it back to false, so after one non-fatal cancel, show() returns at once
     * for the rest of the process.
     */
    private boolean cancelled = false;

    public static PromptDialog getInstance(){
        return instance;
    }

    private PromptDialog(){
    }

    /**
     * Picks the target in order: a non-empty id opens the store entry for that id, else a
     * non-empty URL is started as an intent, else the store entry for this app's own package is
     * opened. Any exception, such as no activity able to handle the intent, is caught and printed,
     * so the button press fails quietly.
     */
    private void openStoreOrUrl(Activity activity, String adjustableId, String adjustableUrl){
        try {
            if (!TextUtils.isEmpty(adjustableId)){
                AppUtils.openStore(activity, adjustableId, AppFacade.getInstance().getChannel());
            } else if (!TextUtils.isEmpty(adjustableUrl)){
                activity.startActivity(new Intent(StringDecoder.c(new byte[]{}, ""), Uri.parse(adjustableUrl)));
            } else {
                AppUtils.openStore(activity, AppInfo.getPackageName(AppHolder.getContext()), AppFacade.getInstance().getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows dialogs, so it runs where UI work is allowed. A null or empty msg is
     * replaced by a fixed text. It does nothing when debug is off, after a non-fatal cancel, when
     * there is no live activity, or while an earlier dialog is still showing.
     */
    public void show(final String msg, final boolean fatal, final String adjustableId, final String adjustableUrl){
        if (!ActivityTracker.getInstance().debugEnabled) return;
        if (cancelled) return;
        final String text = TextUtils.isEmpty(msg) ? StringDecoder.c(new byte[]{}, "") : msg;
        final Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null && !activity.isDestroyed()) {
            if (activity instanceof Activity) {
                // Both fields are checked because either builder path may have made the dialog now
                // on screen.
                if (dialog != null && dialog.isShowing()) return;
                if (appCompatDialog != null && appCompatDialog.isShowing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(text);
                builder.setPositiveButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openStoreOrUrl(activity, adjustableId, adjustableUrl);
                    }
                });
                builder.setNeutralButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // System.exit(0) ends the whole process. For a non-fatal prompt the button
                        // only dismisses the dialog.
                        if (fatal){
                            System.exit(0);
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached when the dialog is cancelled, for example with the back key. A
                        // fatal prompt ends the process; any other prompt mutes every future
                        // prompt.
                        if (fatal){
                            System.exit(0);
                        } else {
                            cancelled = true;
                        }
                    }
                });
                // Kept in the field so the isShowing checks above can see this dialog on the next
                // call.
                PromptDialog.this.dialog = builder.create();
                PromptDialog.this.dialog.show();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(text);
                builder.setPositiveButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openStoreOrUrl(activity, adjustableId, adjustableUrl);
                    }
                });
                builder.setNeutralButton(StringDecoder.c(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fatal){
                            System.exit(0);
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (fatal){
                            System.exit(0);
                        } else {
                            cancelled = true;
                        }
                    }
                });
                PromptDialog.this.appCompatDialog = builder.create();
                PromptDialog.this.appCompatDialog.show();
            }
        }
    }
}
