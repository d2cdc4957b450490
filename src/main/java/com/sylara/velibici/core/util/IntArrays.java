package com.sylara.velibici.core.util;

import org.apache.commons.lang3.ArrayUtils;

/**
 * values must be non-empty: a missing value on an empty array reads index -1 and throws.
 */
public class IntArrays {

    /**
     * @param values the array to use.
     * @param value the value to move to the front.
     * @return the value pushed out of the list
     */
    public static int moveToFront(int[] values, int value) {
        int index = ArrayUtils.indexOf(values, value);
        int pushedOutValue = -1;
        // When the value is absent, the last slot is overwritten. [5,3,8,1] with 9 becomes
        // [9,5,3,8] and returns 1.
        if (index == -1) {
            pushedOutValue = values[values.length - 1];
            index = values.length - 1;
        }
        // When the value is present, only the slots before it shift. [5,3,8,1] with 8 becomes
        // [8,5,3,1] and returns -1.
        for (int i = index - 1; i >=0 ; i--) {
            values[i+1] = values[i];
        }

        values[0] = value;

        return pushedOutValue;
    }
}
