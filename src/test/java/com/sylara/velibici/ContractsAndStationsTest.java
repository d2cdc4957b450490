/*
 * Follows contracts, then stations, then availability from the stub server that ServerTest starts.
 * A ContractsLoaded subscriber records the list size at each event, which shows that the bundled
 * list of two is published before the server's list of three. The test picks contracts through the
 * dialog behind the contract label, waits for the chosen contract's stations and counts, then
 * rewrites the server's availability file and refreshes to see the new count. Every wait goes
 * through TestSupport.idleUntil because answers are delivered on the main looper.
 */
package com.sylara.velibici;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.ContractsLoaded;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.manager.StationManager;
import com.sylara.velibici.core.model.Contract;
import com.sylara.velibici.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Contracts, stations and availability reach the screens from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContractsAndStationsTest extends ServerTest {


    @Test
    public void bundledContractsFirstThenServerStationsAndCounts() throws Exception {
        final List<Integer> loadedSizes = new ArrayList<>();
        // The subscriber is registered before the activity is built so that the first
        // ContractsLoaded, posted during setup, is not missed.
        EventBus.getInstance().subscribe(ContractsLoaded.class, new EventBus.Subscriber<ContractsLoaded>() {
            @Override
            public void onEvent(ContractsLoaded event) {
                loadedSizes.add(ContractManager.getInstance().getContracts().size());
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A size of three means the server's list has replaced the bundled one.
        TestSupport.idleUntil(() -> ContractManager.getInstance().getContracts().size() == 3);
        // The first event saw only two contracts, so the bundled list came first.
        assertEquals(2, (int) loadedSizes.get(0));

        // The list's contract label opens the sorted dialog; Lyon comes before Paris and Toulouse.
        TextView label = activity.findViewById(R.id.contract_textview);
        assertEquals(activity.getString(R.string.select_contract), label.getText().toString());
        label.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("FR - Lyon - Velo'v", dialog.getListView().getAdapter().getItem(0).toString());
        // Row 2 of the sorted list (Lyon, Paris, Toulouse) is Toulouse, and the id check below
        // confirms that row maps to that contract.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("jcd_Toulouse", ContractManager.getInstance().getCurrentContract().id);

        label.performClick();
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 is Paris; selecting it is what starts the station and availability requests for
        // that contract.
        dialog.getListView().performItemClick(null, 1, 1);
        Contract paris = ContractManager.getInstance().getCurrentContract();
        assertEquals("FR - Paris - Velib", label.getText().toString());
        // Stations and availability come from separate requests that may finish in either order,
        // so the wait needs both.
        TestSupport.idleUntil(() -> StationManager.getInstance().getStations().size() == 6
                && AvailabilityManager.getInstance().getAvailability("jcd_Paris_4017") != null);
        assertEquals(12, AvailabilityManager.getInstance().getAvailability("jcd_Paris_4017").available_bikes);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is filled after the managers, so its count is awaited separately; it reports
        // seven items while six stations are stored.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);

        // A refresh after the server's data changed shows the new counts.
        Files.write(TestSupport.serverData("availability/jcd_Paris.json"),
                "[{\"id\":\"jcd_Paris_4017\",\"available_bikes\":2,\"available_stands\":18,\"available_ebikes\":0}]".getBytes("UTF-8"));
        // The rewritten file sets available_bikes to 2, so the wait only ends once the refresh has
        // gone back to the server and stored the new answer.
        activity.findViewById(R.id.map_refresh_button).performClick();
        TestSupport.idleUntil(() -> AvailabilityManager.getInstance().getAvailability("jcd_Paris_4017").available_bikes == 2);
        // getLastUpdate is keyed by the Contract object kept from the Paris selection.
        assertTrue(AvailabilityManager.getInstance().getLastUpdate(paris) > 0);
    }
}
