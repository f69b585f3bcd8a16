package app.sync;

import android.text.TextUtils;

import app.FontSetup;
import app.keys.ServerKeys;
import app.model.AdConfig;
import app.model.AdUnit;
import app.model.GeoLocation;
import app.model.ProtocolOption;
import app.model.ProtocolRepository;
import app.model.ServerListStore;
import app.model.ServerSelector;
import app.model.SettingsStore;
import app.prefs.CounterPrefs;
import app.prefs.RecordPrefs;
import app.prefs.ServerCache;
import app.prefs.SettingsPrefs;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.remote.ServerCallback;
import app.remote.ServerRequest;
import app.tools.CacheResult;
import app.tools.ListUtil;
import app.tools.LocaleHelper;
import app.tools.NetworkState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

/**
 * Loads remote configuration records from Parse or Firestore and applies them.
 */
public final class ServerLoader {

    /**
     * Single shared instance; the constructor is private, and the static entry points route
     * through it.
     */
    public static final ServerLoader INSTANCE = new ServerLoader();

    private ServerLoader() {}

    /**
     * Results reach serverCallback only through ForwardingCallback, which passes both outcomes on
     * unchanged.
     */
    private void fetchExtremeConfig(String url, String key, ServerCallback serverCallback) {
        ServerCallback callback = new ForwardingCallback(serverCallback);
        ServerRequest.fetch(url, key, callback);
    }

    /**
     * NetworkState.useParse picks the backend on each call; both backends report through the same
     * QueryCallback, starting from sync point l.
     */
    private void fetchFromServer(long l, QueryCallback queryCallback) {
        if (NetworkState.useParse()) {
            CloudClient.fetchSince(l, queryCallback);
        } else {
            FirestoreLoader.queryServerData(l, queryCallback);
        }
    }

    /**
     * Two paths. With a cached geo entry the network lookup is skipped; otherwise the geo config
     * is fetched first. Both end by applying settings and then fetching records.
     */
    public static void load(LoadedListener onServerLoadedListener) {
        Intrinsics.checkNotNullParameter(onServerLoadedListener, "onServerLoadedListener");
        CacheResult.CacheEntry entry = CacheResult.read(FontSetup.getAppContext());
        if (entry != null)
        {
            String country = entry.getCountry();
            SettingsStore.setCountry(country);
            String region = entry.getRegion();
            SettingsStore.setRegion(region);
            // On this path the IP always comes from LocaleHelper, not from the cache entry.
            String ip = LocaleHelper.getIpAddress();
            SettingsStore.setIp(ip);
            ServerLoader serverLoader = INSTANCE;
            // Settings are applied before fetching, so server selection uses the country and
            // region just stored.
            serverLoader.applyStoredSettings();
            serverLoader.fetchWithCallback(onServerLoadedListener);
            return;
        }

        ServerLoader serverLoader = INSTANCE;
        String url = ServerCache.getExtremeUrl();
        Intrinsics.checkNotNullExpressionValue(url, "ServerCache.getExtremeUrl()");
        String key = ServerCache.getExtremeKey();
        Intrinsics.checkNotNullExpressionValue(key, "ServerCache.getExtremeKey()");
        ServerCallback callback = new ServerCallback() {
            @Override
            public void onFailure(String s) {
                // Failure keeps any previously stored country, region and IP; the defaults "tm"
                // and "default" fill only empty values.
                if (TextUtils.isEmpty(SettingsStore.getCountry()))
                    SettingsStore.setCountry("tm");
                if (TextUtils.isEmpty(SettingsStore.getRegion()))
                    SettingsStore.setRegion("default");
                if (TextUtils.isEmpty(SettingsStore.getIp())) {
                    String ip = LocaleHelper.getIpAddress();
                    SettingsStore.setIp(ip);
                }
                ServerLoader sl = ServerLoader.INSTANCE;
                // Same order as the cached path: apply first, then fetch records.
                ServerLoader.reapply(sl);
                ServerLoader.loadAndNotify(sl, onServerLoadedListener);
            }

            @Override
            public void onSuccess(GeoLocation geoLocation) {
                Intrinsics.checkNotNullParameter(geoLocation, "data");
                try {
                    String country = geoLocation.getCountryCode();
                    SettingsStore.setCountry(country);
                    // Region here is the ISP name and the IP is the lookup's query field;
                    // applySettings passes this region on to server selection.
                    String region = geoLocation.getIsp();
                    SettingsStore.setRegion(region);
                    String query = geoLocation.getQuery();
                    SettingsStore.setIp(query);
                    ServerLoader sl = ServerLoader.INSTANCE;
                    ServerLoader.reapply(sl);
                    ServerLoader.loadAndNotify(sl, onServerLoadedListener);
                }
                catch (Exception exception) {
                    return;
                }
            }
        };
        serverLoader.fetchExtremeConfig(url, key, callback);
    }

