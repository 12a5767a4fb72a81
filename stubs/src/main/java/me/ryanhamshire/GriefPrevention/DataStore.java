package me.ryanhamshire.GriefPrevention;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GriefPrevention's DataStore: each player's data, made when first asked for.
 */
public class DataStore {
  private final Map<String, PlayerData> players = new HashMap<>();

  public PlayerData getPlayerData(String playerName) {
    return players.computeIfAbsent(playerName, key -> new PlayerData());
  }
}
