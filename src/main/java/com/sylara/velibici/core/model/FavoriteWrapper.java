/*
 * Mutable holder for a list of stations, stored and returned as the same list reference.
 */
package com.sylara.velibici.core.model;

import java.util.List;

public class FavoriteWrapper
{

    private List<Station> mStations;

    public List<Station> getStations()
    {
        return mStations;
    }

    public void setStations(List<Station> stations)
    {
        this.mStations = stations;
    }
}
