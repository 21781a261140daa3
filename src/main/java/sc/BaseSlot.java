package sc;

import dc.Inventory;

/**
 * A slot of an inventory; its count is whatever the inventory holds at that slot.
 */
public class BaseSlot {
    public final Inventory inventory;
    public final int slot;

    public BaseSlot(Inventory inventory, int slot) {
        this.inventory = inventory;
        this.slot = slot;
    }

    public int getCount() {
        return inventory.getCount(slot);
    }
}
