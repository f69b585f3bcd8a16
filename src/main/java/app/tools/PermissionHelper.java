package app.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the app declares: phone state (mobile data usage) and, from
 * Android 13, posting notifications.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 102;

    private final Activity activity;
    private final List<String> missing = new ArrayList<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Notes which of the permissions are not granted yet.
     */
    public void check() {
        missing.clear();
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
    }

    /**
     * Asks for the permissions check found missing; nothing is asked when all are granted.
     */
    public void request() {
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
