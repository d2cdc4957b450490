/*
 * Event posted when a station's favorite state actually flips; favorite holds the new state.
 */
package com.sylara.velibici.core.event.message;

import com.sylara.velibici.core.model.Station;

public class StationFavoriteChanged {

    public final Station station;
    public final boolean favorite;

    public StationFavoriteChanged(Station station, boolean favorite) {
        this.station = station;
        this.favorite = favorite;
    }
}
