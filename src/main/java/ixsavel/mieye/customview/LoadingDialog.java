/*
 * Wraps an AlertDialog that shows a custom loading layout. Companion.create builds the wrapper,
 * inflates the layout into a cancelable dialog and sets bottom, horizontally centred gravity on
 * its window attributes. show and dismiss then toggle it, and the showing flag stops repeated show
 * calls from reopening the dialog. Both methods return the same instance, so calls can be chained.
 */
package ixsavel.mieye.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixsavel.mieye.R;

public final class LoadingDialog {

    public static final Companion Companion = new Companion();

    private AlertDialog dialog;

    private Activity activity;

    /**
     * Stops show from calling dialog.show again while this is set. Only dismiss, or the user
     * cancelling the dialog, clears it.
     */
    private boolean showing;

    private LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final AlertDialog getDialog() {
        return this.dialog;
    }

    public final LoadingDialog dismiss() {
        this.showing = false;
        // With no dialog set, dismiss only clears the flag.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        return this;
    }

    public static final class Companion {

        public final LoadingDialog create(Activity activity) {

            LoadingDialog loader = new LoadingDialog(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(loader.getActivity());

            View view = LayoutInflater.from(loader.getActivity()).inflate(R.layout.dialog_custom_loading, null);

            builder.setView(view);
            builder.setCancelable(true);
            // Cancelling with back or an outside touch clears the flag, so a later show call opens
            // the dialog again.
            builder.setOnCancelListener(dialogInterface -> loader.showing = false);
            loader.setDialog(builder.create());

            try {
                AlertDialog alertDialog = loader.getDialog();

                // This runs after create but before the dialog is first shown; any exception from
                // these window calls is caught and ignored below.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Window window = alertDialog.getWindow();

                WindowManager.LayoutParams params = window.getAttributes();
                // Gravity is set on the window's attribute object, placing the dialog at the
                // bottom and centred horizontally.
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            } catch (Exception e) {
                // the dialog is still usable without these window settings
            }

            return loader;
        }

        private Companion() {

        }
    }


    public final void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final LoadingDialog show() {
        // show does nothing when the dialog is already marked as showing or no dialog has been
        // set.
        if (!this.showing && this.dialog != null) {
            this.showing = true;
            try {
                Window window = this.dialog.getWindow();

                // A fully transparent background leaves only the custom layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                // the dialog is still shown without a transparent background
            }

            this.dialog.show();
        }

        return this;
    }
}
