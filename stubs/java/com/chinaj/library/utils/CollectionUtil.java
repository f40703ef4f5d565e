// Stand-in for the outside helper library com.chinaj.library: collection checks.
package com.chinaj.library.utils;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
