/*
 * Static factory that hands out string comparators; each call to stringComparator builds a new
 * StringComparator instance instead of sharing one.
 */
package com.example.zerocloud.common.util;

import java.util.Comparator;

/**
 * A {@link ComparatorFactory} object provides the methods to retrieve
 * {@link Comparator} objects.
 */
public final class ComparatorFactory {

    /**
     * This retrieves a {@link Comparator} object that is used to compare
     * {@link String} objects.
     *
     * @return a {@link Comparator} object
     */
    public static Comparator<String> stringComparator()
    {
        return new StringComparator();
    } // end method stringComparator()

} // end class ComparatorFactory