    /**
     * When no tasks are stored, the sync point is reset first so the fetch starts over, and one
     * Parse fallback is allowed.
     */
    private void fetchWithCallback(LoadedListener onServerLoadedListener) {
        boolean flag = false;
        if (!TaskPrefs.hasAllTasks()) {
            ServerCache.resetLastSync();
            flag = true;
        }
        // Read after the reset, so it reflects the reset value.
        long l = ServerCache.getLastSync();
        QueryCallback queryCallback = new ServerLoadCallback(onServerLoadedListener, flag);
        fetchFromServer(l, queryCallback);
    }

    private void applyStoredSettings() {
        String country = SettingsStore.getCountry();
        String region = SettingsStore.getRegion();
        applySettings(country, region);
    }

    public interface LoadedListener {
        void onLoaded(boolean success);
    }

    /**
     * Picks a server for the country and region and stores its fields. With no match, every value
     * becomes 0, mode becomes 5 and profile becomes null. Returns true only when the selected id
     * differs from the stored plan type; e.g. going from unit 3 to no match (0) returns true.
     */
    public static final boolean applySettings(String country, String region) {
        AdUnit unit = ServerSelector.selectServer(country, region);
        int unitId;
        if (unit != null)
            unitId = unit.getId();
        else
            unitId = 0;
        // Retry count and mode both come from getIntervalSeconds; only their no-match defaults
        // differ (0 vs 5).
        int retryCount = unit != null ? unit.getIntervalSeconds() : 0;
        SettingsStore.setRetryCount(retryCount);
        int eventCount = unit != null ? unit.getLimit() : 0;
        SettingsStore.setEventCount(eventCount);
        long featureMask = unit != null ? unit.getStyle() : 0L;
        SettingsStore.setFeatureMask(featureMask);
        int maxDevices = unit != null ? unit.getPriority() : 0;
        SettingsStore.setMaxDevices(maxDevices);
        int mode = unit != null ? unit.getIntervalSeconds() : 5;
        ServerCache.setMode(mode);
        ServerCache.setProfile(unit != null ? unit.parseExtras() : null);
        // Plan type is written only on change, so a repeat call with the same result returns
        // false.
        if (unitId != SettingsStore.getPlanType()) {
            SettingsStore.setPlanType(unitId);
            return true;
        }
        return false;
    }

    public static final void loadAndNotify(ServerLoader serverLoader, LoadedListener serverLoadedListener) {
        serverLoader.fetchWithCallback(serverLoadedListener);
    }

    public static final void reapply(ServerLoader serverLoader) {
        serverLoader.applyStoredSettings();
    }

    /**
     * Handles one record query. retryAllowed permits a single fallback to Parse; the fallback
     * callback is built with false, so it never retries again.
     */
    public static final class ServerLoadCallback implements QueryCallback {

        private ServerLoader.LoadedListener listener;
        private boolean retryAllowed;

        public ServerLoadCallback(ServerLoader.LoadedListener serverLoadedListener, boolean flag) {
            Intrinsics.checkNotNullParameter(serverLoadedListener, "onServerLoadedListener");
            listener = serverLoadedListener;
            retryAllowed = flag;
        }

        @Override
        public void onError(String reason) {
            Intrinsics.checkNotNullParameter(reason, "reason");
            // Only a failed Firestore query falls back; a Parse failure goes straight to
            // onLoaded(false) even with retry allowed.
            if (retryAllowed) {
                boolean useParse = NetworkState.useParse();
                if (!useParse) {
                    // Marks the fallback in UserPrefs before switching to Parse.
                    UserPrefs.setNotified(true);
                    long lastSync = ServerCache.getLastSync();
                    QueryCallback callback = new ServerLoader.ServerLoadCallback(listener, false);
                    CloudClient.fetchSince(lastSync, callback);
                    return;
                }
            }
            listener.onLoaded(false);
        }

