package app.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The location the system already holds for this device: the country and operator of the mobile
 * network it is registered on, as the telephony service keeps them. With it, the geo lookup over
 * the network can be skipped.
 */
public class CacheResult {

    public static class CacheEntry {
        private final String country;
        private final String region;

        CacheEntry(String country, String region) {
            this.country = country;
            this.region = region;
        }

        /**
         * Lower-case ISO country code, e.g. "tm".
         */
        public String getCountry() {
            return country;
        }

        /**
         * Name of the network operator, the counterpart of the ISP the geo lookup reports.
         */
        public String getRegion() {
            return region;
        }
    }

    /**
     * Null when the device is on no mobile network (no SIM, Wi-Fi only, or the country is not
     * known).
     */
    public static CacheEntry read(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return null;
            }
            String country = manager.getNetworkCountryIso();
            String operator = manager.getNetworkOperatorName();
            if (TextUtils.isEmpty(country) || TextUtils.isEmpty(operator)) {
                return null;
            }
            return new CacheEntry(country.toLowerCase(Locale.US), operator);
        } catch (Exception e) {
            return null;
        }
    }
}
