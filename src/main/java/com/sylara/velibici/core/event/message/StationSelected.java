/*
 * Event carrying the selected station as its only data.
 */
package com.sylara.velibici.core.event.message;

import com.sylara.velibici.core.model.Station;

public class StationSelected {

    public final Station station;

    public StationSelected(Station station) {
        this.station = station;
    }
}
