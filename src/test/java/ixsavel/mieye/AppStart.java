package ixsavel.mieye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.keys.ServerKeys;

import local.server.GeoLookupServer;
import local.server.SpeedTestServer;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command (see README): starts the app as Android does, SApplication and then the
 * launcher activity, under Robolectric, and prints each screen it reaches. A first run walks
 * terms, Agree, the language picker and OK to the home screen; the app's preferences are kept in
 * target/start-state between runs, so a later run goes straight to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final File STATE = new File("target/start-state/prefs.bin");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        restorePrefs(app);
        installProviders(app);
        seedServers(new File("target/start-state/firestore.json"));
        // The geo lookup and the speed-test servers, on this machine.
        GeoLookupServer.start(GeoLookupServer.DEFAULT_TABLE);
        SpeedTestServer.start(SpeedTestServer.DEFAULT_SETTINGS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = show(launcher);
        for (int step = 0; step < 20 && !current.getClass().getSimpleName().equals("HoA"); step++) {
            View terms = current.findViewById(R.id.layoutTerms);
            View ok = current.findViewById(R.id.textButtonOk);
            if (terms != null && terms.isShown()) {
                current.findViewById(R.id.buttonAgree).performClick();
            } else if (ok != null && ok.isShown()) {
                ok.performClick();
            }
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity caller = current;
                current = show(next);
                if (current.isFinishing() || next.getComponent() == null) current = caller;
            } else if (current.isFinishing()) {
                Activity caller = callerOf(current);
                if (caller == null) break;
                current = caller;
            }
        }
        savePrefs(app);
        System.out.println("== reached " + current.getClass().getSimpleName());
    }

    /** The backend's configuration: three server profiles on this machine, served by the Firestore stand-in. */
    static void seedServers(File documents) throws Exception {
        new Seed()
                .add(ServerKeys.getConfigsType(), new JSONArray()
                        .put(Seed.config(1, "client\ndev tun\nproto tcp"))
                        .put(Seed.config(2, "client\ndev tun\nproto tcp"))
                        .put(Seed.config(3, "client\ndev tun\nproto tcp")))
                .add(ServerKeys.getServersType(), new JSONArray()
                        .put(Seed.server(1, "127.0.0.1", 1194, "us", 0))
                        .put(Seed.server(2, "127.0.0.1", 1195, "ru", 1))
                        .put(Seed.server(3, "127.0.0.1", 1196, "in", 2)))
                .writeFirestore(documents);
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts. */
    static void installProviders(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }

    private final Map<Activity, Activity> callers = new HashMap<>();
    private Activity last;

    private Activity callerOf(Activity finished) {
        Activity caller = callers.get(finished);
        ShadowActivity shadow = shadowOf(finished);
        if (caller != null) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return show(next);
        }
        return caller;
    }

    private Activity show(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = controller.get();
        if (last != null) callers.put(activity, last);
        last = activity;
        settle();
        print(activity);
        return activity;
    }

    /** Runs posted work and lets animations and timeouts pass. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20); // lets background work (network, scans) reach the main looper
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    @SuppressWarnings("unchecked")
    private static void restorePrefs(Context context) throws Exception {
        if (!STATE.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(STATE))) {
            Map<String, Map<String, Object>> files = (Map<String, Map<String, Object>>) in.readObject();
            for (Map.Entry<String, Map<String, Object>> file : files.entrySet()) {
                SharedPreferences.Editor editor = context.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, Object> e : file.getValue().entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                    else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                    else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                    else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                    else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
                    else editor.putString(e.getKey(), (String) v);
                }
                editor.commit();
            }
        }
    }

    private static void savePrefs(Context context) throws Exception {
        HashMap<String, Map<String, Object>> files = new HashMap<>();
        File[] xml = new File(context.getDataDir(), "shared_prefs").listFiles();
        for (File f : xml == null ? new File[0] : xml) {
            String name = f.getName().replaceAll("\\.xml$", "");
            HashMap<String, Object> values = new HashMap<>();
            for (Map.Entry<String, ?> e : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object v = e.getValue();
                values.put(e.getKey(), v instanceof Set ? new HashSet<>((Set<?>) v) : v);
            }
            files.put(name, values);
        }
        STATE.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(STATE))) {
            out.writeObject(files);
        }
    }
}
