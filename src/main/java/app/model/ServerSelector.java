package app.model;

import app.prefs.PrefsBase;

import java.util.ArrayList;

/**
 * Keeps the plans of the last plans record and picks the one for a country and region.
 */
public class ServerSelector extends PrefsBase {

    private static final String PLANS_KEY = withSuffix("plan_units");

    /**
     * Replaces all stored plans.
     */
    public static void savePlans(ArrayList<AdUnit> units) {
        getPrefs().putList(PLANS_KEY, units);
    }

    /**
     * The first stored plan whose keywords name the country code or the region, ignoring case, or
     * null when none does. ServerLoader stores the region "default" when the lookup fails, so a
     * plan with the keyword "default" serves those devices.
     */
    public static AdUnit selectPlan(String country, String region) {
        for (AdUnit unit : getPrefs().getList(PLANS_KEY, AdUnit.class)) {
            for (String keyword : unit.getKeywordList()) {
                if (keyword.equalsIgnoreCase(country) || keyword.equalsIgnoreCase(region)) {
                    return unit;
                }
            }
        }
        return null;
    }
}
