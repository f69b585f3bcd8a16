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
    private void fetchGeoConfig(String url, String key, ServerCallback serverCallback) {
        ServerCallback callback = new ForwardingCallback(serverCallback);
        ServerRequest.fetch(url, key, callback);
    }

    /**
     * NetworkState.useParse picks the backend on each call; both backends report through the same
     * QueryCallback, starting from the sync point since.
     */
    private void fetchFromServer(long since, QueryCallback queryCallback) {
        if (NetworkState.useParse()) {
            CloudClient.fetchSince(since, queryCallback);
        } else {
            FirestoreLoader.queryServerData(since, queryCallback);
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
            SettingsStore.setCountry(entry.getCountry());
            SettingsStore.setRegion(entry.getRegion());
            // On this path the IP always comes from LocaleHelper, not from the cache entry.
            SettingsStore.setIp(LocaleHelper.getIpAddress());
            // Settings are applied before fetching, so server selection uses the country and
            // region just stored.
            INSTANCE.applyStoredSettings();
            INSTANCE.fetchWithCallback(onServerLoadedListener);
            return;
        }

        String url = ServerCache.getGeoUrl();
        Intrinsics.checkNotNullExpressionValue(url, "ServerCache.getGeoUrl()");
        String key = ServerCache.getGeoKey();
        Intrinsics.checkNotNullExpressionValue(key, "ServerCache.getGeoKey()");
        ServerCallback callback = new ServerCallback() {
            @Override
            public void onFailure(String reason) {
                // Failure keeps any previously stored country, region and IP; the defaults "tm"
                // and "default" fill only empty values.
                if (TextUtils.isEmpty(SettingsStore.getCountry()))
                    SettingsStore.setCountry("tm");
                if (TextUtils.isEmpty(SettingsStore.getRegion()))
                    SettingsStore.setRegion("default");
                if (TextUtils.isEmpty(SettingsStore.getIp())) {
                    SettingsStore.setIp(LocaleHelper.getIpAddress());
                }
                // Same order as the cached path: apply first, then fetch records.
                ServerLoader.reapply(ServerLoader.INSTANCE);
                ServerLoader.loadAndNotify(ServerLoader.INSTANCE, onServerLoadedListener);
            }

            @Override
            public void onSuccess(GeoLocation geoLocation) {
                Intrinsics.checkNotNullParameter(geoLocation, "data");
                try {
                    SettingsStore.setCountry(geoLocation.getCountryCode());
                    // Region here is the ISP name and the IP is the lookup's query field;
                    // applySettings passes this region on to server selection.
                    SettingsStore.setRegion(geoLocation.getIsp());
                    SettingsStore.setIp(geoLocation.getQuery());
                    ServerLoader.reapply(ServerLoader.INSTANCE);
                    ServerLoader.loadAndNotify(ServerLoader.INSTANCE, onServerLoadedListener);
                }
                catch (Exception exception) {
                    return;
                }
            }
        };
        INSTANCE.fetchGeoConfig(url, key, callback);
    }

    /**
     * When no tasks are stored, the sync point is reset first so the fetch starts over, and one
     * Parse fallback is allowed.
     */
    private void fetchWithCallback(LoadedListener onServerLoadedListener) {
        boolean retryAllowed = false;
        if (!TaskPrefs.hasAllTasks()) {
            ServerCache.resetLastSync();
            retryAllowed = true;
        }
        // Read after the reset, so it reflects the reset value.
        long lastSync = ServerCache.getLastSync();
        QueryCallback queryCallback = new ServerLoadCallback(onServerLoadedListener, retryAllowed);
        fetchFromServer(lastSync, queryCallback);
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
     * Picks a plan for the country and region and stores its fields. With no match, every value
     * becomes 0, mode becomes 5 and the plan notice becomes null. Returns true only when the
     * selected id differs from the stored plan type; e.g. going from unit 3 to no match (0) returns
     * true.
     */
    public static final boolean applySettings(String country, String region) {
        AdUnit unit = ServerSelector.selectPlan(country, region);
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
        int interstitialInterval = unit != null ? unit.getPriority() : 0;
        SettingsStore.setInterstitialInterval(interstitialInterval);
        int mode = unit != null ? unit.getIntervalSeconds() : 5;
        ServerCache.setMode(mode);
        ServerCache.setPlanNotice(unit != null ? unit.parseExtras() : null);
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

        public ServerLoadCallback(ServerLoader.LoadedListener serverLoadedListener, boolean retryAllowed) {
            Intrinsics.checkNotNullParameter(serverLoadedListener, "onServerLoadedListener");
            listener = serverLoadedListener;
            this.retryAllowed = retryAllowed;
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
                    UserPrefs.setUsingParse(true);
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
                    UserPrefs.setUsingParse(true);
                    long lastSync = ServerCache.getLastSync();
                    QueryCallback callback = new ServerLoadCallback(listener, false);
                    CloudClient.fetchSince(lastSync, callback);
                    return;
                }
            }
            Iterator<? extends Record> iterator = res.iterator();
            while (iterator.hasNext()) {
                Record record = iterator.next();
                String type = record.getRemoteKey();
                // Overwritten for each record; both backends return records in stamp order, so the
                // stored sync point ends at the largest.
                ServerCache.setLastSync(record.getLong(ServerKeys.getSerialField()));
                // Records dispatch on their type; an unknown type only advances the sync point.
                if (Intrinsics.areEqual(type, ServerKeys.getAdsType())) {
                    AdConfig.saveAdItems(RecordParser.parseStringPairs(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getOptionsType())) {
                    ProtocolRepository.saveOptions(RecordParser.parseProtocolOptions(record));
                    // Each option updates its cached value only when present; an absent option
                    // leaves the previous value untouched.
                    ProtocolOption tunnelOption = ProtocolRepository.getTunnelOption();
                    if (tunnelOption != null) {
                        ServerCache.setGeoUrl(tunnelOption.getValue());
                    }
                    ProtocolOption relayOption = ProtocolRepository.getRelayOption();
                    if (relayOption != null) {
                        ServerCache.setGeoKey(relayOption.getValue());
                    }
                    ProtocolOption legacyOption = ProtocolRepository.getLegacyOption();
                    if (legacyOption != null) {
                        ServerCache.setLegacyValue(legacyOption.getValue());
                    }
                    ProtocolOption proxyOption = ProtocolRepository.getProxyOption();
                    if (proxyOption != null) {
                        ServerCache.setProxyValue(proxyOption.getValue());
                    }
                    ProtocolOption altOption = ProtocolRepository.getAltOption();
                    if (altOption != null) {
                        String text = altOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        // A null parse result falls back to 4000; the options below use their own
                        // defaults of 100, 1, 0, 30, 0, 0, 1 and 3.
                        int value = num != null ? num.intValue() : 4000;
                        ServerCache.setAltValue(value);
                    }
                    ProtocolOption spareOption = ProtocolRepository.getSpareOption();
                    if (spareOption != null) {
                        String text = spareOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 100;
                        ServerCache.setSpareValue(value);
                    }
                    ProtocolOption primaryOption = ProtocolRepository.getPrimaryOption();
                    if (primaryOption != null) {
                        String text = primaryOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 1;
                        SettingsPrefs.setAdsEnabled(value != 0);
                    }
                    ProtocolOption bridgeOption = ProtocolRepository.getBridgeOption();
                    if (bridgeOption != null) {
                        String text = bridgeOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setSideloadWarning(value != 0);
                    }
                    ProtocolOption customOption = ProtocolRepository.getCustomOption();
                    if (customOption != null) {
                        String text = customOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 30;
                        CounterPrefs.setRatingDays(value);
                    }
                    ProtocolOption fallbackOption = ProtocolRepository.getFallbackOption();
                    if (fallbackOption != null) {
                        String text = fallbackOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setFallbackValue(value);
                    }
                    ProtocolOption extraOption = ProtocolRepository.getExtraOption();
                    if (extraOption != null) {
                        String text = extraOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 0;
                        ServerCache.setExtraValue(value);
                    }
                    ProtocolOption backupOption = ProtocolRepository.getBackupOption();
                    if (backupOption != null) {
                        String text = backupOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 1;
                        SettingsPrefs.setUpdateCheckEnabled(value != 0);
                    }
                    ProtocolOption directOption = ProtocolRepository.getDirectOption();
                    if (directOption != null) {
                        String text = directOption.getValue();
                        Intrinsics.checkNotNullExpressionValue(text, "it.value");
                        Integer num = StringsKt.toIntOrNull(text);
                        int value = num != null ? num.intValue() : 3;
                        CounterPrefs.setRatingLaunches(value);
                    }
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getPlansType())) {
                    ServerSelector.savePlans(RecordParser.parseAdUnits(record));
                    // Reapplied right after saving, so server selection and plan type reflect the
                    // new server list within this same load.
                    ServerLoader.reapply(INSTANCE);
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getProductsType())) {
                    ServerListStore.saveEntries(RecordParser.parseProducts(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getConfigsType())) {
                    RecordPrefs.saveRecords(RecordParser.parseProfileConfigs(record));
                    continue;
                }
                if (Intrinsics.areEqual(type, ServerKeys.getServersType())) {
                    TaskPrefs.setAllTasks(RecordParser.parseProfiles(record));
                }
            }
            // Runs after every record is applied, so task selection sees the final saved state.
            if (SettingsStore.hasRetries()) {
                TaskPrefs.getNextTasks();
            } else {
                TaskPrefs.getRunningTasks();
            }
            // Reports success even when no records arrived on a path without fallback.
            listener.onLoaded(true);
        }
    }
}
