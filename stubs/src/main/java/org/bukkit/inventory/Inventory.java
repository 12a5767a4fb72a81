package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in for Bukkit's Inventory: a chest's 27 slots. Iterating gives every slot, an empty one as
 * null, and items are matched as the same stack.
 */
public class Inventory implements Iterable<ItemStack> {
  private final ItemStack[] slots = new ItemStack[27];

  /**
   * Puts each item into the first empty slot; an item that finds none stays out.
   */
  public void addItem(ItemStack... items) {
    for (ItemStack item : items)
      for (int i = 0; i < slots.length; i++)
        if (slots[i] == null) {
          slots[i] = item;
          break;
        }
  }

  /**
   * Takes each item out of the first slot that holds it.
   */
  public void removeItem(ItemStack... items) {
    for (ItemStack item : items)
      for (int i = 0; i < slots.length; i++)
        if (slots[i] == item) {
          slots[i] = null;
          break;
        }
  }

  /**
   * Empties every slot that holds this item.
   */
  public void remove(ItemStack item) {
    for (int i = 0; i < slots.length; i++)
      if (slots[i] == item)
        slots[i] = null;
  }

  public Iterator<ItemStack> iterator() {
    return Arrays.asList(slots).iterator();
  }
}
