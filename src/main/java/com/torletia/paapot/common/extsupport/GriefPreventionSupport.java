/*
 * Reads a player's accrued and bonus claim blocks from the GriefPrevention plugin by reflection.
 * getInstance builds one shared instance. registerSupport then resolves the plugin object, its
 * data store's getPlayerData method and the two PlayerData fields once. getClaimBlocks reuses them
 * for each player and returns zero counts whenever something is unresolved or a lookup fails.
 * Errors are printed to standard error as their message only.
 */
package com.torletia.paapot.common.extsupport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Server;

public class GriefPreventionSupport {

  private static final String PLUGIN_NAME = "GriefPrevention";
  private static final String PLAYER_DATA_CLASS_NAME = "me.ryanhamshire.GriefPrevention.PlayerData";
  private static GriefPreventionSupport gps = null;
  private Object supportedPluginInstance = null;
  private Method playerDataMethod;
  private Field accruedField;
  private Field bonusField;

  public static GriefPreventionSupport getInstance(final Server server) {
    if(gps != null) return gps;
    gps = new GriefPreventionSupport();
    registerSupport(gps, server);
    return gps;
  }

  public ClaimBlocks getClaimBlocks(final String playerName) {
    // bonusField is the last value registerSupport assigns, so a non-null value means every
    // earlier lookup also succeeded.
    if(bonusField != null)
      return getPlayerClaimBlocks(playerName);

    return new ClaimBlocks(0, 0);
  }

  private ClaimBlocks getPlayerClaimBlocks(final String playerName) {
    try {
      Class pluginClazz = supportedPluginInstance.getClass();
      Field dataStoreField = pluginClazz.getField("dataStore");
      if(dataStoreField != null) {
        // The dataStore field is read again on each call, so the current store object is used
        // rather than one captured at registration.
        Object dataStore = dataStoreField.get(supportedPluginInstance);
        Object playerData = playerDataMethod.invoke(dataStore, playerName);
        int accrued = (Integer) accruedField.get(playerData);
        int bonus = (Integer) bonusField.get(playerData);
        return new ClaimBlocks(accrued, bonus);
      }
    }
    catch (IllegalAccessException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    catch (InvocationTargetException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    catch (NoSuchFieldException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    return new ClaimBlocks(0, 0);
  }

  private static void registerSupport(GriefPreventionSupport gps, final Server server) {
    gps.supportedPluginInstance = server.getPluginManager().getPlugin(GriefPreventionSupport.PLUGIN_NAME);
    try {
      Class pluginClazz = gps.supportedPluginInstance.getClass();
      Field dataStoreField = pluginClazz.getField("dataStore");
      if(dataStoreField != null) {
        Object dataStore = dataStoreField.get(gps.supportedPluginInstance);
        // The method is looked up on the runtime class of the store object and takes the player
        // name as a String.
        gps.playerDataMethod = dataStore.getClass().getMethod("getPlayerData", String.class);
        Class playerDataClazz = Class.forName(GriefPreventionSupport.PLAYER_DATA_CLASS_NAME);
        gps.accruedField = playerDataClazz.getField("accruedClaimBlocks");
        gps.bonusField = playerDataClazz.getField("bonusClaimBlocks");
      }
    }
    catch (NoSuchMethodException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    catch (IllegalAccessException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    catch (NoSuchFieldException e) {
      System.err.printf("%s%n", e.getMessage());
    }
    catch (ClassNotFoundException e) {
      System.err.printf("%s%n", e.getMessage());
    }
  }
}
