package com.torletia.paapot.pigeon;

import static com.torletia.paapot.StandInServer.console;
import static com.torletia.paapot.StandInServer.mailbox;
import static com.torletia.paapot.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torletia.paapot.common.extsupport.EconomySupport;
import com.torletia.paapot.pigeon.eventhandlers.MailSendingHandler;
import com.torletia.paapot.pigeon.eventhandlers.MailboxCreateHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.Test;

public class PigeonPluginTest 
{
	/**
	 * Files the plug-in keeps in its data folder, under plugins/Pigeon in the server's folder.
	 */
	private static File dataFile(String name) throws Exception
	{
		return new File(console().getServer().getFolder(), "plugins/Pigeon/" + name);
	}
	
	@Test
	public void startRegistersCommandsAndListenersAndDisableWritesMailboxes() throws Exception
	{
		// Registration order counts: the mailbox creation handler must come before the mail
		// sending handler.
		List<Class<?>> listeners = HandlerList.getRegisteredListeners(console().getServer().getPluginManager().getPlugin("Pigeon"))
				.stream().map(Object::getClass).collect(Collectors.toList());
		assertEquals(List.of(MailboxCreateHandler.class, MailSendingHandler.class), listeners);
		assertTrue(run("/pigeon-adm list").contains("[to console] Mailbox owners:"));
		assertTrue(run("/pigeon help 3").contains("[to console] Commands:"));
		
		mailbox("starter", 0);
		// Disabling the plug-in writes mailboxes.yml, with each owner's name as a key.
		assertTrue(run("reload").contains("[INFO] [Pigeon] Disabling Pigeon"));
		assertTrue(Files.readString(dataFile("mailboxes.yml").toPath()).contains("starter:"));
	}
	
	@Test
	public void reloadReadsMailboxesBackAndSkipsOneWhoseChestIsGone() throws Exception
	{
		mailbox("keeper", 100);
		mailbox("loser", 103);
		// Turning the chest into air means the loser's mailbox can't load at the next start.
		run("block 103 64 0 AIR");
		
		// Both lines go in one run, so the skip message printed at load is captured with the list.
		String out = run("reload", "/pigeon-adm list");
		assertTrue(out.contains("Block at (world, 103, 64, 0) is not a Chest, it is AIR."));
		assertTrue(out.contains("[to console] keeper"));
		assertFalse(out.contains("[to console] loser"));
		// The skipped mailbox drops out of the live list but is kept in a backup named
		// mailboxes.yml.<number>.backup.
		File[] backups = dataFile("").listFiles((folder, name) -> name.matches("mailboxes\\.yml\\.\\d+\\.backup"));
		assertTrue(Files.readString(backups[0].toPath()).contains("loser:"));
	}
	
	@Test
	public void signAboveChestAndBookMakeMailboxOnce() throws Exception
	{
		// With the default config the cost reads 0.00, and 0 takes the plural currency name.
		String out = mailbox("maker", 200);
		assertTrue(out.contains("[to maker] A mailbox costs 0.00 dollars."));
		assertTrue(out.contains("[to maker] Your mailbox is made."));
		// Making the mailbox uses up the book and quill and puts a signed guide book in the chest.
		out = run("show 200 64 0");
		assertTrue(out.contains("WRITTEN_BOOK title=Mailbox guide author=Pigeon"));
		assertFalse(out.contains("BOOK_AND_QUILL"));
		
		// "[mb]" is also accepted as a tag, but a second mailbox for the same player is refused.
		assertTrue(run("block 203 64 0 CHEST", "sign maker 203 65 0 SOUTH [mb]", "click maker 203 64 0",
				"book 203 64 0 x", "close maker").contains("[to maker] You already have a mailbox."));
		// the tag is matched whole and case-sensitively, and the chest must be right under the sign
		assertEquals("", run("sign maker 203 65 0 SOUTH [MBox]", "sign maker 203 66 0 SOUTH [mbox]"));
		// Permission is checked as soon as the sign is placed, before any chest click.
		assertTrue(run("join nobody", "block 206 64 0 CHEST", "sign nobody 206 65 0 EAST [mbox]")
				.contains("[to nobody] You need the permission paapot.pigeon.create to make a mailbox."));
	}
	
