package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PermissionsEx's PermissionUser: a player's groups, and the options they give.
 */
public class PermissionUser {
  private final String name;
  private final PermissionManager manager;
  private final List<String> groups = new ArrayList<>();

  PermissionUser(String name, PermissionManager manager) {
    this.name = name;
    this.manager = manager;
  }

  public String getName() {
    return name;
  }

  public void addGroup(String group) {
    if (!groups.contains(group))
      groups.add(group);
  }

  public void removeGroup(String group) {
    groups.remove(group);
  }

  /**
   * The option of the first of the user's groups that sets it, else "".
   */
  public String getOption(String option) {
    for (String group : groups) {
      String value = manager.getGroupOption(group, option);
      if (value != null)
        return value;
    }
    return "";
  }

  boolean inGroup(String group) {
    return groups.contains(group);
  }
}
