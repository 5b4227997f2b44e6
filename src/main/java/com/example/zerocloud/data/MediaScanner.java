/*
 * Contract for scanners that return a list of the media they find, with the element type left
 * open.
 */
package com.example.zerocloud.data;

import java.util.List;

public interface MediaScanner {
    List<?> scan();
}
