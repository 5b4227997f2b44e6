package com.example.zerocloud.common.util;

import java.util.Comparator;

/**
 * A {@link StringComparator} compares {@link String} objects in natural order; null comes
 * first.
 */
final class StringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs)
    {
        if (lhs == null)
            return rhs == null ? 0 : -1;
        if (rhs == null)
            return 1;
        return lhs.compareTo(rhs);
    } // end method compare(String, String)

} // end class StringComparator
