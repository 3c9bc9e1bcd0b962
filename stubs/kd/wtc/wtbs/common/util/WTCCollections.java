// Stand-in for the platform's wtbs module: collection utilities.
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WTCCollections {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    @SafeVarargs
    public static <T> Set<T> modifiableSet(T... values) {
        return new HashSet<>(List.of(values));
    }
}
