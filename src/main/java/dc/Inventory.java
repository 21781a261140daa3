package dc;

/**
 * Holds the item counts that slots read, one per slot index.
 */
public interface Inventory {
    int getCount(int slot);
}
