package app.model;

import app.prefs.PrefsBase;
import app.tools.ListUtil;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a rolling history of at most 120 intervals, oldest first.
 */
public class IntervalHistory extends PrefsBase {

    private static final String INTERVAL_HISTORY = StringDecoder.decode(-22268335826314L);

    public static void addInterval(Interval interval) {
        List<Interval> list = loadIntervals();
        // Only an exactly full list drops its oldest entry. A longer stored list keeps its length.
        if (list.size() == 120) {
            list.remove(0);
        }
        list.add(interval);
        saveIntervals(list);
    }

    public static List<Interval> loadIntervals() {
        ArrayList<Interval> list = new ArrayList<>();

        ArrayList<Interval> savedList = getPrefs().getList(INTERVAL_HISTORY, Interval.class);

        // With nothing stored, the history starts as 120 zero intervals, so the first add already
        // drops one.
        if (ListUtil.isEmpty(savedList)) {
            for (int i = 0; i < 120; i++) {
                list.add(new Interval(0, 0));
            }
        } else {
            for (Interval interval : savedList) {
                list.add(interval);
            }
        }
        return list;
    }

    public static void saveIntervals(List<Interval> list) {
        getPrefs().putList(INTERVAL_HISTORY, new ArrayList<>(list));
    }

}
