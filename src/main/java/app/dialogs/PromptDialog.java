package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixsavel.mieye.R;

import app.tools.ShareHelper;

/**
 * Asks the user to rate the app. Rating opens the app's store page; later just closes the
 * dialog. The dismiss listener, when given, hears of the dialog closing either way.
 */
public class PromptDialog {
    private final Context context;
    private final DialogInterface.OnDismissListener dismissListener;

    public PromptDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_rate)
                .setMessage(R.string.prompt_rate_message)
                .setPositiveButton(R.string.menu_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareHelper.openUrlOrMail(context, context.getPackageName(), "");
                    }
                })
                .setNegativeButton(R.string.prompt_rate_later, null)
                .setOnDismissListener(dismissListener)
                .show();
    }
}
