package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;

/**
 * Stand-in for PermissionsEx's plug-in class: static access to its users and permission manager.
 */
public class PermissionsEx {
  private static final PermissionManager manager = new PermissionManager();

  public static PermissionUser getUser(String name) {
    return manager.getUser(name);
  }

  public static PermissionManager getPermissionManager() {
    return manager;
  }
}
