/*
 * Bukkit plugin entry point that ties messages, costs, commands and event handlers to one
 * MailboxControl. onLoad loads the message bundle, and onEnable creates the economy support and
 * the mailbox store from mailboxes.yml before it registers the commands and listeners that use
 * them. onDisable removes those again and writes the in-memory mailboxes back to the file. The
 * inner executor serves both the "pigeon" and "pigeon-adm" commands. The cost methods read config
 * flags and, when group costs are on, per-player options from PermissionsSupport.
 */
package com.torletia.paapot.pigeon;

import com.torletia.paapot.common.extsupport.EconomySupport;
import com.torletia.paapot.common.extsupport.PermissionsSupport;
import com.torletia.paapot.pigeon.eventhandlers.MailSendingHandler;
import com.torletia.paapot.pigeon.eventhandlers.MailboxCreateHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class PigeonPlugin extends JavaPlugin
{	
	/**
	 * Permission nodes checked through hasPermission by the command executor.
	 */
	public static final String PAAPOT_PIGEON_ADMIN_LIST_PERMISSION = "paapot.pigeon.admin.list";
	public static final String PAAPOT_PIGEON_ADMIN_RELOAD_PERMISSION = "paapot.pigeon.admin.reload";
	public static final String PAAPOT_PIGEON_ADMIN_REMOVE_PERMISSION = "paapot.pigeon.admin.remove";
	public static final String PAAPOT_PIGEON_CREATE_PERMISSION = "paapot.pigeon.create";
	public static final String PAAPOT_PIGEON_SEND_PERMISSION = "paapot.pigeon.send";
	public static final String PAAPOT_PIGEON_RECEIVE_PERMISSION = "paapot.pigeon.receive";
	public static final String PAAPOT_PIGEON_REMOVE_PERMISSION = "paapot.pigeon.create";
	
	/**
	 * Config keys: the two flags choose whether and how costs apply, and the other two hold the
	 * default prices.
	 */
	private static final String USE_COSTS_FLAG = "useCosts";
	private static final String USE_GROUP_COSTS_FLAG = "useGroupCosts";
	private static final String MAILBOX_CREATE_COST_KEY = "mailboxCreateCost";
	private static final String MAIL_SEND_COST_KEY = "mailSendCost";
	
	private ResourceBundle res;
	private EconomySupport economy;
	private MailboxControl mailboxControl;
	
	public void onEnable()
	{
		// Writes the bundled config.yml only when the data folder has none, so later getConfig
		// lookups find the default keys.
		this.saveDefaultConfig();
		
	    this.economy = EconomySupport.getInstance(getServer());
		this.mailboxControl = new MailboxControl(this);
	    // The store must exist and be loaded before the listeners are registered, because both
	    // handlers are given this same MailboxControl.
	    this.mailboxControl.loadMailboxes(getMailboxDataStore());
	    
	    registerCommandExecutors();
	    registerEventListeners();
	}
	
	public void onDisable()
	{
		unRegisterCommandExecutors();
		unRegisterEventListener();
		
		// Runs after the handlers are unregistered and replaces mailboxes.yml with the current
		// in-memory set.
		saveMailboxDataStore();
	}
		
	public void onLoad()
	{	
		// Runs before onEnable, so messages are ready for loading warnings and commands; the
		// reload command calls it again.
		loadMessages();
	}
	
	private void loadMessages()
	{
		String languageName = getConfig().getString("language");
	    
		// When no bundle matches this language, ResourceBundle falls back to the default locale
		// and then to the base messages bundle.
		Locale locale = new Locale(languageName);
		
		this.res = ResourceBundle.getBundle("messages", locale);
	}
	
	/**
	 * Both commands get the same executor type, which branches on the command name.
	 */
	private void registerCommandExecutors()
	{
		PluginCommand command = getCommand("pigeon");
		if ( command != null )
			command.setExecutor(new PigeonExecutor());
		
		command = getCommand("pigeon-adm");
		if ( command != null )
			command.setExecutor(new PigeonExecutor());
	}
	
	/**
	 * Hands both commands back to the plugin itself, whose default onCommand returns false, so
	 * Bukkit only shows the usage text.
	 */
	private void unRegisterCommandExecutors()
	{
		PluginCommand command = getCommand("pigeon");
		if ( command != null )
			command.setExecutor(this);
		
		command = getCommand("pigeon-adm");
		if ( command != null )
			command.setExecutor(this);
	}
	
	private class PigeonExecutor implements CommandExecutor
	{
		/**
		 * Returns true once a subcommand has been handled; an unknown subcommand or missing
		 * arguments return false so Bukkit prints the usage.
		 */
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
		{
			String cmdName = command.getName();
			if ( cmdName.equalsIgnoreCase("pigeon-adm") )
			{
				if ( args.length > 0 )
				{
					if ( args[0].equalsIgnoreCase("list") )
					{
						if ( hasPermission(sender, PAAPOT_PIGEON_ADMIN_LIST_PERMISSION)) 
						{
							List<String> owners = mailboxControl.listMailboxOwners();
							sender.sendMessage(getMessage("mailbox.owners"));
							for ( String owner : owners ) 
							{
								sender.sendMessage(owner);
							}
						}
						else
						{
							sender.sendMessage(getMessage("mailbox.permission.admin.denied", PAAPOT_PIGEON_ADMIN_LIST_PERMISSION));
						}
						
						return true;
					}
					else if ( args[0].equalsIgnoreCase("reload") )
					{
						if ( hasPermission(sender, PAAPOT_PIGEON_ADMIN_RELOAD_PERMISSION)) 
						{
							// The in-memory mailboxes are written first, so those made or removed
							// since the start are read back as they are. Mailboxes are reloaded
							// first and messages second, so loading warnings use the old language.
							saveMailboxDataStore();
							mailboxControl.loadMailboxes(getMailboxDataStore());
							onLoad();
						}
						else
						{
							sender.sendMessage(getMessage("mailbox.permission.admin.denied", PAAPOT_PIGEON_ADMIN_RELOAD_PERMISSION));
						}
						
						return true;
					}
					else if ( args[0].equalsIgnoreCase("remove") )
					{
						if ( args.length > 1 )
						{
							if ( hasPermission(sender, PAAPOT_PIGEON_ADMIN_REMOVE_PERMISSION)) 
							{
								// Looks the name up as an offline player, so a mailbox can be
								// removed while its owner is away.
								OfflinePlayer target = getServer().getOfflinePlayer(args[1]);
								
								if ( target != null )
								{
									// Removes by the server's stored name for the target rather
									// than the typed argument.
									if ( mailboxControl.removeMailbox(target.getName()) )
									{
										// getPlayer is null when the target is offline, so only
										// online owners are told.
										if ( target.getPlayer() != null )
											target.getPlayer().sendMessage(getMessage("mailbox.removed.by.admin"));
										
										sender.sendMessage(getMessage("mailbox.removed", target.getName()));
									}
									else
									{
										sender.sendMessage(getMessage("mailbox.non-existing", args[1]));
									}
								}
								else
								{
									sender.sendMessage(getMessage("mailbox.unknown.player", args[1]));
								}
							}
							
							return true;
						}
						else
						{
							// Without a player name this prints the help message and then falls
							// through to return false.
							sender.sendMessage(getMessage("mailbox.command.remove.help"));
						}
					}
				}
			}
			else 
			{
				if ( cmdName.equalsIgnoreCase("pigeon") )
				{
					if ( args.length != 0 )
					{
						if ( args[0].equalsIgnoreCase("help") )
						{
							// The console has no Player, so the guide shows its sending cost as 0.
							Player s = sender instanceof Player ? (Player)sender : null;
							List<String> pages = new PigeonGuide(PigeonPlugin.this).listPages(s);
							// -1 means all pages: "/pigeon help 2" sends only the second page,
							// "/pigeon help x" sends every page, and a number past the last page
							// sends nothing.
							Integer pageNumToShow = -1;
							if ( args.length > 1 )
								try 
								{
									pageNumToShow = Integer.parseInt(args[1]);
								}
								catch ( NumberFormatException nfe ) { }
							
							int pageNum = 1;
							for ( String page : pages )
							{
								if ( pageNumToShow == -1 || pageNumToShow == pageNum )
								{
									sender.sendMessage(page);
								}
								pageNum++;
							}
							
							return true;
						}
						else if ( args[0].equalsIgnoreCase("remove") )
						{
							// Removing your own mailbox is gated on the create permission.
							if ( hasPermission(sender, PAAPOT_PIGEON_CREATE_PERMISSION)) 
							{
								if ( mailboxControl.removeMailbox(sender.getName()) )
								{
									sender.sendMessage(getMessage("mailbox.removed", sender.getName()));
								}
								else
								{
									sender.sendMessage(getMessage("mailbox.you.dont.have"));
								}
							}
							
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	private void registerEventListeners()
	{
		// Both handlers share this plugin's MailboxControl, so their changes are the ones that
		// onDisable and reload save.
		getServer().getPluginManager().registerEvents(new MailboxCreateHandler(this, this.mailboxControl), this);
		getServer().getPluginManager().registerEvents(new MailSendingHandler(this, this.mailboxControl), this);
	}
	
	private void unRegisterEventListener()
	{
		// Removes every listener this plugin registered, including both handlers.
		HandlerList.unregisterAll(this);
	}
	
	/**
	 * Returns properly internationalized mailbox message from messages.properties
	 * @param key - Message key name
	 * @return Properly internationalized mailbox message
	 */
	public String getMessage(String key)
	{
		// The explicit null becomes a null varargs array, so the text is returned without
		// String.format and a literal % in it is left alone.
		return getMessage(key, null);
	}
	
	public String getMessage(String key, Object... args)
	{
		try
		{
			// Before onLoad has run there is no bundle, and callers get this fixed text instead of
			// null.
			if ( res == null )
				return "no-resources-loaded";
			
			if ( args != null )
				return String.format(res.getString(key), args);
			else
				return res.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields null; PigeonGuide relies on this to find the last page.
			return null;
		}
		
	}

	public EconomySupport getEconomy()
	{
		return this.economy;
	}

	/**
	 * With costs off the price is 0. With group costs on, a player option that parses as a whole
	 * number wins, for example "25" gives 25.0. A value like "2.5" fails the parse and falls back
	 * to mailboxCreateCost, which reads as 0 when absent.
	 */
	public double getMailboxCreationCost(Player player) 
	{
		if ( getConfig().getBoolean(USE_COSTS_FLAG) )
		{
			if ( getConfig().getBoolean(USE_GROUP_COSTS_FLAG) )
			{
				// Get group specific price for mailbox
				String groupCost = PermissionsSupport.getInstance(getServer()).getPlayerOption(player, MAILBOX_CREATE_COST_KEY);
				if ( groupCost != null )
				{
					try {
						return Integer.parseInt(groupCost);
					} catch (NumberFormatException e) {}
				}
			}
			
			return getConfig().getDouble(MAILBOX_CREATE_COST_KEY);
		}
		
		return 0.0d;
	}

	public double getSendingCost(Player player) 
	{
		// A null player, such as the console viewing the guide, pays nothing and the config is not
		// read.
		if ( player == null ) return 0.0d;
		
		if ( getConfig().getBoolean(USE_COSTS_FLAG) )
		{
			if ( getConfig().getBoolean(USE_GROUP_COSTS_FLAG) )
			{
				// Get group specific price for sending mail
				String groupCost = PermissionsSupport.getInstance(getServer()).getPlayerOption(player, MAIL_SEND_COST_KEY);
				if ( groupCost != null )
				{
					try {
						return Integer.parseInt(groupCost);
					} catch (NumberFormatException e) {}
				}
			}
			
			return getConfig().getDouble(MAIL_SEND_COST_KEY);
		}
		
		return 0.0d;
	}

	/**
	 * Tries the online player first, then the offline lookup; getPlayer on the offline player is
	 * null when that player is not online.
	 */
	public Player findPlayer(String name) 
	{
		Player p = getServer().getPlayer(name);
		if ( p != null )
			return p;
		
		OfflinePlayer op = this.getServer().getOfflinePlayer(name);
		
		return op.getPlayer();
	}

	public FileConfiguration getMailboxDataStore() {
		// Re-reads the file on every call; a missing file gives an empty configuration, which
		// loadMailboxes treats as zero mailboxes.
		return YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "mailboxes.yml"));
	}

	private void saveMailboxDataStore()
	{
		// Starts from an empty configuration, so the saved file holds only what writeMailboxes
		// adds.
		FileConfiguration customConfig = new YamlConfiguration();
		this.mailboxControl.writeMailboxes(customConfig);
		try {
			customConfig.save(new File(this.getDataFolder(), "mailboxes.yml"));
		} catch (IOException e) {
			// A failed save is only printed; the in-memory mailboxes are not written.
			e.printStackTrace();
		}
	}

	/**
	 * Check whether a subject has a permission.<br/>
	 * <br/>
	 * 1. If subject is a player with operator permissions, returns true<br/>
	 * 2. If subject is the console, returns true<br/>
	 * 3. Otherwise the permission is checked with PermissionsSupport<br/>
	 * <br/>
	 * @param subject - Subject to check permission for
	 * @param permission - Permission to check
	 * @return True, if subject is operator, console or has the permission, otherwise false
	 */
	public boolean hasPermission(Permissible subject, String permission) 
	{
		if ( subject instanceof Player )
		{
			return ((Player)subject).isOp() || PermissionsSupport.getInstance(getServer()).hasPermission(subject, permission);
		}
		else if ( subject instanceof ConsoleCommandSender )
		{
			return true;
		}
		
		return PermissionsSupport.getInstance(getServer()).hasPermission(subject, permission);
	}
}
