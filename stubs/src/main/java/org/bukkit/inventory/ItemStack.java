package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for Bukkit's ItemStack: a type, an amount and its meta, a book's meta for books.
 */
public class ItemStack {
  private final Material type;
  private final int amount;
  private ItemMeta meta;

  public ItemStack(Material type, int amount) {
    this.type = type;
    this.amount = amount;
    this.meta = isBook() ? new BookMeta() : new ItemMeta();
  }

  public Material getType() {
    return type;
  }

  public int getAmount() {
    return amount;
  }

  /**
   * A copy: changes to it reach the stack only through setItemMeta.
   */
  public ItemMeta getItemMeta() {
    return meta.clone();
  }

  /**
   * False, and nothing changes, when the meta does not fit the type.
   */
  public boolean setItemMeta(ItemMeta meta) {
    if ((meta instanceof BookMeta) != isBook())
      return false;
    this.meta = meta.clone();
    return true;
  }

  private boolean isBook() {
    return type == Material.BOOK_AND_QUILL || type == Material.WRITTEN_BOOK;
  }
}
