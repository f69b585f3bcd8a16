package app.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for the data usage figures.
 */
public class NumberUtils {

    /**
     * At most two decimals, trailing zeros dropped and a dot as separator: 1.5, 12.34, 3.
     */
    public static String format(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
