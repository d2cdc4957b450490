/*
 * Event carrying the availabilities whose contents changed; the list is an unmodifiable view of
 * the given list, not a copy.
 */
package com.sylara.velibici.core.event.message;

import com.sylara.velibici.core.model.Availability;

import java.util.Collections;
import java.util.List;

public class AvailabilityUpdated {

    public final List<Availability> availabilities;

    public AvailabilityUpdated(List<Availability> availabilities) {

        this.availabilities = Collections.unmodifiableList(availabilities);
    }
}