	@Test
	public void bookNamingPlayerMovesToTheirMailbox() throws Exception
	{
		mailbox("sender", 300);
		mailbox("receiver", 303);
		// The first line of the first page names the receiver, and "|" separates pages.
		assertTrue(run("click sender 300 64 0", "book 300 64 0 receiver\\nHello|more", "close sender")
				.contains("[to sender] Mail sent to receiver for 0.00 dollars."));
		assertFalse(run("show 300 64 0").contains("BOOK_AND_QUILL"));
		// The letter arrives unchanged and unsigned, so title and author are null.
		assertTrue(run("show 303 64 0").contains("BOOK_AND_QUILL title=null author=null pages=receiver\\nHello | more"));
		// The receiver's sign counts unread mail on its second line.
		assertTrue(run("show 303 65 0").contains("line 2: 1 unread"));
		// The owner opening the chest sets the unread count back to 0.
		assertTrue(run("click receiver 303 64 0", "show 303 65 0").contains("line 2: 0 unread"));
		
		// a full chest leaves the letter with its sender
		for (int i = 0; i < 25; i++)
			run("book 303 64 0 filler");
		// The receiver's chest now holds the guide, the first letter and 25 fillers, 27 books in
		// all, so the next letter has no room.
		assertTrue(run("click sender 300 64 0", "book 300 64 0 receiver\\nLate", "close sender")
				.contains("[to sender] The mailbox of receiver is full."));
		// A letter that can't be delivered stays in the sender's chest.
		assertTrue(run("show 300 64 0").contains("pages=receiver\\nLate"));
		// Setting CHEST again gives the block a new, empty inventory, which clears the letter that
		// was left behind.
		run("block 300 64 0 CHEST");
		
		// A lone "|" leaves the first page empty, so no receiver is named.
		assertTrue(run("click sender 300 64 0", "book 300 64 0 |", "close sender")
				.contains("[to sender] The book names no receiver on its first line."));
		assertTrue(run("click sender 300 64 0", "book 300 64 0 ghost", "close sender")
				.contains("[to sender] ghost has no mailbox."));
		// Written in upper case, the sender's own name still counts as the sender.
		assertTrue(run("click sender 300 64 0", "book 300 64 0 SENDER", "close sender")
				.contains("[to sender] You can't send mail to yourself."));
		
		mailbox("mute", 306);
		// joining again leaves only the permissions given since
		run("join mute", "perm mute paapot.pigeon.create");
		// After joining again, mute holds only the create permission, so sending is refused.
		assertTrue(run("click mute 306 64 0", "book 306 64 0 receiver", "close mute")
				.contains("[to mute] You need the permission paapot.pigeon.send to send mail."));
	}
	
	@Test
	public void helpShowsGuidePages() throws Exception
	{
		// Without a page number, help shows every page: making, sending with its cost, and
		// commands.
		String out = run("/pigeon help");
		assertTrue(out.contains("[to console] Making a mailbox: place a wall sign with [mailbox] on its first line"));
		assertTrue(out.contains("Sending costs 0.00 dollars."));
		assertTrue(out.contains("[to console] Commands:"));
		// Page 2 gives only the sending text, in one line.
		out = run("/pigeon help 2");
		assertTrue(out.startsWith("[to console] Sending mail:"));
		assertEquals(1, out.lines().count());
	}
	
	@Test
	public void removeOwnMailbox() throws Exception
	{
		mailbox("leaver", 500);
		// A line that starts with a player name runs the command as that player; the exact match
		// shows nothing else is printed.
		assertEquals("[to leaver] The mailbox of leaver is removed.\n", run("leaver /pigeon remove"));
		// Once the mailbox is removed, a second remove finds none.
		assertEquals("[to leaver] You have no mailbox.\n", run("leaver /pigeon remove"));
	}
	
	@Test
	public void adminListsSortedOwners() throws Exception
	{
		mailbox("zz-last", 600);
		mailbox("aa-first", 603);
		String out = run("/pigeon-adm list");
		// Owners are listed in name order, not in the order they were made.
		assertTrue(out.indexOf("[to console] aa-first") < out.indexOf("[to console] zz-last"));
		// A player without the admin list node gets only the refusal line.
		assertEquals("[to nosy] You need the permission paapot.pigeon.admin.list.\n", run("join nosy", "nosy /pigeon-adm list"));
	}
	
