package app.stats;

import ixsavel.mieye.model.MainAction;

/**
 * Holds a single MainAction, returned unchanged by getFlag.
 */
public class ResultHolder {
    MainAction action;

    public ResultHolder(MainAction action) {
        this.action = action;
    }

    public MainAction getFlag() {
        return action;
    }
}
