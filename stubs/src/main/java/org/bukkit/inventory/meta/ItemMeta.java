package org.bukkit.inventory.meta;

/**
 * Stand-in for Bukkit's ItemMeta: the meta of an item that has nothing beyond its type.
 */
public class ItemMeta implements Cloneable {
  public ItemMeta clone() {
    try {
      return (ItemMeta) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  public int hashCode() {
    return getClass().hashCode();
  }
}
