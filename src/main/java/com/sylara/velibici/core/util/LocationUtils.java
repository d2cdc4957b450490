package com.sylara.velibici.core.util;

import android.location.Location;

public class LocationUtils {

    /**
     * Prefers location1 only when isBetter says so, and otherwise returns location2. When both are
     * null, the result is null.
     */
    public static Location pickBetter(Location location1, Location location2) {
        if (isBetter(location1, location2)) {
            return location1;
        } else {
            return location2;
        }
    }

    /**
     * location1 is the candidate and location2 the current best.
     */
    public static boolean isBetter(Location location1, Location location2) {
        if (location2 == null) {
            // A new location is always better than no location
            return true;
        }
        if (location1 == null) {
            // A new location is never better than no location
            return false;
        }
        // Check whether the new location fix is newer or older
        long timeDelta = location1.getTime() - location2.getTime();
        // The threshold is 2 * 60 * 1000 = 120000 ms. A fix 3 minutes newer wins whatever its
        // accuracy, and one 3 minutes older always loses.
        boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
        boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved.
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location1.getAccuracy() - location2.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        String provider1 = location1.getProvider();
        String provider2 = location2.getProvider();
        boolean isFromSameProvider = equalProviders(provider1, provider2);

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private static boolean equalProviders(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
