/*
 * Keeps an in-memory map from owner name to Mailbox and converts it to and from the "mailboxes"
 * section of a YAML configuration. loadMailboxes turns each owner's stored chest and sign
 * coordinates into world blocks, and keeps an entry only when both blocks are still a chest and a
 * sign. Every other entry is counted as skipped, and a timestamped backup of the file is written
 * when any were skipped. writeMailboxes writes the map back in the same world/x/y/z shape that
 * getBlock reads. createMailbox, removeMailbox and listMailboxOwners change or read that map
 * between a load and a save.
 */
package com.torletia.paapot.pigeon;

import com.torletia.paapot.common.BlockPosition;
import com.torletia.paapot.common.BlockTools;
import com.torletia.paapot.pigeon.model.Mailbox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailboxControl 
{
	/**
	 * Logs mailbox creation and removal, while load problems go to the plugin's own logger through
	 * warn.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Keyed by player name; loadMailboxes adds to this map without clearing it, so owners already
	 * in memory but absent from the file stay.
	 */
	private Map<String, Mailbox> mailboxes;
	private PigeonPlugin plugin;
	
	public MailboxControl(PigeonPlugin plugin)
	{
		this.mailboxes = new HashMap<String, Mailbox>();
		this.plugin = plugin;
	}
	
	public Mailbox findMailbox(final String playerName)
	{
		return this.mailboxes.get(playerName);
	}
	
	public void loadMailboxes(FileConfiguration customConfig)
	{
		// Each owner entry adds one to exactly one of these counters, and the summary line below
		// reports both.
		int loaded = 0; int skipped = 0;
		
		ConfigurationSection mailboxesSection = customConfig.getConfigurationSection("mailboxes");
		if ( mailboxesSection != null ) 
		{	
			// With false, only the direct children are returned, so each key is one owner name and
			// its value is that owner's chest/sign section.
			Map<String, Object> ownerMailboxes = mailboxesSection.getValues(false);
			
			// Load all mailboxes that owners have specified in the storage
			for ( String owner : ownerMailboxes.keySet() )
			{
				// A scalar or list under an owner key cannot hold chest and sign sections, so it
				// is warned about and skipped.
				if ( ownerMailboxes.get(owner) instanceof ConfigurationSection )
				{
					ConfigurationSection mailbox = (ConfigurationSection) ownerMailboxes.get(owner);
					
					Block chestBlock = getBlock(mailbox, "chest", owner);
					Block signBlock = getBlock(mailbox, "sign", owner);
					// getBlock has already logged why a block is missing, so this branch only
					// counts the skip.
					if ( chestBlock != null && signBlock != null )
					{
						if ( chestBlock.getState() instanceof Chest )
						{
							if ( signBlock.getState() instanceof Sign )
							{
								// The config key becomes both the map key and the mailbox's player
								// name, and positions are taken from the current block states.
								this.mailboxes.put(owner, new Mailbox(owner, BlockTools.blockToPosition(chestBlock.getState()), BlockTools.blockToPosition(signBlock.getState())));
								loaded++;
							}
							else
							{
								warn("Block at (%s) is not a Sign, it is %s.", signBlock.getLocation(), signBlock.getState().getType().name());
								skipped++;
							}
						}
						else
						{
							warn("Block at (%s) is not a Chest, it is %s.", chestBlock.getLocation(), chestBlock.getState().getType().name());
							skipped++;
						}
					}
					else
					{
						skipped++;
					}
				}
				else
				{
					warn("Mailbox is not valid ConfigurationSection. Check mailbox of %s.", owner);
					skipped++;
				}
			}
		}
		
		// An empty file or a file without a "mailboxes" section reaches this line with both counts
		// at 0, so no backup is made.
		this.plugin.getLogger().info(String.format("Loaded %d mailboxes (skipped %d)", loaded, skipped));
		
		// If mailboxes were skipped, save a backup of the original mailbox config
		// The invalid entries are not written back to the config
		if ( skipped > 0 )
		{
			// Saving on disable writes only what is in memory, so this copy is the only place
			// skipped entries survive. It goes to the data folder, named by the time so that an
			// earlier backup is kept.
			String backupName = new File(this.plugin.getDataFolder(), "mailboxes.yml." + System.currentTimeMillis() + ".backup").getPath();
			try {
				customConfig.save(backupName);
			} catch (IOException e) {
				// The load still finishes; skipped entries stay only in the file on disk until the
				// next save replaces it.
				this.plugin.getLogger().warning(String.format("Mailbox configuration contained invalid entries. " +
						"Tried to backup original mailbox configuration, but failed. Mailbox configuration will not contain invalid entries anymore. " +
						"(%s)", e.getMessage()));
			}
		}
	}
	
	/**
	 * Returns the block at the stored coordinates, or null after a warning when the named
	 * sub-section is missing or its world is not loaded.
	 */
	private Block getBlock(ConfigurationSection mailbox, String namedSection, String owner) 
	{
		Object section = mailbox.get(namedSection);
		if ( section instanceof ConfigurationSection )
		{
			Block block = null;
			
			ConfigurationSection blockSection = (ConfigurationSection) section;
			// A missing world key falls back to "world", and missing coordinates read as 0, so a
			// partial section still resolves to some block.
			String worldName = blockSection.getString("world", "world");
			int x = blockSection.getInt("x");
			int y = blockSection.getInt("y");
			int z = blockSection.getInt("z");
			
			World world = this.plugin.getServer().getWorld(worldName);
			if ( world != null ) 
				block = world.getBlockAt(x, y, z);
			else
				warn("World with name %s not found (Available worlds: %s). Check mailbox of %s.", worldName, this.plugin.getServer().getWorlds(), owner);
			
			return block;
		}
		else
		{
			warn("Mailbox does not contain valid ConfigurationSection for %s. Check mailbox of %s.", namedSection, owner);
		}
		
		return null;
	}

	/**
	 * Every warning gets the same corruption prefix; message is used as a format string, so a
	 * literal % in it must be written as %%.
	 */
	private void warn(String message, Object... args)
	{
		this.plugin.getLogger().warning(String.format("Mailbox storage corrupted. " + message, args));
	}

	/**
	 * createSection replaces any existing "mailboxes" section, so the result holds exactly the
	 * mailboxes now in the map, keyed by each mailbox's player name.
	 */
	public void writeMailboxes(FileConfiguration customConfig)
	{
		ConfigurationSection mailboxesSection = customConfig.createSection("mailboxes");
		for ( Mailbox mailbox : mailboxes.values() ) 
		{
			ConfigurationSection mailboxSection = mailboxesSection.createSection(mailbox.getPlayerName());

			createSection(mailboxSection, "chest", mailbox.getChest());
			createSection(mailboxSection, "sign", mailbox.getSign());
		}
	}
	
	/**
	 * Writes the four keys that getBlock reads back, so the two methods must change together.
	 */
	private ConfigurationSection createSection(ConfigurationSection section, String name, BlockPosition position)
	{
		ConfigurationSection subSection = section.createSection(name);
		subSection.set("world", position.getWorldName());
		subSection.set("x", position.getX());
		subSection.set("y", position.getY());
		subSection.set("z", position.getZ());
		
		return subSection;
	}

	/**
	 * Refuses to overwrite: returns false and leaves the map untouched when the player already has
	 * a mailbox.
	 */
	public boolean createMailbox(String playerName, Mailbox mailbox) 
	{
		if ( this.mailboxes.get(playerName) != null )
			return false;
		
		this.mailboxes.put(playerName, mailbox);
		logger.info(String.format("Player %s created a mailbox.", playerName));
		
		return true;
	}

	/**
	 * True only when a mailbox was actually removed; removing a name with no mailbox logs nothing.
	 */
	public Boolean removeMailbox(String playerName) 
	{
		Boolean result = this.mailboxes.remove(playerName) != null;
		if ( result )
			logger.info(String.format("Player %s removed his/her mailbox.", playerName));
		
		return result;
	}

	/**
	 * Returns a sorted copy, so callers cannot change the map through it; sorting is
	 * case-sensitive, so "Zed" comes before "adam".
	 */
	public List<String> listMailboxOwners()
	{
		List<String> owners = new ArrayList<String>();
		owners.addAll(this.mailboxes.keySet());
		
		Collections.sort(owners);
		
		return owners;
	}
}
