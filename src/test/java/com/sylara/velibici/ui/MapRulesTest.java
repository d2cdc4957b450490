/*
 * Runs plain checks under Robolectric with a bare Application, so MainActivity never starts. It
 * checks how MarkerIconCache keys and evicts icons, how IntArrays.moveToFront reorders an array in
 * place, and how LocationUtils ranks two fixes. tearDown resets singletons because the icon cache
 * is shared between tests.
 */
package com.sylara.velibici.ui;

import android.app.Application;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.util.IntArrays;
import com.sylara.velibici.core.util.LocationUtils;
import com.sylara.velibici.ui.marker.MarkerIconCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules under the map: marker icon caching, recent-key order, location choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapRulesTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void iconsAreCachedByClampedCountsAndFlagsAndTheOldestIsEvicted() {
        MarkerIconCache cache = MarkerIconCache.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        // The icon for key 0 is kept so the last assertion can show it outlived the eviction
        // below.
        BitmapDescriptor zero = cache.getIcon(0, 0, false, false, false, 0);
        BitmapDescriptor many = cache.getIcon(12, 30, true, false, false, 2);
        // Counts (12, 30) and (9, 9) return the same descriptor, so both counts are clamped at 9
        // or lower before keying; changing either of the first two flags gives a new descriptor,
        // so they are part of the key.
        assertSame(many, cache.getIcon(9, 9, true, false, false, 2));
        assertNotSame(many, cache.getIcon(9, 9, false, false, false, 2));
        assertNotSame(many, cache.getIcon(9, 9, true, true, false, 2));
        // Fifty icons with the third flag set and last argument 1 use keys distinct from the
        // earlier ones and push older entries out.
        for (int slots = 0; slots < 10; slots++) {
            for (int bikes = 0; bikes < 5; bikes++) {
                cache.getIcon(slots, bikes, false, false, true, 1);
            }
        }
        // The (9, 9) icon has been evicted, so a new descriptor is built for the same arguments.
        assertNotSame(many, cache.getIcon(9, 9, true, false, false, 2));
        // Key 0 is never evicted.
        assertSame(zero, cache.getIcon(0, 0, false, false, false, 0));
    }

    @Test
    public void moveToFrontShiftsOnlyTheSlotsBeforeTheValue() {
        // Moving 8 shifts only 5 and 3 right by one and returns -1, since nothing leaves the
        // array; moving the absent 9 shifts every slot, so the last value, 1, drops off and is
        // returned.
        int[] values = {5, 3, 8, 1};
        assertEquals(-1, IntArrays.moveToFront(values, 8));
        assertArrayEquals(new int[]{8, 5, 3, 1}, values);
        assertEquals(1, IntArrays.moveToFront(values, 9));
        assertArrayEquals(new int[]{9, 8, 5, 3}, values);
    }

    /**
     * Only the provider, the time in milliseconds and the accuracy are set; the coordinates stay
     * at their defaults because isBetter is exercised without them.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void betterLocationWeighsAgeAccuracyAndProvider() {
        Location current = fix("gps", 1000000, 50);
        // Any fix beats null, and null never beats a fix.
        assertTrue(LocationUtils.isBetter(fix("gps", 0, 1000), null));
        assertFalse(LocationUtils.isBetter(null, current));
        // A fix 180000 ms newer wins even at accuracy 5000; one 180000 ms older loses even at
        // accuracy 1, so age decides before accuracy at that gap.
        assertTrue(LocationUtils.isBetter(fix("net", 1000000 + 180000, 5000), current));
        assertFalse(LocationUtils.isBetter(fix("gps", 1000000 - 180000, 1), current));
        // Within a second of current, the more accurate or equally accurate fix wins. At 200 a
        // newer fix wins only from the same provider, and at 300 it loses, so the same-provider
        // cut-off lies between those two values.
        assertTrue(LocationUtils.isBetter(fix("net", 1000000 - 1000, 10), current));
        assertTrue(LocationUtils.isBetter(fix("net", 1000000 + 1000, 50), current));
        assertTrue(LocationUtils.isBetter(fix("gps", 1000000 + 1000, 200), current));
        assertFalse(LocationUtils.isBetter(fix("net", 1000000 + 1000, 200), current));
        assertFalse(LocationUtils.isBetter(fix("gps", 1000000 + 1000, 300), current));
        // pickBetter returns current itself, not a copy, when the candidate is both older and less
        // accurate.
        assertSame(current, LocationUtils.pickBetter(fix("gps", 1000000 - 1000, 60), current));
    }
}
