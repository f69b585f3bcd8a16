/*
 * Home screen of the VPN client. It binds to OpenVPNService on each resume and listens to
 * broadcasts for connection status, elapsed time and traffic rates, posting them as events for the
 * on-screen controllers. A CONNECT action shows an interstitial, then either opens DsA to stop an
 * active tunnel or runs connect, which loads servers through ServerLoader and starts the best
 * profile via LaunchVPN. If the service gets no server reply after starting, a 15 s refresh task
 * switches to an untried profile. It also runs in-app update checks, rating and sideload prompts,
 * and interstitial ads on back press and server selection.
 */
package ixsavel.mieye.uis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.ixsavel.mieye.R;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import core.text.StringDecoder;

import app.FontSetup;
import app.ads.AdManager;
import app.ads.EmptyInterstitialCallback;
import app.ui.BaseDrawerActivity;
import app.dialogs.PromptDialog;
import app.prefs.ServerPicker;
import app.prefs.SettingsPrefs;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.stats.ElapsedTime;
import app.stats.FlagHolder;
import app.stats.LabeledItem;
import app.stats.ResultHolder;
import app.stats.TrafficRate;
import app.model.Profile;
import app.model.SettingsStore;
import app.speed.ConnectionStatusController;
import app.speed.ServerLocationController;
import app.speed.SpeedTextScreen;
import app.startup.RatingPrompt;
import app.startup.SideloadChecker;
import app.startup.UpdateChecker;
import app.sync.CloudClient;
import app.sync.ServerLoader;
import app.tools.CountryMap;
import app.tools.LocaleHelper;
import app.tools.NetworkState;
import app.tools.ShareHelper;
import app.tools.Toaster;
import ixsavel.mieye.model.ConnectionState;
import ixsavel.mieye.model.MainAction;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HoA extends BaseDrawerActivity {

    private final static String logTag = StringDecoder.decode(-17350598272394L);

    /**
     * Set when the service reports LEVEL_STARTING and cleared by the first
     * LEVEL_CONNECTING_NO_SERVER_REPLY_YET seen while the VPN is active, so the server-switch
     * timer is armed once per start.
     */
    private boolean pendingReconnect = false;

    /**
     * The last state this screen has shown. updateState compares new states against it so the same
     * label is not posted twice. It stays null until syncVpnState sets it in onCreate.
     */
    private ConnectionState connectionState;
    private ArrayList<Profile> triedServers = new ArrayList<>();

    /**
     * Assigned when the bind made in onResume connects, and cleared if the service disconnects.
     */
    private IOpenVPNServiceInternal vpnService = null;

    private ServerLocationController locationController;
    private ConnectionStatusController statusController;
    private SpeedTextScreen trafficMonitor;

    /**
     * Created in initRefreshTask and set to null in releaseHandler during onDestroy. refreshTask
     * runs filterAndConnect on it.
     */
    private Handler handler;
    private Runnable refreshTask;

    /**
     * True from the start of connect until a load callback or connectToDefaultServer clears it.
     * While it is true, connect only shows a wait toast.
     */
    private boolean busy = false;
    /**
     * Set from FlagHolder events and consumed by the next onStart, which clears it whether or not
     * an interstitial was shown.
     */
    private boolean adPending = false;
    /**
     * False until the interstitial shown on a back press is dismissed. After that, the next back
     * press finishes the screen.
     */
    private boolean exitAllowed = false;


    private AppUpdateManager updateManager;
    /**
     * Request code for the immediate update flows started in startUpdate and onUpdateInfo.
     */
    private int updateRequestCode = 101;

    private ServiceConnection vpnConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Missing extras count as 0. TrafficRate takes the down rate first, then the up rate.
     */
    private void onTrafficIntent(Intent intent) {
        if (intent != null) {
            long downRate = intent.getLongExtra(StringDecoder.decode(-17316238534026L), 0);
            long upRate = intent.getLongExtra(StringDecoder.decode(-17329123435914L), 0);
            postEvent(new TrafficRate(downRate, upRate));
        }
    }

    /**
     * Reached on every onResume through checkUpdate. It only resumes an immediate update that is
     * already in progress, while onUpdateInfo starts new ones. A failure to launch the flow is
     * printed and ignored.
     */
    private void startUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void showRatingIfNeeded() {
        RatingPrompt.showRatingIfNeeded(this);
    }

    /**
     * Registers three receivers through addReceiver: connection status, elapsed time and traffic
     * rates. Status goes through onVpnStateChanged. The other two are posted as ElapsedTime and
     * TrafficRate events, with missing values read as 0.
     */
    private void registerReceivers() {
        addReceiver(StringDecoder.decode(-16495899780490L), new broadcast.callback.IntentCallback() {

            @Override
            public void onResult(Intent statusIntent) {
                if (statusIntent != null) {
                    String status = statusIntent.getStringExtra(StringDecoder.decode(-16302626252170L));
                    // The extra must hold the exact name of a ConnectionStatus constant;
                    // Enum.valueOf throws for any other string and for null.
                    ConnectionStatus newStatus = ConnectionStatus.valueOf(status);
                    onVpnStateChanged(newStatus);
                }
            }
        });

        addReceiver(StringDecoder.decode(-16624748799370L), new broadcast.callback.IntentCallback() {

            @Override
            public void onResult(Intent intent) {
                if (intent != null) {
                    long elapsedTime = intent.getLongExtra(StringDecoder.decode(-16332691023242L), 0);
                    postEvent(new ElapsedTime(elapsedTime));
                }
            }
        });

        addReceiver(StringDecoder.decode(-16757892785546L), intent -> onTrafficIntent(intent));
    }

    /**
     * Runs on each onResume. It returns at once when update checks are off in settings, and acts
     * only on a successful info query.
     */
    private void checkUpdate() {
        if (!SettingsPrefs.isUpdateCheckEnabled()) {
            return;
        }
        updateManager.getAppUpdateInfo().addOnSuccessListener(info -> startUpdate(info));
    }

    public static void launch(Context context) {
        UserPrefs.setFirstRun(false);

        Intent homeIntent = new Intent(context, HoA.class);
        context.startActivity(homeIntent);
    }

    /**
     * Runs from the 15 s refresh task. triedServers holds every profile started since the last
     * connectToDefaultServer. It is passed to the filter, and the chosen profile is appended. If
     * pickNext returns null, nothing starts and the state is left as it is.
     */
    private void filterAndConnect() {
        ArrayList<Profile> tasks = TaskPrefs.getTasks();
        tasks = ServerPicker.filterAvailable(tasks, this.triedServers);
        Profile best = ServerPicker.pickNext(tasks);

        if (best != null) {
            // The chosen profile is stored as the current task and the location view is refreshed
            // before the connection is launched.
            TaskPrefs.storeTask(best);
            locationController.updateServerInfo();
            triedServers.add(best);
            startVpn(best);
        }
    }

    /**
     * Starts a fresh connect attempt: it clears busy, calls UserPrefs.recordLocale, empties
     * triedServers and starts the best stored task, which becomes the first tried server. connect
     * later compares the current language and locale id with the recorded ones.
     */
    private void connectToDefaultServer() {
        if (context == null) {
            context = this;
        }
        busy = false;
        UserPrefs.recordLocale(context);
        triedServers.clear();

        Profile task = TaskPrefs.getBestTask();
        triedServers.add(task);
        startVpn(task);
    }

    private void startVpn(Profile profile) {
        // An empty URL means there is no usable server data yet. Setting CONNECTING first forces
        // updateState to post a DISCONNECTED label: from CONNECTING its last branch sees a change,
        // stores DISCONNECTED and posts it, even when DISCONNECTED was already shown.
        if (TextUtils.isEmpty(profile.buildUrl())) {
            Toaster.showToast(context, R.string.message_loading_server);
            connectionState = ConnectionState.CONNECTING;
            updateState(ConnectionState.DISCONNECTED);
            return;
        }

        // The profile URL and host go to LaunchVPN as extras, along with the app name, an int 0
        // and an action. The intent targets LaunchVPN through the application context but is
        // started from this screen.
        locationController.updateServerInfo();
        Intent intent = new Intent(FontSetup.getAppContext(), LaunchVPN.class);
        intent.putExtra(StringDecoder.decode(-16895331739018L), getString(R.string.app_name));
        intent.putExtra(StringDecoder.decode(-17058540496266L), profile.buildUrl());
        intent.putExtra(StringDecoder.decode(-17110080103818L), profile.getHost());
        intent.putExtra(StringDecoder.decode(-17153029776778L), 0);
        intent.setAction(StringDecoder.decode(-17200274417034L));
        startActivity(intent);
    }

    /**
     * Folds PRECONNECTING into CONNECTING so the connecting label is posted once. For example,
     * from DISCONNECTED, connect calls updateState(PRECONNECTING), which posts a CONNECTING label
     * and stores PRECONNECTING. When the service then reports CONNECTING, the state first moves to
     * CONNECTING, matches the new status, and nothing is posted. A non-connected status arriving
     * while PRECONNECTING only moves the state to CONNECTING without a label, so the next such
     * status is the one shown.
     */
    private void updateState(ConnectionState status) {
        if (status == ConnectionState.CONNECTING || status == ConnectionState.PRECONNECTING) {
            if (connectionState == ConnectionState.PRECONNECTING) {
                connectionState = ConnectionState.CONNECTING;
            }
            if (connectionState != status) {
                postEvent(new LabeledItem(ConnectionState.CONNECTING, null));
                connectionState = status;
            }
        } else if (status == ConnectionState.CONNECTED) {
            if (connectionState != status) {
                markConnected();
            }
        } else if (connectionState == ConnectionState.PRECONNECTING) {
            connectionState = ConnectionState.CONNECTING;
        } else {
            if (connectionState != status) {
                connectionState = status;
                postEvent(new LabeledItem(status, null));
            }
        }
    }

    /**
     * Maps service levels to screen states. DISCONNECTING and CONNECTED also cancel a pending
     * server switch, and STARTING arms pendingReconnect. Any other level changes nothing unless an
     * override below applies.
     */
    private void onVpnStateChanged(ConnectionStatus level) {
        ConnectionState newState = null;
        if (level == ConnectionStatus.LEVEL_DISCONNECTING) {
            newState = ConnectionState.DISCONNECTED;
            handler.removeCallbacks(refreshTask);
        } else if (level == ConnectionStatus.LEVEL_STARTING) {
            newState = ConnectionState.CONNECTING;
            pendingReconnect = true;
        } else if (level == ConnectionStatus.LEVEL_CONNECTED) {
            newState = ConnectionState.CONNECTED;
            handler.removeCallbacks(refreshTask);
        }

        // The overrides below apply only when VpnStatus.isVPNActive() returns true.
        boolean vpnActive = VpnStatus.isVPNActive();
        if (vpnActive) {
            switch (level) {
                case LEVEL_VPNPAUSED:
                case LEVEL_AUTH_FAILED:
                    newState = ConnectionState.DISCONNECTED;
                    break;
                case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                    // Switch to another server if the current one stays silent
                    if (pendingReconnect) {
                        pendingReconnect = false;
                        handler.removeCallbacks(refreshTask);
                        // Removing first keeps a single pending switch and restarts the countdown
                        // at 15 s.
                        handler.postDelayed(refreshTask, 15000L);
                    }
                    break;
            }
        }

        if (newState != null) {
            updateState(newState);
        }
    }

    /**
     * Calls CloudClient.syncUserRecord when NetworkState does not know the device. It runs first
     * in onCreate.
     */
    private void checkPolicy() {
        if (!NetworkState.isDeviceKnown()) {
            CloudClient.syncUserRecord();
        }
    }

    private void connect() {
        String currentLang = LocaleHelper.getLanguage();
        int currentLocaleId = LocaleHelper.getLocaleId(context);

        if (busy) {
            Toaster.showToast(context, getString(R.string.message_just_a_sec));
            return;
        }

        busy = true;
        // Moving to PRECONNECTING posts the connecting label before any server load starts.
        updateState(ConnectionState.PRECONNECTING);

        String cachedLang = UserPrefs.getRecordedLanguage();
        int cachedLocaleId = UserPrefs.getRecordedLocaleId();

        ServerLoader.LoadedListener callback;
        // If the recorded language and locale id match the current language and locale id, the
        // list is reloaded and stored tasks are used. With no stored tasks, the best task starts
        // at once without a load. Any mismatch reloads through onConnectFallback.
        if (TextUtils.equals(currentLang, cachedLang) && currentLocaleId == cachedLocaleId) {
            if (TaskPrefs.hasTasks()) {
                callback = result -> onConnectResult(result);
            } else {
                connectToDefaultServer();
                return;
            }
        } else {
            TaskPrefs.hasTasks();
            callback = result -> onConnectFallback(result);
        }

        // Both callbacks clear busy, refresh the location view when the load succeeded, and start
        // the best task whatever the result.
        ServerLoader.load(callback);
    }


    /**
     * Shows the update dialog and the sideload warning, then creates the update manager, which may
     * start an immediate update.
     */
    private void initServices() {
        new UpdateChecker(this).showUpdateDialog();
        new SideloadChecker(this).showSideloadWarning();
        initUpdateManager();
    }

    /**
     * Unlike the other states, the connected label carries the string_connected text.
     */
    private void markConnected() {
        connectionState = ConnectionState.CONNECTED;
        postEvent(new LabeledItem(connectionState, getString(R.string.string_connected)));
    }

    private void releaseHelpers() {
        locationController.release();
        statusController.release();
        trafficMonitor.release();
    }

    /**
     * Cancels any pending server switch before dropping the handler.
     */
    private void releaseHandler() {
        handler.removeCallbacks(refreshTask);
        handler = null;
    }

    /**
     * The manager is created even when update checks are off, because checkUpdate uses it on each
     * onResume.
     */
    private void initUpdateManager() {
        updateManager = AppUpdateManagerFactory.create(context);

        if (!SettingsPrefs.isUpdateCheckEnabled()) {
            return;
        }

        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onUpdateInfo(appUpdateInfo));
    }

    private void requestAd() {
        AdManager.getNativeLoader().requestAd(2048, result -> onAdReady(result));
    }

    /**
     * Must run before setupScreen and syncVpnState, which call into these controllers.
     */
    private void initHelpers() {
        locationController = new ServerLocationController(this);
        statusController = new ConnectionStatusController(this);
        trafficMonitor = new SpeedTextScreen(this);
    }

    /**
     * Hands the state straight to both controllers, in addition to anything updateState posted.
     */
    private void broadcastState(ConnectionState status) {
        statusController.restoreConnectionState(new LabeledItem(status, null));
        locationController.onMessageEvent(new LabeledItem(status, null));
    }

    private void initRefreshTask() {
        handler = new Handler();
        refreshTask = () -> filterAndConnect();
    }

    private void updatePingRange() {
        // Pools the plain, gaming and video country lists, so a country in several lists is scored
        // more than once with no effect on the result.
        ArrayList<String> countries = new ArrayList<>();
        countries.addAll(SettingsPrefs.getPlainCountries());
        countries.addAll(SettingsPrefs.getGamingCountries());
        countries.addAll(SettingsPrefs.getVideoCountries());

        double min, max;
        // The first entry seeds min and max starts at 0.0. Example: scores 5, 2, 8 give min 2 and
        // max 8. max is stored with setMaxScore and min with setMinScore.
        if (countries.isEmpty()) return;
        min = CountryMap.getDistanceScore(SettingsStore.getCountry(), countries.get(0));
        max = 0.0;

        // Index 0 is scored again. With scores 5, 2, 8: i=0 raises max from 0.0 to 5, i=1 lowers
        // min from 5 to 2, and i=2 raises max to 8.
        for (int i = 0; i < countries.size(); ++i) {
            double score = CountryMap.getDistanceScore(SettingsStore.getCountry(), countries.get(i));
            if (score > max) {
                max = score;
            } else if (score < min) {
                min = score;
            }
        }

        UserPrefs.setMaxScore(max);
        UserPrefs.setMinScore(min);
    }

    /**
     * Initial state comes from the service flags. Only the isVPNActive() branch goes through updateState
     * and posts a label. Both controllers then get the resulting state directly.
     */
    private void syncVpnState() {
        ConnectionState status;
        if (VpnStatus.isConnected()) {
            status = ConnectionState.CONNECTED;
            connectionState = status;
        } else if (VpnStatus.isVPNActive()) {
            status = ConnectionState.CONNECTING;
            updateState(status);
        } else {
            status = ConnectionState.DISCONNECTED;
            connectionState = status;
        }
        broadcastState(status);
    }

    /**
     * Styles the title and wires the rate icon to a PromptDialog and the share icon to
     * ShareHelper.shareApp.
     */
    private void setupRateAndShare() {
        styleTitle();
        findViewById(R.id.ivRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialog(HoA.this, null).show();
            }
        });
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareApp(HoA.this);
            }
        });
    }

    /**
     * Registers this screen on the event bus and its broadcast receivers, then refreshes the
     * server location view.
     */
    private void setupScreen() {
        registerEventBus();
        registerReceivers();
        locationController.updateServerInfo();
    }


    private void onConnectResult(boolean serverLoaded) {
        busy = false;
        if (serverLoaded) {
            locationController.updateServerInfo();
        }
        connectToDefaultServer();
    }

    private void onConnectFallback(boolean serverLoaded) {
        busy = false;
        if (serverLoaded) {
            locationController.updateServerInfo();
        }
        connectToDefaultServer();
    }

    /**
     * Starts an immediate update when one is available and that type is allowed. A launch failure
     * is printed and ignored.
     */
    private void onUpdateInfo(AppUpdateInfo info) {
        try {

            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful load reveals adContainer and shows the native ad.
     */
    private void onAdReady(boolean loaded) {
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, true);
        }
    }

    @Override
    protected int getMenuId() {
        return R.id.mivHome;
    }

    /**
     * An open drawer is closed first. Otherwise the first back press only tries to show the
     * preloaded interstitial, and exitAllowed is set when that is dismissed, so the next back
     * press finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (getDrawer().isMenuOpened()) { getDrawer().closeMenu(); return; }
        if (exitAllowed) {
            finish();
        } else {
            AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                @Override
                public void onDismissed(boolean clicked) {
                    exitAllowed = true;
                }
            });
        }
    }

    /**
     * Helpers and the refresh task are created before setupScreen registers the receivers. This
     * order matters because status broadcasts reach onVpnStateChanged, which uses handler and
     * refreshTask, and updateServerInfo needs locationController.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        checkPolicy();
        requestAd();
        initHelpers();
        initRefreshTask();

        setupRateAndShare();

        updatePingRange();
        showRatingIfNeeded();
        setupScreen();
        syncVpnState();
        initServices();

        d.d.a.b_2.k(this);
    }


    @Override
    protected void onDestroy() {
        releaseHelpers();
        releaseHandler();
        super.onDestroy();
    }

    /**
     * Handles the CONNECT and SERVER actions on the main thread; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultHolder event) {
        if (event.getAction() == MainAction.CONNECT) {
            // Being offline only shows a toast; the connect or disconnect flow still runs.
            if (!LocaleHelper.isOnline(this)) {
                Toaster.showToast(this, getString(R.string.message_offline));
            }

            // When VpnStatus.isVPNActive() is true, dismissing the interstitial opens DsA with mode 0, so that
            // screen stops the tunnel. Otherwise dismissing it starts connect.
            boolean vpnActive = VpnStatus.isVPNActive();
            // The loading overlay shown here is dismissed inside each interstitial callback.
            showLoading();
            if (vpnActive) {
                // Requests a native ad with the same value DsA uses, without a callback, before
                // the quaternary interstitial is loaded and shown.
                AdManager.getNativeLoader().requestAd(4096, null);
                AdManager.interstitialQuaternary.loadAndShow(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean clicked) {
                        dismissLoading();
                        DsA.start(context, 0);
                    }
                });
            } else {
                AdManager.interstitialTertiary.preload();
                AdManager.interstitialSecondary.loadAndShow(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean clicked) {
                        dismissLoading();
                        connect();
                    }

                });
            }
        } else if (event.getAction() == MainAction.SERVER) {
            // Opens VcA after the preloaded interstitial is dismissed, with a native ad requested
            // beforehand and only when context is set.
            showLoading();
            AdManager.getNativeLoader().requestAd(8192, null);
            AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                @Override
                public void onDismissed(boolean clicked) {
                    dismissLoading();
                    if (context != null) {
                        VcA.start(context);
                    }
                }

            });
        }
    }

    /**
     * Stores the flag for the next onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder event) {
        adPending = event.isEnabled();
    }

    @Override
    protected void onPause() {
        unbindService(vpnConnection);

        super.onPause();
    }

    /**
     * Binds on each resume, and onPause unbinds, so the bind and unbind calls stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkUpdate();

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(StringDecoder.decode(-16354165859722L));
        bindService(intent, vpnConnection, BIND_AUTO_CREATE);
    }

    /**
     * When a FlagHolder event has enabled adPending, this shows the preloaded interstitial and
     * preloads the next one after it is dismissed. The flag is cleared either way, so each event
     * leads to at most one attempt.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adPending) {
            AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {

                @Override
                public void onDismissed(boolean clicked) {
                    AdManager.interstitialPreload.preload();
                }
            });
        }
        adPending = false;
    }
}
