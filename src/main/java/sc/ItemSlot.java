/*
 * A final BaseSlot bound to an inventory slot, whose getCount always reports zero.
 */
package sc;

import dc.Inventory;

public final class ItemSlot extends BaseSlot {
    public ItemSlot(Inventory inventory, int slot, int maxStack, Object icon) {
        super(inventory, slot);
    }

    @Override
    public int getCount() {
        return 0;
    }
}
