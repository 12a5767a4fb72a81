/*
 * Lets players send books to other players' mailbox chests for a fee. Right-clicking one's own
 * mailbox chest records it in lastChestTouched, sets its unread count to zero and rewrites its
 * sign. When the inventory is next closed, that entry is taken out, and each book and quill in the
 * chest is delivered through sendMail. The first line of the book's first page names the
 * recipient. Player names link the interact event to the close event, so each right-click allows
 * at most one scan of the chest.
 */
package com.torletia.paapot.pigeon.eventhandlers;

import com.torletia.paapot.common.BlockPosition;
import com.torletia.paapot.common.BookItem;
import com.torletia.paapot.pigeon.MailboxControl;
import com.torletia.paapot.pigeon.PigeonPlugin;
import com.torletia.paapot.pigeon.model.Mailbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class MailSendingHandler implements Listener {

    private PigeonPlugin plugin;
    private MailboxControl control;
    /**
     * Keyed by player name. Filled only in onChestUsed, for the player's own mailbox chest, and
     * removed in onChestClose, so a close only scans a chest the player opened as their own
     * mailbox.
     */
    private Map<String, Chest> lastChestTouched = new HashMap<>();

    public MailSendingHandler(PigeonPlugin plugin, MailboxControl control) {
        this.plugin = plugin;
        this.control = control;
    }

    @EventHandler
    public void onChestUsed(PlayerInteractEvent ev) {
        if (ev.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = ev.getClickedBlock();

            if (block.getState() instanceof Chest) {
                // The lookup uses the clicking player's name, so right-clicking anyone else's
                // mailbox chest records nothing.
                Mailbox mailbox = this.control.findMailbox(ev.getPlayer().getName());
                Chest chest = (Chest) block.getState();

                if (mailbox != null && mailbox.isThisMailbox(chest)) {
                    lastChestTouched.put(ev.getPlayer().getName(), chest);
                    // Opening the mailbox counts as reading it: the count goes to zero before the
                    // sign is rewritten, so the sign shows zero.
                    mailbox.resetUnreadCount();
                    this.updateMailboxSign(mailbox);
                }

            }
        }
    }

    @EventHandler
    public void onChestClose(InventoryCloseEvent ev) {
        String senderName = ev.getPlayer().getName();
        // The Player is looked up by name because the messages, the permission check and sendMail
        // need it; a name with no online player stops handling here, with a warning.
        Player sender = plugin.getServer().getPlayer(senderName);

        if (sender == null) {
            plugin.getLogger().warning(String.format("Can't find player %s!", senderName));
            return;
        }

        // Any inventory close clears the entry, even a close of some other inventory. A second
        // close without a new right-click finds null and does nothing.
        Chest chest = lastChestTouched.remove(senderName);

        if (chest == null || chest.getBlockInventory() == null) {
            return;
        }

        // Each book is handled on its own: a refusal for one sends a message and moves on to the
        // next slot.
        for (ItemStack itemStack : chest.getBlockInventory()) {
            if (itemStack == null || itemStack.getType() != Material.BOOK_AND_QUILL) {
                continue;
            }

            BookItem bookItem = new BookItem(itemStack);

            // A book with an author is only sent if that author is the closer (case-insensitive);
            // an empty author counts as unsigned and passes.
            if (bookItem.getAuthor().length() != 0 && !bookItem.getAuthor().equalsIgnoreCase(senderName)) {
                continue;
            }

            String recipientName = this.getRecipientName(bookItem);

            if (recipientName == null) {
                sender.sendMessage(plugin.getMessage("mailbox.no.recipient"));
                continue;
            }

            if (!plugin.hasPermission(sender, PigeonPlugin.PAAPOT_PIGEON_SEND_PERMISSION)) {
                sender.sendMessage(plugin.getMessage("mailbox.permission.send.denied", PigeonPlugin.PAAPOT_PIGEON_SEND_PERMISSION));
                continue;
            }

            // The comparison ignores case, so "abc" writing to "ABC" is refused as sending to
            // oneself.
            if (recipientName.compareToIgnoreCase(senderName) != 0) {
                Mailbox mailbox = this.control.findMailbox(recipientName);

                if (mailbox == null) {
                    sender.sendMessage(plugin.getMessage("mailbox.missing.receiverBox", recipientName));
                } else {
                    this.sendMail(sender, chest, mailbox, bookItem);
                }
            } else {
                sender.sendMessage(plugin.getMessage("mailbox.cannot.send.oneself"));
            }
        }
    }

    /**
     * Page one "abc\nHello" yields "abc". split drops trailing empty strings, so a page of only
     * newlines gives an empty array, and then the whole page text is returned. Null only when the
     * book has no pages.
     */
    private String getRecipientName(BookItem bookItem) {
        List<String> pages = bookItem.listPages();

        if (pages != null && pages.size() > 0) {
            String[] lines = pages.get(0).split("\n");

            if (lines.length > 0) {
                return lines[0];
            } else {
                return pages.get(0);
            }
        }
        
        return null;
    }

    /**
     * The order is: balance check, resolve the receiver chest, add the book there, then withdraw.
     * A failed withdraw takes the book back out of the receiver chest, so no mail is delivered
     * without payment.
     */
    private void sendMail(Player sender, Chest senderBox, Mailbox receiverBox, BookItem bookItem) {
        String senderName = sender.getName();
        double money = plugin.getEconomy().getBalance(senderName);
        double cost = plugin.getSendingCost(sender);

        if (money < cost) {
            sender.sendMessage(plugin.getMessage("mailbox.send.insufficientCurrency", plugin.getEconomy().format(cost)));
            return;
        }
        
        // The mailbox holds only a position. The chest is resolved each time and is null if the
        // world isn't loaded or the block is no longer a chest.
        Chest chest = this.getChestAtPosition(receiverBox.getChest());

        if (chest != null) {
            ItemStack mail = this.createItemStack(bookItem);

            // A full chest gives the mail back, and it stays in the sender's chest.
            if (!chest.getBlockInventory().addItem(mail).isEmpty()) {
                sender.sendMessage(plugin.getMessage("mailbox.receiverBox.full", receiverBox.getPlayerName()));
                return;
            }

            if (plugin.getEconomy().withdraw(senderName, cost)) {
                receiverBox.addMail(bookItem);
                // Only this one book leaves the sender's chest, not every equal one.
                senderBox.getBlockInventory().removeItem(mail);
                sender.sendMessage(plugin.getMessage("mailbox.mail.sent", receiverBox.getPlayerName(), plugin.getEconomy().format(cost)));
                plugin.getLogger().fine(String.format("Sent mail from %s to %s.", senderName, receiverBox.getPlayerName()));
                // This runs after addMail, so the receiver's sign shows their current unread
                // count.
                this.updateMailboxSign(receiverBox);
            } else {
                chest.getBlockInventory().removeItem(mail);
                sender.sendMessage(plugin.getMessage("mailbox.send.insufficientCurrency", plugin.getEconomy().format(cost)));
            }
        } else {
            sender.sendMessage(plugin.getMessage("mailbox.missing.receiverBox", receiverBox.getPlayerName()));
            plugin.getLogger().warning("Can't find Chest at mailbox location!");
        }
    }

    /**
     * Line index 1 is the sign's second line; update() writes the changed state back to the block.
     * Nothing happens when there is no sign position or the block is not a sign.
     */
    private void updateMailboxSign(Mailbox mailbox) {
        Sign sign = this.getSignAtPosition(mailbox.getSign());

        if (sign != null) {
            sign.setLine(1, plugin.getMessage("mailbox.unread.mails", mailbox.getUnreadCount()));
            sign.update();
        }
    }

    private ItemStack createItemStack(BookItem bookItem) {
        // The book's own ItemStack serves both as the item added to the receiver chest and as the
        // match for removing it from either chest.
        return bookItem.getItemStack();
    }

    private Sign getSignAtPosition(BlockPosition signPosition) {
        if (signPosition == null) {
            return null;
        }

        Block block = this.getBlockAtPosition(signPosition);

        if (block != null && (block.getState() instanceof Sign)) {
            return (Sign) block.getState();
        }

        return null;
    }

    private Chest getChestAtPosition(BlockPosition chestPosition) {
        Block block = this.getBlockAtPosition(chestPosition);

        if (block != null && (block.getState() instanceof Chest)) {
            return (Chest) block.getState();
        }

        return null;
    }

    /**
     * The world is found by name; null when no world of that name is loaded, and the chest and
     * sign lookups then return null too.
     */
    private Block getBlockAtPosition(BlockPosition position) {
        World world = plugin.getServer().getWorld(position.getWorldName());

        if (world != null) {
            return world.getBlockAt(position.getX(), position.getY(), position.getZ());
        }

        return null;
    }
}
