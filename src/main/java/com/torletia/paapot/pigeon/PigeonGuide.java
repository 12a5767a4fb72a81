/*
 * Builds the help text as a list of pages. The pages are read from numbered message keys starting
 * at 1, and placeholders for the sending cost and the mailbox sign line are filled in for the
 * given player.
 */
package com.torletia.paapot.pigeon;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PigeonGuide 
{
	private PigeonPlugin plugin;
	private static final String SENDING_COST_KEY = "%SENDING_COST%";
	
	public PigeonGuide(PigeonPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	public List<String> listPages(Player player)
	{
		List<String> pages = new ArrayList<String>();
		
		int i = 1;
		// Stops at the first number with no message, so with pages 1, 2 and 4 defined only two
		// pages are returned.
		for ( String guidePage = plugin.getMessage("mailbox.guide.page." + i); guidePage != null; guidePage = plugin.getMessage("mailbox.guide.page." + i) )
		{
			guidePage = formatPage(player, guidePage);
			pages.add(guidePage);
			i++;
		}
		
		return pages;
	}

	private String formatPage(Player player, String guidePage) 
	{
		String formatted = guidePage;
		
		// Replace sending cost pattern with appropriate value
		if ( formatted.contains(SENDING_COST_KEY) )
		{
			// The cost is looked up only when the page uses it; a null player (the console) gets
			// 0.
			double cost = plugin.getSendingCost(player);
			formatted = guidePage.replace(SENDING_COST_KEY, plugin.getEconomy().format(cost));
		}
		
		// Replace mailbox sign line pattern with specified sign line
		formatted = formatted.replace("%MAILBOX_CREATE_LINE%", plugin.getMessage("mailbox.sign.line"));
		
		return formatted;
	}
}
