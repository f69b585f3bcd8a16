package app.prefs;

import android.text.TextUtils;

import app.model.IdListStore;
import app.model.Profile;
import app.model.SettingsStore;
import app.tools.CountryMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The VPN servers (profiles) of the last servers record, and the choice among them: the
 * candidates for the chosen country and kind (their ids kept in IdListStore under the kind) and
 * the best of them, which is started first.
 */
public class TaskPrefs extends PrefsBase {

    private static final String ALL_TASKS_KEY = withSuffix("all_tasks");
    private static final String BEST_TASK_KEY = "best_task";

    /**
     * Replaces all stored servers.
     */
    public static void setAllTasks(ArrayList<Profile> tasks) {
        getPrefs().putList(ALL_TASKS_KEY, tasks);
    }

    private static ArrayList<Profile> getAllTasks() {
        return getPrefs().getList(ALL_TASKS_KEY, Profile.class);
    }

    public static boolean hasAllTasks() {
        return !getAllTasks().isEmpty();
    }

    /**
     * The candidates of the last selection for the stored kind, best first.
     */
    public static ArrayList<Profile> getTasks() {
        ArrayList<Long> ids = IdListStore.getIdList(UserPrefs.getServerKind());
        ArrayList<Profile> all = getAllTasks();
        ArrayList<Profile> tasks = new ArrayList<>();
        for (Long id : ids) {
            for (Profile profile : all) {
                if (profile.getId() == id) {
                    tasks.add(profile);
                    break;
                }
            }
        }
        return tasks;
    }

    public static boolean hasTasks() {
        return !getTasks().isEmpty();
    }

    /**
     * Stores the server to start; null forgets it.
     */
    public static void storeTask(Profile profile) {
        getPrefs().putObject(BEST_TASK_KEY, profile);
    }

    /**
     * The stored server, or an empty profile (whose buildUrl is "") when none is stored.
     */
    public static Profile getBestTask() {
        Profile profile = getPrefs().getObject(BEST_TASK_KEY, Profile.class);
        return profile == null ? new Profile() : profile;
    }

    /**
     * Selection when a failing server may be followed by others: every candidate is kept.
     */
    public static ArrayList<Profile> getNextTasks() {
        return selectTask(true);
    }

    /**
     * Selection without retries: only the best candidate is kept.
     */
    public static ArrayList<Profile> getRunningTasks() {
        return selectTask(false);
    }

    /**
     * Chooses among the servers offered to this device (Profile.isOfferedTo with the stored
     * country and plan). First stores the countries offered for each kind (SettingsPrefs plain,
     * gaming and video countries for kinds 0, 1 and 2). The candidates are the servers of the
     * chosen country and kind; with none, those of the kind; with none, all offered servers; each
     * time nearest to the device's country first. The best candidate becomes the stored server,
     * and its country and kind the chosen ones. With keepAll false only the best is kept.
     */
    public static ArrayList<Profile> selectTask(boolean keepAll) {
        final String country = SettingsStore.getCountry();
        ArrayList<Profile> offered = new ArrayList<>();
        for (Profile profile : getAllTasks()) {
            if (profile.isOfferedTo(country, SettingsStore.getPlanType())) {
                offered.add(profile);
            }
        }
        SettingsPrefs.setPlainCountries(countriesOf(offered, 0));
        SettingsPrefs.setGamingCountries(countriesOf(offered, 1));
        SettingsPrefs.setVideoCountries(countriesOf(offered, 2));

        int kind = UserPrefs.getServerKind();
        String chosen = UserPrefs.getServerCountry();
        ArrayList<Profile> candidates = new ArrayList<>();
        for (Profile profile : offered) {
            if (profile.getPriority() == kind && profile.getCountry().equalsIgnoreCase(chosen)) {
                candidates.add(profile);
            }
        }
        if (candidates.isEmpty()) {
            for (Profile profile : offered) {
                if (profile.getPriority() == kind) {
                    candidates.add(profile);
                }
            }
        }
        if (candidates.isEmpty()) {
            candidates.addAll(offered);
        }
        Collections.sort(candidates, new Comparator<Profile>() {
            @Override
            public int compare(Profile a, Profile b) {
                return Double.compare(CountryMap.getDistanceScore(country, a.getCountry()),
                        CountryMap.getDistanceScore(country, b.getCountry()));
            }
        });
        if (!keepAll && candidates.size() > 1) {
            candidates = new ArrayList<>(candidates.subList(0, 1));
        }

        if (candidates.isEmpty()) {
            storeTask(null);
        } else {
            Profile best = candidates.get(0);
            UserPrefs.setServerCountry(best.getCountry());
            UserPrefs.setServerKind(best.getPriority());
            storeTask(best);
        }
        IdListStore.putIds(UserPrefs.getServerKind(), candidates);
        return candidates;
    }

    /**
     * Country codes of the servers of one kind, each once, in record order.
     */
    private static ArrayList<String> countriesOf(ArrayList<Profile> profiles, int kind) {
        ArrayList<String> countries = new ArrayList<>();
        for (Profile profile : profiles) {
            if (profile.getPriority() == kind && !TextUtils.isEmpty(profile.getCountry())
                    && !countries.contains(profile.getCountry())) {
                countries.add(profile.getCountry());
            }
        }
        return countries;
    }
}
