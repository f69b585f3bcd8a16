// A stand-in for an unknown font helper library (known by name only), used by app.FontSetup and the
// list adapters (MoreAppsAdapter, CountryAdapter, LanguageAdapter, BypassAppAdapter, NetUsageAdapter).
package ui.font.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * with(context).setFont(file).apply() loads a font file from the app's assets and makes it the
 * default font; applyFont(view) gives that font to every TextView in a view tree.
 */
public class FontHelper {

    private static Typeface defaultTypeface;

    private final Context context;
    private String fontFile;

    private FontHelper(Context context) {
        this.context = context;
    }

    public static FontHelper with(Context context) {
        return new FontHelper(context);
    }

    /** The file name of the font under the assets folder. */
    public FontHelper setFont(String fontFile) {
        this.fontFile = fontFile;
        return this;
    }

    public void apply() {
        defaultTypeface = Typeface.createFromAsset(context.getAssets(), fontFile);
    }

    /**
     * Sets the default font on the view, if it is a TextView, and on all its descendants, keeping
     * each one's bold or italic style. Does nothing before apply() has loaded a font.
     */
    public static void applyFont(View view) {
        if (defaultTypeface == null || view == null) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(defaultTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }
}
