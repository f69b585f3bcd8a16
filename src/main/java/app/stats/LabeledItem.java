package app.stats;

import ixsavel.mieye.model.ConnectionState;

/**
 * Pairs a ConnectionState with a label; the item may be null, as hasItem reports.
 */
public class LabeledItem {
    ConnectionState item;
    String label;

    public LabeledItem(ConnectionState item, String label) {
        this.item = item;
        this.label = label;
    }

    public ConnectionState getItem() {
        return item;
    }

    public boolean hasItem() {
        return item != null;
    }
}
