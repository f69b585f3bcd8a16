package app.stats;

/**
 * Holds one boolean set at construction and read through isEnabled.
 */
public class FlagHolder {
    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
