package app.startup;

import core.text.StringDecoder;

/**
 * Two mutable process-wide flags, plus three constant keys decoded once when the class loads.
 */
public class StartupFlags {
    public static boolean testMode = false;
    public static boolean active = false;
    public static final String PRIMARY = StringDecoder.decode(-9258879886730L);
    public static final String SECONDARY = StringDecoder.decode(-9452153415050L);
    public static final String TERTIARY = StringDecoder.decode(-9645426943370L);
}
