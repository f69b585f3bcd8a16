package app.settings;

import app.FontSetup;
import app.tools.ConfigCache;

import core.text.StringDecoder;

import ixsavel.mieye.model.Language;

public class LanguageSettings {
    private static ConfigCache prefs = null;
    private static int languageIndex = 1;

    /**
     * Created lazily from the app context on first use.
     */
    public static ConfigCache getPrefs() {
        if (prefs == null) {
            prefs = new ConfigCache(FontSetup.getAppContext());
        }
        return prefs;
    }

    /**
     * Indices 0 to 7 map in order to ar, en, fa, hi, pt, ru, tk and zh. Any other stored value
     * gives ar, while an unset preference reads as 1 (en).
     */
    public static Language getLanguage() {
        int index = getLanguageIndex();
        languageIndex = index;
        if (index == 0) {
            return Language.ar;
        }
        if (index == 1) {
            return Language.en;
        }
        if (index == 2) {
            return Language.fa;
        }
        if (index == 3) {
            return Language.hi;
        }
        if (index == 4) {
            return Language.pt;
        }
        if (index == 5) {
            return Language.ru;
        }
        if (index == 6) {
            return Language.tk;
        }
        if (index == 7) {
            return Language.zh;
        }
        return Language.ar;
    }

    public static int getLanguageIndex() {
        return getPrefs().getInt(StringDecoder.decode(-13059925943690L), 1);
    }

    public static String getLanguageCode() {
        int index = getLanguageIndex();
        languageIndex = index;
        // Uses the same 0 to 7 order as getLanguage; any other index gets its own separate decoded
        // value.
        return StringDecoder.decode(index == 0 ? -12909602088330L : index == 1 ? -12922486990218L : index == 2 ? -12935371892106L : index == 3 ? -12948256793994L : index == 4 ? -12961141695882L : index == 5 ? -12974026597770L : index == 6 ? -12986911499658L : index == 7 ? -12999796401546L : -13012681303434L);
    }

    /**
     * Stores the raw index with no range check, so an out-of-range value later reads as the
     * fallback language.
     */
    public static void setLanguageIndex(int languageIndex) {
        getPrefs().putInt(StringDecoder.decode(-13059925943690L), languageIndex);
    }
}
