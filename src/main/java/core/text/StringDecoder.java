package core.text;

/**
 * Stands for the code's hidden strings. It decodes nothing and holds no plain text: each
 * number gives one stable name of its own (a letter, then letters and digits), so a value still
 * works wherever the code uses it as a key, an action, an extra or a field name.
 */
public class StringDecoder {
    public static String decode(long code) {
        return "k" + Long.toString(Math.abs(code), 36);
    }
}
