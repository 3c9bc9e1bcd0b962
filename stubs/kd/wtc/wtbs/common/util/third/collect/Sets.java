// Stand-in for the platform's wtbs module: set factories over the JDK.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.Arrays;
import java.util.HashSet;

public class Sets {

    public static <E> HashSet<E> newHashSetWithExpectedSize(int size) {
        return new HashSet<>(size);
    }

    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        return new HashSet<>(Arrays.asList(elements));
    }
}
