package app.startup;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsavel.mieye.R;

import app.dialogs.AlertDialogBuilder;
import app.prefs.ServerCache;
import app.tools.ShareHelper;

public class SideloadChecker {
    private final Activity activity;

    public SideloadChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a blocking warning only when ServerCache.isSideloadWarningOn() is true and the installer does not
     * match com.android.vending.
     */
    public void showSideloadWarning() {
        if (ServerCache.isSideloadWarningOn()) {
            // An unknown (null) installer also counts as a mismatch.
            if (!TextUtils.equals("com.android.vending", this.activity.getPackageManager().getInstallerPackageName(this.activity.getPackageName()))) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
                dialog.setTitle(this.activity.getString(R.string.string_warning));
                dialog.setMessage(this.activity.getString(R.string.string_side_download_content));
                dialog.setNegativeVisible(false);
                dialog.setCancelable(false);
                dialog.setListener(new AlertDialogBuilder.AlertListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        // The dialog has no cancel path, so confirming finishes the activity
                        // before opening the link.
                        SideloadChecker.this.activity.finish();
                        ShareHelper.openUrlOrMail(SideloadChecker.this.activity, SideloadChecker.this.activity.getPackageName(), "");
                    }
                });
                dialog.show();
            }
        }
    }
}
