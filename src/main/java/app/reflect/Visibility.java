/*
 * Lists the four visibility levels that KCallable.getVisibility returns; entries is built from
 * values(), which keeps declaration order.
 */
package app.reflect;

import enums.EnumEntryList;
import enums.EnumEntryLists;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntryList entries = EnumEntryLists.of(values());
}
