/*
 * Plain JUnit tests, with no Robolectric runner, of ContractManager.selectNearest and Contract's
 * geometry. Contracts are built with Gson from JSON, so their fields are filled the way parsed
 * data fills them. managerWith adds them to the manager's private list by reflection, and tearDown
 * resets the singletons so each test gets an empty manager.
 */
package com.sylara.velibici.core;

import com.google.gson.Gson;
import com.sylara.velibici.TestSupport;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.model.Contract;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the current contract rests on: selectNearest and Contract's geometry. */
public class ContractRulesTest {

    // Two overlapping boxes: A centred east, B centred west; the point (0.5, 0.5) lies in both.
    private final Contract a = contract("A", 0, 2, 0, 2, 1.0, 1.5, true);
    /**
     * B's centre is close to the shared point, at (0.6, 0.6).
     */
    private final Contract b = contract("B", 0, 2, 0, 2, 0.6, 0.6, true);
    /**
     * F's box spans 10 to 12 on both axes, far from A and B.
     */
    private final Contract far = contract("F", 10, 12, 10, 12, 11, 11, true);

    static Contract contract(String id, double bottom, double top, double left, double right,
                             double lat, double lon, boolean enable) {
        // The doubles are joined into the text as, for example, 0.0, which is valid JSON.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"bottom\":" + bottom + ",\"top\":" + top
                + ",\"left\":" + left + ",\"right\":" + right + ",\"lat\":" + lat + ",\"lon\":" + lon
                + ",\"enable\":" + enable + "}", Contract.class);
    }

    @SuppressWarnings("unchecked")
    private ContractManager managerWith(Contract... contracts) throws Exception {
        ContractManager manager = ContractManager.getInstance();
        Field field = ContractManager.class.getDeclaredField("contracts");
        field.setAccessible(true);
        ((List<Contract>) field.get(manager)).addAll(Arrays.asList(contracts));
        return manager;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void insideTwoPicksTheNearestCentre() throws Exception {
        ContractManager manager = managerWith(a, b, far);
        // (0.5, 0.5) lies in both boxes; B's centre is about 0.14 degrees away and A's about 1.1,
        // so B is picked, and true reports that the selection changed.
        assertTrue(manager.selectNearest(0.5, 0.5));
        assertSame(b, manager.getCurrentContract());
        // Still inside the current one: kept, even where A's centre is nearer.
        assertFalse(manager.selectNearest(1.0, 1.5));
        assertSame(b, manager.getCurrentContract());
    }

    @Test
    public void outsideAllPicksTheNearestBorder() throws Exception {
        ContractManager manager = managerWith(far, a);
        // (5, 1) is outside every box; A's top edge at latitude 2 is 3 degrees away, while F's box
        // is at least 5 degrees away, so A is picked.
        assertTrue(manager.selectNearest(5, 1));
        assertSame(a, manager.getCurrentContract());
    }

    @Test
    public void emptyListClearsTheSelection() throws Exception {
        ContractManager manager = managerWith();
        manager.selectContract(a);
        // Returns true because the selection moved from A to null.
        assertTrue(manager.selectNearest(5, 5));
        assertNull(manager.getCurrentContract());
    }

    @Test
    public void centreDistanceIsMeasuredToTheCentre() {
        assertEquals(0, b.distanceWithCenter(0.6, 0.6));
        // From (10, 11) to (11, 11) is one degree of latitude, which on a 6371 km Earth radius is
        // about 111195 metres.
        assertEquals(111195, far.distanceWithCenter(10, 11));
    }

    @Test
    public void validityNeedsAnEnabledBoxOfSomeSize() {
        assertTrue(a.isValid());
        assertFalse(contract("D", 0, 2, 0, 2, 1, 1, false).isValid());
        // N's box is only 0.00003 degrees wide and Z's is 0.00004 degrees high; both count as too
        // small.
        assertFalse(contract("N", 0, 2, 2.25, 2.25003, 1, 1, true).isValid());
        assertFalse(contract("Z", 1, 1.00004, 0, 2, 1, 1, true).isValid());
    }
}
