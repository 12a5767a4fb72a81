package org.bukkit;

/**
 * Stand-in for Bukkit's Material: the block and item types that the plug-in and the console use.
 */
public enum Material {
  AIR, STONE, CHEST, SIGN_POST, WALL_SIGN, BOOK_AND_QUILL, WRITTEN_BOOK
}
