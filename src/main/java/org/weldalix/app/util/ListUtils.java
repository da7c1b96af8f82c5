/*
 * Null-tolerant emptiness checks for collections, maps and character sequences; hasItems is the
 * negation of the collection check.
 */
package org.weldalix.app.util;

import java.util.Collection;
import java.util.Map;

/**
 * Empty checks that treat null as empty.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        // Only the length counts, so a text of spaces such as " " is not empty.
        return text == null || text.length() == 0;
    }

    /**
     * True when the collection holds at least one item.
     */
    public static boolean hasItems(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
