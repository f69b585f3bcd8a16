package app.model;

import android.text.TextUtils;

import app.prefs.PrefsBase;
import app.prefs.SettingsPrefs;
import app.startup.StartupFlags;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import ixsavel.mieye.model.AdType;

/**
 * Resolves ad unit ids from a stored list of key and id pairs, where each key is a type prefix
 * plus an index.
 */
public class AdConfig extends PrefsBase {


    public static String INTER_PREFIX = StringDecoder.decode(-22006342821258L);
    public static String BANNER_PREFIX = StringDecoder.decode(-22049292494218L);
    public static String REWARD_PREFIX = StringDecoder.decode(-22096537134474L);
    public static String NATIVE_PREFIX = StringDecoder.decode(-22143781774730L);
    public static String BLOCKED_TEXT = StringDecoder.decode(-22191026414986L);

    private static final String CONFIG_KEY = StringDecoder.decode(-21971983082890L);

    private static String prefixKey(String key) {
        return withSuffix(StringDecoder.decode(-21181709100426L) + key);
    }

    //find adUnitId by associated key
    public static StringPair findByKey(List<StringPair> list, String key) {
        StringPair target = null;
        if (list != null && list.size() != 0) {
            for (StringPair pair : list) {
                if (TextUtils.equals(pair.getFirst(), key)) {
                    target = pair;
                    break;
                }
            }
        }
        return target;
    }

    public static List<StringPair> loadAdItems() {
        String key = prefixKey(StringDecoder.decode(-21250428577162L));

        return getPrefs().getList(key, StringPair.class);
    }

    /**
     * Checks run in a fixed order: test mode wins over every other rule, then the ad permission
     * and the setting check, then the stored lookup.
     */
    public static String getAdUnitId(AdType type, int keyIndex) {
        //fixed ad unit ids while test mode is on

        if (StartupFlags.testMode) {
            if (type == AdType.INTER) {
                return StringDecoder.decode(-21284788315530L);


            } else if (type == AdType.BANNER) {
                return StringDecoder.decode(-21452292040074L);


            } else if (type == AdType.REWARD) {
                return StringDecoder.decode(-21619795764618L);


            } else if (type == AdType.NATIVE) {
                return StringDecoder.decode(-21787299489162L);

            }
        }

        if (!isAdAllowed()) {
            return StringDecoder.decode(-21954803213706L);
        }

        if (!SettingsPrefs.isAdsEnabled()) {
            return StringDecoder.decode(-21959098181002L);
        }

        // For example, BANNER with index 2 looks up BANNER_PREFIX + "2". A type not handled here
        // falls back to the bare INTER_PREFIX with no index.
        String finalKey = StringDecoder.decode(-21963393148298L);

        if (type == AdType.INTER) {
            finalKey = INTER_PREFIX + keyIndex;

        } else if (type == AdType.BANNER) {
            finalKey = BANNER_PREFIX + keyIndex;

        } else if (type == AdType.REWARD) {
            finalKey = REWARD_PREFIX + keyIndex;

        } else if (type == AdType.NATIVE) {
            finalKey = NATIVE_PREFIX + keyIndex;

        } else {
            finalKey = INTER_PREFIX;
        }
        StringPair stringPair = findByKey(loadAdItems(), finalKey);
        if (stringPair != null) {
            return stringPair.getSecond();
        } else {
            return StringDecoder.decode(-21967688115594L);
        }
    }

    /**
     * A region containing BLOCKED_TEXT, compared in lower case, disables ads even when feature 1
     * is enabled.
     */
    public static boolean isAdAllowed() {

        String region = SettingsStore.getRegion();
        if (!TextUtils.isEmpty(region) && region.toLowerCase().contains(BLOCKED_TEXT)) {
            return false;
        }

        return SettingsStore.hasFeature(1);
    }




    /**
     * The list is copied before storing, so a null list throws NullPointerException.
     */
    public static void saveAdItems(ArrayList<StringPair> list) {
        String key = prefixKey(StringDecoder.decode(-21250428577162L));

        getPrefs().putList(key, new ArrayList<>(list));
    }

}
