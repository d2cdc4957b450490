/*
 * Station paired with its availability counts and the time they were taken. It is either built
 * from a Station and an Availability or restored from the JSON written by toJsonObject.
 * getAvailability turns the counts back into an Availability snapshot.
 */
package com.sylara.velibici.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StationWithAvailability extends Station
{

    private static final String FIELD_AVAILABLE_STANDS = "_available_stands";
    private static final String FIELD_AVAILABLE_BIKES = "_available_bikes";
    private static final String FIELD_AVAILABLE_EBIKES = "_available_ebikes";
    private static final String FIELD_UPDATE_AT = "_update_at";

    public final int available_stands;
    public final int available_bikes;
    public final int available_ebikes;
    public final long update_at;

    /**
     * A null availability yields all counts zero; update_at is always the current clock time here.
     */
    public StationWithAvailability(Station station, Availability availability)
    {
        super(station);
        if (availability == null)
        {
            this.available_stands = 0;
            this.available_bikes = 0;
            this.available_ebikes = 0;
        }
        else
        {
            this.available_stands = availability.available_stands;
            this.available_bikes = availability.available_bikes;
            this.available_ebikes = availability.available_ebikes;
        }
        this.update_at = System.currentTimeMillis();
    }

    /**
     * Keys missing from the JSON read as 0, including update_at, which keeps the stored time
     * rather than now.
     */
    public StationWithAvailability(JSONObject json)
    {
        super(json);

        this.available_stands = json.optInt(FIELD_AVAILABLE_STANDS);
        this.available_bikes = json.optInt(FIELD_AVAILABLE_BIKES);
        this.available_ebikes = json.optInt(FIELD_AVAILABLE_EBIKES);
        this.update_at = json.optLong(FIELD_UPDATE_AT);
    }

    public Availability getAvailability()
    {
        // Argument order matches the Availability constructor: stands, bikes, e-bikes.
        return new Availability(id, available_stands, available_bikes, available_ebikes);
    }

    @Override
    public JSONObject toJsonObject() throws JSONException
    {
        JSONObject json = super.toJsonObject();
        json.put(FIELD_AVAILABLE_STANDS, available_stands);
        json.put(FIELD_AVAILABLE_BIKES, available_bikes);
        json.put(FIELD_AVAILABLE_EBIKES, available_ebikes);
        json.put(FIELD_UPDATE_AT, update_at);
        return json;
    }

    /**
     * Returns false when all three counts are zero, so a station built from a null availability
     * looks the same as one with nothing free.
     */
    public boolean hasAvailabilityData()
    {
        return available_bikes != 0 || available_stands != 0 || available_ebikes != 0;
    }


}
