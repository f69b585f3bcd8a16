package app.tools;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for lists, sets and maps.
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
