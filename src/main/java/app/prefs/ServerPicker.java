package app.prefs;

import app.model.Profile;

import java.util.ArrayList;

/**
 * Picks the server to switch to when the current one stays silent (HoA).
 */
public class ServerPicker {

    /**
     * The tasks, in their order, without those already tried (compared by id).
     */
    public static ArrayList<Profile> filterAvailable(ArrayList<Profile> tasks, ArrayList<Profile> tried) {
        ArrayList<Profile> available = new ArrayList<>();
        for (Profile task : tasks) {
            boolean wasTried = false;
            for (Profile profile : tried) {
                if (profile.getId() == task.getId()) {
                    wasTried = true;
                    break;
                }
            }
            if (!wasTried) {
                available.add(task);
            }
        }
        return available;
    }

    /**
     * The first task (the tasks are kept best first), or null when there is none.
     */
    public static Profile pickNext(ArrayList<Profile> tasks) {
        return tasks.isEmpty() ? null : tasks.get(0);
    }
}
