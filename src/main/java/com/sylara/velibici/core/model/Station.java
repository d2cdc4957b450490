/*
 * Immutable bike station (id, contract, title, coordinates, bonus flag) that serves as a map
 * cluster item and round-trips through a JSON object with underscore-prefixed keys. The map
 * position and a normalized search title are computed on first request and kept.
 */
package com.sylara.velibici.core.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.sylara.velibici.ui.marker.SearchTextNormalizer;

import org.json.JSONException;
import org.json.JSONObject;

public class Station implements ClusterItem
{

    /**
     * These keys are shared by toJsonObject and the JSON constructor, so renaming one breaks the
     * round trip.
     */
    private static final String FIELD_ID = "_id";
    private static final String FIELD_CONTRACT = "_contract";
    private static final String FIELD_TITLE = "_title";
    private static final String FIELD_LAT = "_lat";
    private static final String FIELD_LON = "_lon";
    private static final String FIELD_BONUS = "_bonus";

    public final String id;
    public final String contract;
    public final String title;
    public final double lat;
    public final double lon;
    public final boolean bonus;

    private LatLng mPosition;
    private String mSearchLabel;

    private Station()
    {
        this.id = null;
        this.contract = null;
        this.title = null;
        this.lat = 0;
        this.lon = 0;
        this.bonus = false;
    }

    /**
     * The cached position and search label are not copied and get rebuilt on demand.
     */
    public Station(Station station)
    {
        this.id = station.id;
        this.contract = station.contract;
        this.title = station.title;
        this.lat = station.lat;
        this.lon = station.lon;
        this.bonus = station.bonus;
    }

    /**
     * Missing keys fall back to org.json defaults: an empty string for text, NaN for coordinates
     * and false for bonus.
     */
    public Station(JSONObject json)
    {
        this.id = json.optString(FIELD_ID);
        this.contract = json.optString(FIELD_CONTRACT);
        this.title = json.optString(FIELD_TITLE);
        this.lat = json.optDouble(FIELD_LAT);
        this.lon = json.optDouble(FIELD_LON);
        this.bonus = json.optBoolean(FIELD_BONUS);
    }

    /**
     * Writes the same keys the JSON constructor reads, so the result can rebuild an equal station.
     */
    public JSONObject toJsonObject() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(FIELD_ID, id);
        json.put(FIELD_CONTRACT, contract);
        json.put(FIELD_TITLE, title);
        json.put(FIELD_LAT, lat);
        json.put(FIELD_LON, lon);
        json.put(FIELD_BONUS, bonus);
        return json;
    }

    @Override
    public LatLng getPosition()
    {
        if (mPosition == null)
        {
            mPosition = new LatLng(lat, lon);
        }
        return mPosition;
    }

    /**
     * Normalizes the title once and returns the stored result afterwards.
     */
    public String getTitleForSearch()
    {
        if (mSearchLabel == null)
        {
            mSearchLabel = SearchTextNormalizer.normalize(title);
        }
        return mSearchLabel;
    }

}
