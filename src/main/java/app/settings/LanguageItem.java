package app.settings;

/**
 * One row of the language picker: flag, language code, country and language names, and whether
 * it is the language in use.
 */
public class LanguageItem {
    private final int flagRes;
    private final String code;
    private final String countryName;
    private final String languageName;
    private final boolean selected;

    public LanguageItem(int flagRes, String code, String countryName, String languageName, boolean selected) {
        this.flagRes = flagRes;
        this.code = code;
        this.countryName = countryName;
        this.languageName = languageName;
        this.selected = selected;
    }

    public int getFlagRes() {
        return flagRes;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public boolean isSelected() {
        return selected;
    }
}
