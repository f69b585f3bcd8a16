package app.model;

import android.text.TextUtils;

import app.tools.ConfigCache;
import app.tools.ListUtil;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches a map from int keys to separated id strings. The cache is static and shared by all
 * callers.
 */
public class IdListStore {
    static HashMap<Integer, String> cache = new HashMap<>();

    public static ArrayList<Long> getIdList(int key) {
        ArrayList<Long> idList = new ArrayList<>();
        HashMap<Integer, String> map = getMap();

        // With no map, every key yields an empty list.
        if (ListUtil.isEmpty(map)) {
            return idList;

        }

        String ids = map.get(key);

        if (ids != null && !TextUtils.isEmpty(ids)) {
            for (String item : ids.split(StringDecoder.decode(-22715012425098L))) {
                try {
                    // Items that are not valid longs are skipped, not reported.
                    idList.add(Long.parseLong(item));
                } catch (Exception ignored) {
                }
            }
        }

        return idList;
    }

    public static String loadRawMap() {
        return ConfigCache.getInstance().getString(StringDecoder.decode(-22551803667850L));
    }

    public static HashMap<Integer, String> getMap() {
        // Loads from storage only while the cache is empty. Once filled it is never reloaded, and
        // after an empty load the next call tries again.
        if (ListUtil.isEmpty(cache)) {

            String data = loadRawMap();

            if (TextUtils.isEmpty(data)) {
                return cache;
            }

            for (String item : data.split(StringDecoder.decode(-22616228177290L))) {
                String[] parts = item.split(StringDecoder.decode(-22624818111882L));
                // Items that do not split into exactly two parts are skipped.
                if (parts.length == 2) {
                    cache.put(Integer.parseInt(parts[0]), parts[1]);
                }
            }

        }
        return cache;
    }

    public static void setDeviceKnown(boolean known) {
        ConfigCache.getInstance().putBoolean(StringDecoder.decode(-22457314387338L), known);
    }

    public static void saveMap() {
        ConfigCache.getInstance().putString(StringDecoder.decode(-22551803667850L), serializeMap());
    }

    /**
     * Writes a separator after every entry, including the last. Entry order follows HashMap
     * iteration and is not fixed.
     */
    public static String serializeMap() {
        StringBuilder data = new StringBuilder();
        HashMap<Integer, String> map = getMap();

        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            data.append(entry.getKey());
            data.append(StringDecoder.decode(-22624818111882L));
            data.append(entry.getValue());
            data.append(StringDecoder.decode(-22616228177290L));
        }
        return data.toString();
    }

    /**
     * Replaces the ids stored under the key, then writes the whole map back to storage.
     */
    public static void putIds(int key, List<Profile> profiles) {
        ArrayList<String> idArray = new ArrayList<>();

        for (Profile profile : profiles) {
            idArray.add(String.valueOf(profile.getId()));
        }

        // This is the shared cache itself, so the put is visible to every caller.
        HashMap<Integer, String> map = getMap();
        String ids = TextUtils.join(StringDecoder.decode(-22715012425098L), idArray);

        map.put(key, ids);
        saveMap();
    }

}
