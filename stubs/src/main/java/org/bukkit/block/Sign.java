package org.bukkit.block;

/**
 * Stand-in for Bukkit's Sign block state: lines are set on this copy and reach the block at
 * update().
 */
public class Sign extends BlockState {
  private final String[] lines;

  public Sign(Block block) {
    super(block);
    this.lines = block.lines.clone();
  }

  public String getLine(int index) {
    return lines[index];
  }

  public void setLine(int index, String line) {
    lines[index] = line;
  }

  public boolean update() {
    block.lines = lines.clone();
    return true;
  }
}
