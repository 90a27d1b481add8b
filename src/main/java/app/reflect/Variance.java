/*
 * Lists the three variance kinds; entries holds them as a list built from values().
 */
package app.reflect;

import enums.EnumEntryList;
import enums.EnumEntryLists;

public enum Variance {
    INVARIANT,
    IN,
    OUT;

    private static final EnumEntryList entries = EnumEntryLists.of(values());
}
