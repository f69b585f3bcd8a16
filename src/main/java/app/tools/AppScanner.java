package app.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that may use the network.
 */
public class AppScanner {

    public interface AppFoundListener {
        void onAppFound(AppInfo appInfo);
    }

    /**
     * Every installed app except this one that requests the INTERNET permission, with its label
     * as title, its icon, and its package name as url. The listener hears of each app as it is
     * found.
     */
    public static List<AppInfo> getInstalledInternetApps(Context context, AppFoundListener listener) {
        PackageManager packageManager = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (packageInfo.packageName.equals(context.getPackageName()) || !requestsInternet(packageInfo)) {
                continue;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            AppInfo appInfo = new AppInfo();
            appInfo.setTitle(String.valueOf(applicationInfo.loadLabel(packageManager)));
            appInfo.setIcon(applicationInfo.loadIcon(packageManager));
            appInfo.setUrl(packageInfo.packageName);
            apps.add(appInfo);
            if (listener != null) {
                listener.onAppFound(appInfo);
            }
        }
        return apps;
    }

    private static boolean requestsInternet(PackageInfo packageInfo) {
        if (packageInfo.requestedPermissions == null || packageInfo.applicationInfo == null) {
            return false;
        }
        for (String permission : packageInfo.requestedPermissions) {
            if (Manifest.permission.INTERNET.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
