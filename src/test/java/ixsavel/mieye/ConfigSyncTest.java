package ixsavel.mieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import app.keys.ServerKeys;
import app.model.AdConfig;
import app.model.ServerListStore;
import app.model.SettingsStore;
import app.prefs.CounterPrefs;
import app.prefs.RecordPrefs;
import app.prefs.ServerCache;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.sync.CloudClient;
import app.sync.ServerLoader;

import core.text.StringDecoder;

import ixsavel.mieye.uis.HoA;
import ixsavel.mieye.uis.SpA;

import local.server.GeoLookupServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The configuration sync (geo lookup, Firestore stand-in, Parse) and the stores it fills. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File documents = new File(System.getProperty("java.io.tmpdir"), "sync-firestore.json");
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppStart.installProviders(app);
        CloudClient.initialize(app);
        GeoLookupServer.start(GeoLookupServer.DEFAULT_TABLE);
    }

    @After
    public void tearDown() throws Exception {
        GeoLookupServer.start(GeoLookupServer.DEFAULT_TABLE);
        Seed.startParse();
    }

    private static Seed records() throws Exception {
        return new Seed()
                .add(ServerKeys.getAdsType(), new JSONArray().put(Seed.adId(AdConfig.BANNER_PREFIX + 0, "banner-unit")))
                .add(ServerKeys.getOptionsType(), new JSONArray().put(Seed.option("custom", "12")))
                .add(ServerKeys.getPlansType(), new JSONArray().put(Seed.plan(7, 1, 0, "us", "ru")))
                .add(ServerKeys.getProductsType(), new JSONArray().put(Seed.product(1, "Notes", "Notes app", "http://127.0.0.1/notes", "", "", 4.5)))
                .add(ServerKeys.getConfigsType(), new JSONArray().put(Seed.config(1, "client\ndev tun\nproto tcp")))
                .add(ServerKeys.getServersType(), new JSONArray().put(Seed.server(1, "127.0.0.1", 1194, "us", 0)));
    }

    private void load() {
        ServerLoader.load(results::add);
        AppStart.settle();
    }

    @Test
    public void startFillsStoresFromRecords() throws Exception {
        records().writeFirestore(documents);
        UserPrefs.setFirstRun(false);

        Robolectric.buildActivity(SpA.class).setup();
        AppStart.settle();

        assertEquals(HoA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("US", SettingsStore.getCountry());
        assertEquals("Loopback Networks", SettingsStore.getRegion());
        assertEquals("127.0.0.1", SettingsStore.getIp());
        assertEquals("banner-unit", AdConfig.findByKey(AdConfig.loadAdItems(), AdConfig.BANNER_PREFIX + 0).getSecond());
        assertEquals(12, CounterPrefs.getRatingDays());
        assertEquals(7, SettingsStore.getPlanType());
        assertEquals("Notes", ServerListStore.loadEntries().get(0).getName());
        assertEquals("client\ndev tun\nproto tcp", RecordPrefs.getConfig(1));
        assertEquals(1194, TaskPrefs.getBestTask().getPort());
        assertEquals(6, ServerCache.getLastSync());
    }

    @Test
    public void emptyFirestoreFallsBackToParseThenFetchesOnlyNewer() throws Exception {
        GeoLookupServer.stop();
        new Seed().writeFirestore(documents);
        Seed seed = records();
        seed.writeParse();

        load();
        assertEquals("tm", SettingsStore.getCountry());
        assertEquals("default", SettingsStore.getRegion());
        assertTrue(UserPrefs.isUsingParse());
        assertEquals(1194, TaskPrefs.getBestTask().getPort());
        assertEquals(6, ServerCache.getLastSync());

        AdConfig.saveAdItems(new ArrayList<>());
        seed.add("unknown", new JSONArray()).writeParse();
        load();
        assertEquals(0, AdConfig.loadAdItems().size());
        assertEquals(7, ServerCache.getLastSync());
        assertEquals("[true, true]", results.toString());
    }

    @Test
    public void failingFirestoreFallsBackOnceToFailingParse() throws Exception {
        System.setProperty("firestore.documents", new File(documents.getParent(), "missing.json").getPath());
        Seed.stopParse();

        load();
        for (int i = 0; i < 600 && results.isEmpty(); i++) { // Parse retries a refused connection for 15 to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("[false]", results.toString());
        assertTrue(UserPrefs.isUsingParse());
    }

    @Test
    public void homeWritesDeviceRecordOncePerVersion() throws Exception {
        String id = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        JSONObject where = new JSONObject().put(StringDecoder.decode(-14498739987850L), id);
        records().writeFirestore(documents);
        load();

        Robolectric.buildActivity(HoA.class).setup();
        AppStart.settle();
        assertEquals(1, Seed.parseRows(ServerKeys.getDeviceClass(), where).length());

        Robolectric.buildActivity(HoA.class).setup();
        AppStart.settle();
        assertEquals(1, Seed.parseRows(ServerKeys.getDeviceClass(), where).length());
    }
}