        @Override
        public void onSuccess(List<? extends Record> res) {
            Intrinsics.checkNotNullParameter(res, "res");
            if (retryAllowed) {
                boolean useParse = NetworkState.useParse();
                // An empty Firestore result is also treated as a miss and retried once on Parse; a
                // non-empty result is applied.
                if (!useParse && ListUtil.isEmpty(res)) {
                    UserPrefs.setNotified(true);
                    long lastSync = ServerCache.getLastSync();
                    QueryCallback callback = new ServerLoadCallback(listener, false);
                    CloudClient.fetchSince(lastSync, callback);
                    return;
                }
            }
            Iterator<? extends Record> iterator = res.iterator();
            while (iterator.hasNext()) {
                Record record = iterator.next();
                String type = record.getRemote();
                // Overwritten for each record; both backends return records in stamp order, so the
                // stored sync point ends at the largest.
                ServerCache.setLastSync(record.getLong(ServerKeys.getClientVersion()));
                // Records dispatch on their type; an unknown type only advances the sync point.
                if (Intrinsics.areEqual(type, ServerKeys.getHost())) {
                    AdConfig.saveAdItems(RecordParser.parseIntervals(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getClientName())) {
                    ProtocolRepository.saveOptions(RecordParser.parseEntries(record));
                    // Each option updates its cached value only when present; an absent option
                    // leaves the previous value untouched.
                    ProtocolOption option = ProtocolRepository.getTunnelOption();
                    if (option != null) {
                        ServerCache.setExtremeUrl(option.getValue());
                    }
                    ProtocolOption option2 = ProtocolRepository.getRelayOption();
                    if (option2 != null) {
                        ServerCache.setExtremeKey(option2.getValue());
                    }
                    ProtocolOption option3 = ProtocolRepository.getLegacyOption();
                    if (option3 != null) {
                        ServerCache.setLanguage(option3.getValue());
                    }
                    ProtocolOption option4 = ProtocolRepository.getProxyOption();
                    if (option4 != null) {
                        ServerCache.setRegionCode(option4.getValue());
                    }
                    ProtocolOption option5 = ProtocolRepository.getAltOption();
                    if (option5 != null) {
                        String s2 = option5.getValue();
                        Intrinsics.checkNotNullExpressionValue(s2, "it.value");
                        Integer num = StringsKt.toIntOrNull(s2);
                        // A null parse result falls back to 4000; the options below use their own
                        // defaults of 100, 1, 0, 30, 0, 0, 1 and 3.
                        int value = num != null ? num.intValue() : 4000;
                        ServerCache.setRetries(value);
                    }
                    ProtocolOption option6 = ProtocolRepository.getSpareOption();
                    if (option6 != null) {
                        String s3 = option6.getValue();
                        Intrinsics.checkNotNullExpressionValue(s3, "it.value");
                        Integer num = StringsKt.toIntOrNull(s3);
                        int value = num != null ? num.intValue() : 100;
                        ServerCache.setSortOrder(value);
                    }
                    ProtocolOption option7 = ProtocolRepository.getPrimaryOption();
                    if (option7 != null) {
                        String s4 = option7.getValue();
                        Intrinsics.checkNotNullExpressionValue(s4, "it.value");
                        Integer num = StringsKt.toIntOrNull(s4);
                        int value = num != null ? num.intValue() : 1;
                        SettingsPrefs.setVibrate(value != 0);
                    }
                    ProtocolOption option8 = ProtocolRepository.getBridgeOption();
                    if (option8 != null) {
                        String s5 = option8.getValue();
                        Intrinsics.checkNotNullExpressionValue(s5, "it.value");
                        Integer num = StringsKt.toIntOrNull(s5);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setMuted(value != 0);
                    }
                    ProtocolOption option9 = ProtocolRepository.getCustomOption();
                    if (option9 != null) {
                        String s6 = option9.getValue();
                        Intrinsics.checkNotNullExpressionValue(s6, "it.value");
                        Integer num = StringsKt.toIntOrNull(s6);
                        int value = num != null ? num.intValue() : 30;
                        CounterPrefs.setDailyCount(value);
                    }
                    ProtocolOption option10 = ProtocolRepository.getFallbackOption();
                    if (option10 != null) {
                        String s7 = option10.getValue();
                        Intrinsics.checkNotNullExpressionValue(s7, "it.value");
                        Integer num = StringsKt.toIntOrNull(s7);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setVolume(value);
                    }
                    ProtocolOption option11 = ProtocolRepository.getExtraOption();
                    if (option11 != null) {
                        String s8 = option11.getValue();
                        Intrinsics.checkNotNullExpressionValue(s8, "it.value");
                        Integer num = StringsKt.toIntOrNull(s8);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setTimeout(value);
                    }
                    ProtocolOption option12 = ProtocolRepository.getBackupOption();
                    if (option12 != null) {
                        String s9 = option12.getValue();
                        Intrinsics.checkNotNullExpressionValue(s9, "it.value");
                        Integer num = StringsKt.toIntOrNull(s9);
                        int value = num != null ? num.intValue() : 1;
                        SettingsPrefs.setNotificationsEnabled(value != 0);
                    }
                    ProtocolOption option13 = ProtocolRepository.getDirectOption();
                    if (option13 != null) {
                        String s10 = option13.getValue();
                        Intrinsics.checkNotNullExpressionValue(s10, "it.value");
                        Integer num = StringsKt.toIntOrNull(s10);
                        int value = num != null ? num.intValue() : 3;
                        CounterPrefs.setWeeklyCount(value);
                    }
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getSecret())) {
                    ServerSelector.saveServers(RecordParser.parseAdUnits(record));
                    ServerLoader serverLoader = INSTANCE;
                    // Reapplied right after saving, so server selection and plan type reflect the
                    // new server list within this same load.
                    ServerLoader.reapply(serverLoader);
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getRegion())) {
                    ServerListStore.saveEntries(RecordParser.parseProducts(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getApiPath())) {
                    RecordPrefs.saveRecords(RecordParser.parseStats(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getSalt())) {
                    TaskPrefs.setAllTasks(RecordParser.parseProgress(record));
                }
            }
            // Runs after every record is applied, so task selection sees the final saved state.
            boolean hasRetries = SettingsStore.hasRetries();
            if (hasRetries) {
                TaskPrefs.getNextTasks();
            } else {
                TaskPrefs.getRunningTasks();
            }
            // Reports success even when no records arrived on a path without fallback.
            listener.onLoaded(true);
        }
    }
}
