/*
 * Immutable snapshot of one station's free bikes, stands and e-bikes, plus a checksum that adds
 * them up.
 */
package com.sylara.velibici.core.model;

public final class Availability
{
    public final String id;
    public final int available_bikes;
    public final int available_stands;
    public final int available_ebikes;

    private Availability()
    {
        this.id = null;
        this.available_ebikes = 0;
        this.available_stands = 0;
        this.available_bikes = 0;
    }

    /**
     * Arguments run stands, bikes, e-bikes, not the field order.
     */
    public Availability(String id, int availableStands, int availableBikes, int availableEBikes)
    {
        this.id = id;
        this.available_stands = availableStands;
        this.available_bikes = availableBikes;
        this.available_ebikes = availableEBikes;
    }

    /**
     * The sum wraps on overflow, a null id adds 0, and swapped counts give equal sums.
     */
    public int checkSum()
    {
        return (id == null ? 0 : id.hashCode()) +
                available_bikes +
                available_stands +
                available_ebikes;
    }

}
