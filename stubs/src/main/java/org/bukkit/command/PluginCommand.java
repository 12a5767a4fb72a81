package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml, with its usage text and its
 * executor.
 */
public class PluginCommand extends Command {
  private final String usage;
  private CommandExecutor executor;

  public PluginCommand(String name, String usage, CommandExecutor executor) {
    super(name);
    this.usage = usage;
    this.executor = executor;
  }

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  /**
   * Runs the executor, and tells the sender the usage, "<command>" replaced by the label, when it
   * returns false.
   */
  public boolean execute(CommandSender sender, String label, String[] args) {
    if (executor.onCommand(sender, this, label, args))
      return true;
    if (!usage.isEmpty())
      for (String line : usage.replace("<command>", label).split("\n"))
        sender.sendMessage(line);
    return false;
  }
}
