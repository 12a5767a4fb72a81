/*
 * Calls into PermissionsEx purely by reflection to read a player option, add or remove a group,
 * and list a group's members, plus a plain Bukkit permission check. Each call resolves the
 * PermissionsEx class and its static getUser or getPermissionManager method afresh, then invokes
 * the needed method on the object returned. Nothing about the plugin is cached between calls.
 * getPermissionUser signals failure with the private PermissionSupportException, and the public
 * methods catch it to return their fallback: null, Boolean.FALSE, false or an empty list.
 * getInstance keeps one shared instance.
 */
package com.torletia.paapot.common.extsupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interfaces with the PermissionsEx plugin.
 * 
 */
public class PermissionsSupport {
  private final Logger logger = LoggerFactory.getLogger(getClass());
  private static PermissionsSupport pes = null;
  private static final String SUPPORTED_PLUGIN_CLASS_NAME = "ru.tehkode.permissions.bukkit.PermissionsEx";

  public static PermissionsSupport getInstance(final Server server) {
    if(pes != null)
      return pes;

    pes = new PermissionsSupport();
    registerSupport(pes, server);
    return pes;
  }

  /**
   * Returns the option's text, or null when it is not set, PermissionsEx is absent or the
   * reflective lookup fails.
   */
  public String getPlayerOption(final Player player, final String optionName) {
    try {
      // The user is looked up first, so a missing plugin exits through PermissionSupportException
      // before any method lookup.
      Object user = getPermissionUser(player.getName());
      Class permUserClazz = user.getClass();
      Method optionMethod = permUserClazz.getMethod("getOption", String.class);
      Object option = optionMethod.invoke(user, optionName);
      // The option is converted with toString, so a non-String value still comes back as text.
      return option == null ? null : option.toString();
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (PermissionSupportException e) {
    }
    return null;
  }

  /**
   * Adds the player to a permission group
   * 
   * @param player 
   * @param groupName 
   * @return Boolean.TRUE if successful
   */
  public Boolean addPlayerGroup(final String player, final String groupName) {
    try {
      Object user = getPermissionUser(player);
      Class permUserClazz = user.getClass();
      Method addGroupMethod = permUserClazz.getMethod("addGroup", String.class);
      addGroupMethod.invoke(user, groupName);
      // Success means only that addGroup returned without throwing; its own return value is not
      // inspected.
      return Boolean.TRUE;
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (PermissionSupportException e) {
    }
    return Boolean.FALSE;
  }


  /**
   * Removes the player from a permission group
   * @param player 
   * @param groupName 
   * @return true if successful
   */
  public boolean removePlayerGroup(final String player, final String groupName) {
    try {
      Object user = getPermissionUser(player);
      Class permUserClazz = user.getClass();
      Method removeGroupMethod = permUserClazz.getMethod("removeGroup", String.class);
      removeGroupMethod.invoke(user, groupName);
      // Same rule as addPlayerGroup: the result is true once removeGroup returns normally.
      return true;
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (PermissionSupportException e) {
    }
    return false;
  }


  /**
   * Lists members of a group
   * @param groupName 
   * @return List<String> of members
   */
  public List<String> listGroupMembers(String groupName) {
    List<String> memberNames = new ArrayList<String>();
    try {
      Class pexClazz = Class.forName(SUPPORTED_PLUGIN_CLASS_NAME);
      Method managerMethod = pexClazz.getMethod("getPermissionManager");
      // The target is null because getPermissionManager is invoked as a static method.
      Object manager = managerMethod.invoke(null);
      Method listMembersMethod = manager.getClass().getMethod("getUsers", String.class);

      // The result is cast to an array, and the name of each user object in it is read
      // reflectively.
      Object[] members = (Object[]) listMembersMethod.invoke(manager, groupName);
      for(Object member:members) {
        String name = getName(member);
        // Members whose name lookup failed are skipped rather than added as null.
        if(name != null)
          memberNames.add(name);
      }
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // A caught failure returns the list as built so far, which is empty when the failure happens
    // before the loop, for example when the class is missing.
    return memberNames;
  }

  private String getName(Object permissionEntity) {
    try {
      Method nameMethod = permissionEntity.getClass().getMethod("getName");
      return (String) nameMethod.invoke(permissionEntity);
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  private String[] groups(Object permissionUser) {
    try {
      Method groupsMethod = permissionUser.getClass().getMethod("getGroupsNames");
      // Returns the user's group names, or null when the lookup or the call fails.
      return (String[]) groupsMethod.invoke(permissionUser);
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Throws PermissionSupportException when the PermissionsEx class is absent or the lookup fails,
   * and callers catch it to return their fallback.
   */
  private Object getPermissionUser(final String playerName) throws PermissionSupportException {
    try {
      Class pexClazz = Class.forName(SUPPORTED_PLUGIN_CLASS_NAME);
      Method userMethod = pexClazz.getMethod("getUser", String.class);
      // The target is null because getUser is invoked as a static method on the PermissionsEx
      // class.
      return userMethod.invoke(null, playerName);
    }
    catch (ClassNotFoundException e) {
      // Both this case and the other reflective failures below end in the same exception, so
      // callers need only one catch to fall back.
      throw new PermissionSupportException();
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    throw new PermissionSupportException();
  }

  /**
   * Tolerates an absent PermissionsEx by catching ClassNotFoundException; no field of pes is set
   * here.
   */
  private static void registerSupport(PermissionsSupport pes, final Server server) {
    try {
      Class pexClazz = Class.forName(SUPPORTED_PLUGIN_CLASS_NAME);
      RegisteredServiceProvider pexService = server.getServicesManager().getRegistration(pexClazz);
      if(pexService != null) {
        pexService.getProvider();
      }
    }
    catch (ClassNotFoundException ex) {
      // permissions plugin not installed
    }
  }

  public boolean hasPermission(final Permissible permissible, final String permission) {
    // Delegates straight to Bukkit, so it works whether or not PermissionsEx is installed.
    return permissible.hasPermission(permission);
  }

  /**
   * The exception is checked and private, so only this class throws and catches it; it carries no
   * message or cause.
   */
  private static class PermissionSupportException extends Exception {
  }
}
