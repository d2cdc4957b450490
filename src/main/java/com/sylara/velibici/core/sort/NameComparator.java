/*
 * Orders stations by title using case-sensitive String.compareTo; a null station or title compares
 * equal to anything.
 */
package com.sylara.velibici.core.sort;

import com.sylara.velibici.core.model.Station;

import java.util.Comparator;

public class NameComparator implements Comparator<Station> {

    /**
     * The comparator holds no state, so one shared instance serves every caller.
     */
    public static final NameComparator INSTANCE = new NameComparator();

    @Override
    public int compare(Station lhs, Station rhs) {
        final String lhsTitle = lhs == null ? null : lhs.title;
        final String rhsTitle = rhs == null ? null : rhs.title;
        if (lhsTitle == null || rhsTitle == null) {
            return 0;
        }
        return lhsTitle.compareTo(rhsTitle);
    }
}
