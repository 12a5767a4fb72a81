package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for Bukkit's Inventory: a chest's 27 slots. Iterating gives every slot, an empty one as
 * null, and items are matched as equal stacks.
 */
public class Inventory implements Iterable<ItemStack> {
  private final ItemStack[] slots = new ItemStack[27];

  /**
   * Puts each item into the first empty slot; an item that finds none stays out and is given back,
   * keyed by its place among the arguments.
   */
  public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
    HashMap<Integer, ItemStack> leftover = new HashMap<>();
    for (int n = 0; n < items.length; n++) {
      int i = Arrays.asList(slots).indexOf(null);
      if (i < 0)
        leftover.put(n, items[n]);
      else
        slots[i] = items[n];
    }
    return leftover;
  }

  /**
   * Takes each item out of the first slot that holds an equal one.
   */
  public void removeItem(ItemStack... items) {
    for (ItemStack item : items)
      for (int i = 0; i < slots.length; i++)
        if (item.equals(slots[i])) {
          slots[i] = null;
          break;
        }
  }

  public Iterator<ItemStack> iterator() {
    return Arrays.asList(slots).iterator();
  }
}
