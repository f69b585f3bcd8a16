/*
 * Sets up process-wide state at startup: it stores the application context, initializes fonts,
 * registers three notification channels on API 26 and later, and enables vector drawables from
 * resources for AppCompat. An activity-lifecycle callback tracks how many activities are started
 * and reports foreground and background transitions through EventBus events and UserPrefs. The
 * start and stop callbacks share the activity counter and the configuration-change flag.
 */
package ixsavel.mieye

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import app.FontSetup
import app.prefs.UserPrefs
import app.stats.FlagHolder
import com.ixsavel.mieye.R
import org.greenrobot.eventbus.EventBus

class SApplication : Application() {
    /**
     * Counts activities that are started but not yet stopped, so a move from 0 to 1 means the app
     * came to the foreground and a move from 1 to 0 means it went to the background.
     */
    private var activityCount = 0
    private var configChanging = false

    // Posts a foreground/background change when the first activity starts or the last one stops,
    // ignoring stops caused by configuration changes.
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            activityCount++
            if (activityCount == 1 && !configChanging) {
                EventBus.getDefault().post(FlagHolder(true))
                UserPrefs.setInForeground(true)
            }
        }
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            // This flag is set on stop and read again on the next start. If a lone activity
            // rotates, its stop takes the count from 1 to 0 and the new instance's start takes it
            // from 0 to 1, and both changes are silenced.
            configChanging = activity.isChangingConfigurations
            activityCount--
            if (activityCount == 0 && !configChanging) {
                EventBus.getDefault().post(FlagHolder(false))
                UserPrefs.setInForeground(false)
            }
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Creating a channel whose id already exists does not change its importance, so edits here
     * reach only fresh installs.
     */
    fun createNotificationChannels() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        getString(R.string.channel_name_background).let { name ->
            NotificationChannel("openvpn_bg", name, NotificationManager.IMPORTANCE_MIN).apply {
                description = getString(R.string.channel_description_background)
                enableLights(false)
                lightColor = Color.DKGRAY
                notificationManager.createNotificationChannel(this)
            }
        }

        getString(R.string.channel_name_status).let { name ->
            NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_LOW).apply {
                description = getString(R.string.channel_description_status)
                enableLights(true)
                lightColor = Color.BLUE
                notificationManager.createNotificationChannel(this)
            }
        }

        "User interaction required".let { name ->
            NotificationChannel("openvpn_userreq", name, NotificationManager.IMPORTANCE_HIGH).apply {
                enableVibration(true)
                lightColor = Color.CYAN
                notificationManager.createNotificationChannel(this)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        appContext = this

        FontSetup.init(this)

        // NotificationChannel only exists from API 26, so the call needs this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    companion object {
        private var appContext: Context? = null
    }
}
