package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in for Bukkit's World: a named world whose blocks are kept in memory. A block never set
 * is air.
 */
public class World {
  private final String name;
  private final Map<List<Integer>, Block> blocks = new HashMap<>();

  public World(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Block getBlockAt(int x, int y, int z) {
    return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
  }

  public String toString() {
    return name;
  }
}
