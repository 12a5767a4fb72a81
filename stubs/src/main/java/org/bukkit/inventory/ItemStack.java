package org.bukkit.inventory;

import java.util.Objects;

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

  /**
   * Equal in type, amount and meta.
   */
  public boolean equals(Object o) {
    return o instanceof ItemStack && type == ((ItemStack) o).type && amount == ((ItemStack) o).amount
        && meta.equals(((ItemStack) o).meta);
  }

  public int hashCode() {
    return Objects.hash(type, amount, meta);
  }

  private boolean isBook() {
    return type == Material.BOOK_AND_QUILL || type == Material.WRITTEN_BOOK;
  }
}
