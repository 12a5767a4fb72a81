package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * Stand-in for Bukkit's sign material data: where a sign faces, and the face it hangs on.
 */
public class Sign extends MaterialData {
  private final Material type;
  private final BlockFace facing;

  public Sign(Material type, BlockFace facing) {
    this.type = type;
    this.facing = facing;
  }

  /**
   * A wall sign hangs on the block behind it; a sign post stands on the block below.
   */
  public BlockFace getAttachedFace() {
    return type == Material.WALL_SIGN ? facing.getOppositeFace() : BlockFace.DOWN;
  }

  public BlockFace getFacing() {
    return facing;
  }
}
