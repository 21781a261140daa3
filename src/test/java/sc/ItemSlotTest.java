/*
 * An ItemSlot reports 0 for a slot where a BaseSlot over the same lambda inventory reports 7, and
 * ApiHolder exposes the exact service instance it was built with.
 */
package sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import api.ApiService;
import app.api.ApiHolder;
import dc.Inventory;

import org.junit.Test;

public class ItemSlotTest {

    @Test
    public void itemSlotCountsZeroWhereAPlainSlotCountsWhatTheInventoryHolds() {
        Inventory inventory = slot -> slot == 2 ? 7 : 0;
        assertEquals(7, new BaseSlot(inventory, 2).getCount());
        assertEquals(0, new ItemSlot(inventory, 2, 64, null).getCount());
    }

    @Test
    public void apiHolderHoldsItsService() {
        ApiService service = new ApiService() { };
        assertSame(service, new ApiHolder(service).api);
    }
}
