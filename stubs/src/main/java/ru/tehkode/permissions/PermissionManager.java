package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for PermissionsEx's PermissionManager: users by name, and the options of groups.
 */
public class PermissionManager {
  private final Map<String, PermissionUser> users = new LinkedHashMap<>();
  private final Map<String, Map<String, String>> groupOptions = new HashMap<>();

  public PermissionUser getUser(String name) {
    return users.computeIfAbsent(name, key -> new PermissionUser(name, this));
  }

  /**
   * The group's members, in the order they were first known.
   */
  public PermissionUser[] getUsers(String group) {
    return users.values().stream().filter(user -> user.inGroup(group)).toArray(PermissionUser[]::new);
  }

  public void setGroupOption(String group, String option, String value) {
    groupOptions.computeIfAbsent(group, key -> new HashMap<>()).put(option, value);
  }

  String getGroupOption(String group, String option) {
    return groupOptions.getOrDefault(group, Map.of()).get(option);
  }
}
