package com.torletia.paapot.pigeon.model;

import com.torletia.paapot.common.BlockPosition;
import com.torletia.paapot.common.BlockTools;
import com.torletia.paapot.common.BookItem;

import org.bukkit.block.Chest;

/**
 * A player's mailbox: the chest that mail goes into, the sign above it, and how many mails arrived
 * since the owner last opened it.
 */
public class Mailbox 
{
	private String playerName;
	private BlockPosition chest;
	private BlockPosition sign;
	private int unreadCount;
	
	public Mailbox(String playerName, BlockPosition chest, BlockPosition sign)
	{
		this.playerName = playerName;
		this.chest = chest;
		this.sign = sign;
	}
	
	public String getPlayerName()
	{
		return this.playerName;
	}
	
	public BlockPosition getChest()
	{
		return this.chest;
	}
	
	public BlockPosition getSign()
	{
		return this.sign;
	}
	
	/**
	 * True when the chest stands at this mailbox's chest position.
	 */
	public boolean isThisMailbox(Chest chest)
	{
		return this.chest.equals(BlockTools.blockToPosition(chest));
	}
	
	public void addMail(BookItem mail)
	{
		this.unreadCount++;
	}
	
	public int getUnreadCount()
	{
		return this.unreadCount;
	}
	
	public void resetUnreadCount()
	{
		this.unreadCount = 0;
	}
}
