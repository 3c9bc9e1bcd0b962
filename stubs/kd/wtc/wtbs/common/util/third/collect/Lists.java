// Stand-in for the platform's wtbs module: list factories over the JDK.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;
import java.util.Arrays;

public class Lists {

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }

    public static <E> ArrayList<E> newArrayListWithExpectedSize(int size) {
        return new ArrayList<>(size);
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
        return new ArrayList<>(capacity);
    }
}
