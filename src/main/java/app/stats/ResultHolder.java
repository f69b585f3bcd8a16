package app.stats;

import ixsavel.mieye.model.MainAction;

/**
 * Holds a single MainAction, returned unchanged by getAction.
 */
public class ResultHolder {
    MainAction action;

    public ResultHolder(MainAction action) {
        this.action = action;
    }

    public MainAction getAction() {
        return action;
    }
}