	@Test
	public void adminReloadReadsMailboxesAgain() throws Exception
	{
		// (?s) lets .* span the other lines printed around the load message.
		assertTrue(run("/pigeon-adm reload").matches("(?s).*\\[INFO\\] \\[Pigeon\\] Loaded \\d+ mailboxes \\(skipped \\d+\\).*"));
		
		// a mailbox removed since the last start stays removed
		mailbox("dropped", 700);
		// The reload saves the new mailbox to file before the admin removes it.
		run("reload", "/pigeon-adm remove dropped");
		// A later admin reload must not bring the removed mailbox back from the file.
		assertFalse(run("/pigeon-adm reload", "/pigeon-adm list").contains("[to console] dropped"));
	}
	
	@Test
	public void adminRemovesPlayersMailbox() throws Exception
	{
		mailbox("target", 800);
		String out = run("/pigeon-adm remove target");
		// The owner is told about the removal, and the console gets its own confirmation.
		assertTrue(out.contains("[to target] An admin removed your mailbox."));
		assertTrue(out.contains("[to console] The mailbox of target is removed."));
		assertEquals("[to console] target has no mailbox.\n", run("/pigeon-adm remove target"));
		// With no player named, the error comes first and then the command's usage line.
		assertEquals("[to console] Name the player whose mailbox to remove.\n"
				+ "[to console] /pigeon-adm list | reload | remove <player>\n", run("/pigeon-adm remove"));
	}
	
	@Test
	public void costsAreToldAndCharged() throws Exception
	{
		File config = dataFile("config.yml");
		String defaults = Files.readString(config.toPath());
		// Costs are switched on for this test only: 10 to make a mailbox and 2 to send.
		Files.writeString(config.toPath(), "language: en\nuseCosts: true\nuseGroupCosts: true\nmailboxCreateCost: 10.0\nmailSendCost: 2.0\n");
		try
		{
			// The reload makes the plug-in read the new config.
			run("reload");
			EconomySupport economy = EconomySupport.getInstance(console().getServer());
			String out = run("join payer", "perm payer paapot.pigeon.create", "perm payer paapot.pigeon.send", "money payer 5",
					"block 900 64 0 CHEST", "sign payer 900 65 0 SOUTH [mailbox]", "click payer 900 64 0", "book 900 64 0 x", "close payer");
			// A balance of 5 is below the cost of 10, so the mailbox is refused.
			assertTrue(out.contains("[to payer] You need 10.00 dollars to make a mailbox."));
			assertFalse(out.contains("made"));
			// A refused mailbox costs nothing.
			assertEquals(5, economy.getBalance("payer"));
			
			// The sign and book are still there, so a click with 12 makes the mailbox and leaves
			// 12 - 10 = 2.
			assertTrue(run("money payer 12", "click payer 900 64 0", "close payer").contains("[to payer] Your mailbox is made."));
			assertEquals(2, economy.getBalance("payer"));
			
			// a whole-number group option takes the place of the configured cost
			run("option thrifty mailboxCreateCost 3", "group payee thrifty", "money payee 3");
			// With group costs on, the group's whole-number option 3 replaces the 10, and payee's
			// 3 pays it exactly.
			assertTrue(mailbox("payee", 903).contains("[to payee] A mailbox costs 3.00 dollars."));
			assertEquals(0, economy.getBalance("payee"));
			
			assertTrue(run("payer /pigeon help 2").contains("Sending costs 2.00 dollars."));
			// Sending costs 2, which takes payer from 2 to 0.
			assertTrue(run("click payer 900 64 0", "book 900 64 0 payee", "close payer").contains("[to payer] Mail sent to payee for 2.00 dollars."));
			assertEquals(0, economy.getBalance("payer"));
			// Payee has 0 left, so sending is refused.
			assertTrue(run("click payee 903 64 0", "book 903 64 0 payer", "close payee").contains("[to payee] You need 2.00 dollars to send mail."));
		}
		finally
		{
			// Restoring and reloading in finally gives later tests the default, cost-free config
			// even if an assertion fails.
			Files.writeString(config.toPath(), defaults);
			run("reload");
		}
	}
}
