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
        final UpdateInfo notice = ServerCache.getPlanNotice();
        // The update dialog appears when the plan notice version exceeds 109; an empty title falls
        // back to string_update.
        if (109 < notice.getVersion()) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
            dialog.setTitle(TextUtils.isEmpty(notice.getTitle()) ? this.activity.getString(R.string.string_update) : notice.getTitle());
            dialog.setMessage(notice.getMessage());
            dialog.setNegativeVisible(false);
            // Not cancelable and with no negative button, so the positive button is the only way
            // out.
            dialog.setCancelable(false);
            dialog.setListener(new AlertDialogBuilder.AlertListener() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                    ProtocolOption streamOption = ProtocolRepository.getStreamOption();
                    // The activity finishes only if the stream option is supported and its value
                    // is not "0"; the URL opens either way.
                    if (streamOption != null && streamOption.isSupported() && !"0".equals(streamOption.getValue())) {
                        UpdateChecker.this.activity.finish();
                    }
                    ShareHelper.openUrl(UpdateChecker.this.activity, notice.getPath());
                }
            });
            dialog.show();
        } else if (notice.getMaintain() == 1 && !TextUtils.isEmpty(notice.getMaintainMessage())) {
            ProtocolOption secureOption = ProtocolRepository.getSecureOption();
            if (secureOption != null && secureOption.isSupported() && !"0".equals(secureOption.getValue())) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
                dialog.setTitle(this.activity.getString(R.string.string_notice));
                dialog.setMessage(notice.getMaintainMessage());
                dialog.setNegativeVisible(false);
                // Both handlers are empty, so confirming takes no action here.
                dialog.setListener(new AlertDialogBuilder.AlertListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                    }
                });
                dialog.show();
            }
        }
    }
}
