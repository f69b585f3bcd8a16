package app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.settings.LanguageSettings;

import java.util.Locale;

/**
 * Applies the language chosen in the app to each screen and names countries in it.
 */
public class LocationUtils {

    private static Locale appLocale = Locale.getDefault();

    /**
     * Switches the activity's resources to the language stored in LanguageSettings. Runs before
     * setContentView so the layout is inflated in that language.
     */
    public static void init(Activity activity) {
        appLocale = new Locale(LanguageSettings.getLanguageCode());
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(appLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Name of the country with the given ISO code in the app language, e.g. "de" gives "Germany"
     * in English. An empty code gives "".
     */
    public static String getCountryName(String countryCode) {
        return new Locale("", countryCode == null ? "" : countryCode).getDisplayCountry(appLocale);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
