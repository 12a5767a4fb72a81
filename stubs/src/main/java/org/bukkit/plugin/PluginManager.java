package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's PluginManager: the server's plug-ins by name, and the delivery of events to
 * their listeners.
 */
public class PluginManager {
  private final Map<String, Plugin> plugins = new LinkedHashMap<>();

  /**
   * A plug-in of the same name is replaced.
   */
  public void addPlugin(Plugin plugin) {
    plugins.put(plugin.getName(), plugin);
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  public void registerEvents(Listener listener, Plugin plugin) {
    HandlerList.register(listener, plugin);
  }

  /**
   * Calls every @EventHandler method of the plug-ins' listeners whose parameter takes this event.
   */
  public void callEvent(Object event) {
    for (Plugin plugin : plugins.values())
      for (Listener listener : HandlerList.getRegisteredListeners(plugin))
        for (Method method : listener.getClass().getMethods())
          if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
              && method.getParameterTypes()[0].isInstance(event))
            try {
              method.invoke(listener, event);
            }
            catch (InvocationTargetException e) {
              e.getCause().printStackTrace();
            }
            catch (IllegalAccessException e) {
              e.printStackTrace();
            }
  }
}
