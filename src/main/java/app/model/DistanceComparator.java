package app.model;

import app.tools.CountryMap;

import java.util.Comparator;

/**
 * Orders country codes by their distance score from the current country.
 */
public class DistanceComparator implements Comparator<String> {

    @Override
    public int compare(String firstCountry, String secondCountry) {
        // The difference is scaled by 100 and truncated, so scores closer than 0.01 compare as
        // equal, for example 0.004 times 100 gives 0.
        return (int) ((CountryMap.getDistanceScore(SettingsStore.getCountry(), firstCountry)
                - CountryMap.getDistanceScore(SettingsStore.getCountry(), secondCountry)) * 100.0);
    }

}
