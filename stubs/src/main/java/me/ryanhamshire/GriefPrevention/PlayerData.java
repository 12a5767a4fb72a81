package me.ryanhamshire.GriefPrevention;

/**
 * Stand-in for GriefPrevention's PlayerData: a player's claim block counts.
 */
public class PlayerData {
  public int accruedClaimBlocks;
  public int bonusClaimBlocks;
}
