package app.startup;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsavel.mieye.R;

import app.dialogs.AlertDialogBuilder;
import app.model.ProtocolOption;
import app.model.ProtocolRepository;
import app.model.UpdateInfo;
import app.prefs.ServerCache;
import app.tools.ShareHelper;

public class UpdateChecker {
    private Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows at most one dialog, and the update prompt takes precedence over the maintenance
     * notice.
     */
    public void showUpdateDialog() {
        final UpdateInfo version = ServerCache.getProfile();
        // The update dialog appears when the profile version exceeds 109; an empty title falls
        // back to string_update.
        if (109 < version.getVersion()) {
            AlertDialogBuilder alertDialogUtils = new AlertDialogBuilder(this.activity);
            alertDialogUtils.setTitle(TextUtils.isEmpty(version.getTitle()) ? this.activity.getString(R.string.string_update) : version.getTitle());
            alertDialogUtils.setMessage(version.getMessage());
            alertDialogUtils.setNegativeVisible(false);
            // Not cancelable and with no negative button, so the positive button is the only way
            // out.
            alertDialogUtils.setCancelable(false);
            alertDialogUtils.setListener(new AlertDialogBuilder.AlertListener() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                    ProtocolOption styleBean = ProtocolRepository.getStreamOption();
                    // The activity finishes only if the stream option is supported and its value
                    // is not "0"; the URL opens either way.
                    if (styleBean != null && styleBean.isSupported() && !"0".equals(styleBean.getValue())) {
                        UpdateChecker.this.activity.finish();
                    }
                    ShareHelper.openUrl(UpdateChecker.this.activity, version.getPath());
                }
            });
            alertDialogUtils.show();
        } else if (version.getMaintain() == 1 && !TextUtils.isEmpty(version.getMaintainMessage())) {
            ProtocolOption styleBean = ProtocolRepository.getSecureOption();
            if (styleBean != null && styleBean.isSupported() && !"0".equals(styleBean.getValue())) {
                AlertDialogBuilder alertDialogUtils = new AlertDialogBuilder(this.activity);
                alertDialogUtils.setTitle(this.activity.getString(R.string.string_notice));
                alertDialogUtils.setMessage(version.getMaintainMessage());
                alertDialogUtils.setNegativeVisible(false);
                // Both handlers are empty, so confirming takes no action here.
                alertDialogUtils.setListener(new AlertDialogBuilder.AlertListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                    }
                });
                alertDialogUtils.show();
            }
        }
    }
}
