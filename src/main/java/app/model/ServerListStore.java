package app.model;

import app.prefs.PrefsBase;

import java.util.ArrayList;

/**
 * Keeps the entries of the last products record, in the record's order.
 */
public class ServerListStore extends PrefsBase {

    private static final String ENTRIES_KEY = withSuffix("product_entries");

    public static void saveEntries(ArrayList<ProductInfo> entries) {
        getPrefs().putList(ENTRIES_KEY, entries);
    }

    /**
     * An empty list when nothing is stored.
     */
    public static ArrayList<ProductInfo> loadEntries() {
        return getPrefs().getList(ENTRIES_KEY, ProductInfo.class);
    }
}
