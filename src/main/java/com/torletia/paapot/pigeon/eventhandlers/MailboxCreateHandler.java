/*
 * Turns a chest into a player's mailbox in three steps, linked by player name. Placing a wall sign
 * with a mailbox tag on its first line, when a chest sits below it, stores a candidate Mailbox in
 * wouldToBeMailboxes. Right-clicking that chest records it in lastChestTouched. Closing the
 * inventory with a book and quill or the mailbox guide book inside registers the mailbox with
 * MailboxControl, charges the creation cost and puts a freshly written guide book in the chest. A
 * step done out of order finds no stored entry and does nothing.
 */
package com.torletia.paapot.pigeon.eventhandlers;

import com.torletia.paapot.common.BlockTools;
import com.torletia.paapot.common.BookItem;
import com.torletia.paapot.pigeon.MailboxControl;
import com.torletia.paapot.pigeon.PigeonGuide;
import com.torletia.paapot.pigeon.PigeonPlugin;
import com.torletia.paapot.pigeon.model.Mailbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Sign;

public class MailboxCreateHandler implements Listener {

    /**
     * The tags accepted on the sign's first line, each wrapped in square brackets. The last one
     * comes from the message file.
     */
    private String[] mbCreateLines;
    private PigeonPlugin plugin;
    /**
     * One candidate per player: a newer tag sign replaces the older one. createMailbox removes it
     * once the cost check passes.
     */
    private Map<String, Mailbox> wouldToBeMailboxes = new HashMap<>();
    private Map<String, Chest> lastChestTouched = new HashMap<>();
    private MailboxControl control;

    public MailboxCreateHandler(PigeonPlugin plugin, MailboxControl control) {
        this.plugin = plugin;
        this.control = control;
        mbCreateLines = new String[]{"mailbox", "mbox", "mb", plugin.getMessage("mailbox.sign.line")};
    }

    /**
     * If the created sign has a mailbox tag on its first line and a chest is
     * found next to it, remember a mailbox candidate for the player.
     */
    @EventHandler
    public void onSignChange(SignChangeEvent ev) {
        Chest chest = findChest(ev);

        if (chest != null) {
            // Permission is checked only after a chest was found, so ordinary signs send no
            // messages.
            if (plugin.hasPermission(ev.getPlayer(), PigeonPlugin.PAAPOT_PIGEON_CREATE_PERMISSION)) {
                ev.getPlayer().sendMessage(plugin.getMessage("mailbox.create.aboutToCreate"));
                double cost = plugin.getMailboxCreationCost(ev.getPlayer());
                double balance = plugin.getEconomy().getBalance(ev.getPlayer().getName());
                
                // The balance only picks the message here; the candidate is stored either way, and
                // the real charge happens when the chest is closed.
                if (balance >= cost) {
                    ev.getPlayer().sendMessage(plugin.getMessage("mailbox.create.cost", plugin.getEconomy().format(cost)));
                } else {
                    ev.getPlayer().sendMessage(plugin.getMessage("mailbox.create.insufficientCurrency", plugin.getEconomy().format(cost)));
                }

                wouldToBeMailboxes.put(ev.getPlayer().getName(),
                        new Mailbox(ev.getPlayer().getName(),
                        BlockTools.blockToPosition(chest),
                        BlockTools.blockToPosition(ev.getBlock().getState())));
            } else {
                ev.getPlayer().sendMessage(plugin.getMessage("mailbox.permission.create.denied", PigeonPlugin.PAAPOT_PIGEON_CREATE_PERMISSION));
            }
        }
    }

    @EventHandler
    public void onChestUsed(PlayerInteractEvent ev) {
        // this method remembers the candidate mailbox chest for InventoryCloseEvent

        if (ev.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = ev.getClickedBlock();

            if (block.getState() instanceof Chest) {
                Chest chest = (Chest) block.getState();
                Mailbox mbox = wouldToBeMailboxes.get(ev.getPlayer().getName());

                // Only the candidate's own chest is recorded; other chests are ignored.
                if (mbox != null && mbox.isThisMailbox(chest)) {
                    lastChestTouched.put(ev.getPlayer().getName(), chest);
                }
            }
        }
    }

    @EventHandler
    public void onChestClose(InventoryCloseEvent ev) {
        // this method is used to initialize Mailbox creation by receiving book

        String playerName = ev.getPlayer().getName();
        // Removing the entry means one right-click allows at most one creation attempt.
        Chest chest = lastChestTouched.remove(playerName);

        if (chest == null || chest.getBlockInventory() == null) {
            return;
        }

        // Both a book and quill and the mailbox guide book are accepted.
        for (ItemStack itemStack : chest.getBlockInventory()) {
            if (itemStack == null || !(itemStack.getType() == Material.BOOK_AND_QUILL || itemStack.getType() == Material.WRITTEN_BOOK)) {
                continue;
            }

            BookItem bookItem = new BookItem(itemStack);

            // If we are dealing with mailbox guide ...

            if (itemStack.getType() == Material.WRITTEN_BOOK) {

                // The guide is recognised only when both title and author equal the configured
                // messages exactly, case included.
                if (bookItem.getTitle().equals(plugin.getMessage("mailbox.guide.title"))
                        && bookItem.getAuthor().equals(plugin.getMessage("mailbox.guide.author"))) {

                    // The first qualifying book ends the scan, so a single close creates at most
                    // one mailbox.
                    createMailbox(playerName, chest, bookItem);
                    return;
                }

            } else if (itemStack.getType() == Material.BOOK_AND_QUILL) {
                
                // Any book and quill creates the mailbox.
                createMailbox(playerName, chest, bookItem);
                return;

            }
        }
    }

    /**
     * If the player is offline or short of money, the method returns before the candidate is
     * touched. After that the candidate is removed and registered. If the withdraw then fails, the
     * registration is undone with removeMailbox.
     */
    private void createMailbox(String playerName, Chest chest, BookItem bookItem) {
        Player player = plugin.getServer().getPlayer(playerName);

        if (player == null) {
            plugin.getLogger().info(String.format("Can't create Mailbox for player '%s' because player not found!", playerName));
            return;
        }

        double money = plugin.getEconomy().getBalance(playerName);
        double cost = plugin.getMailboxCreationCost(player);
        
        if (money < cost) {
            player.sendMessage(plugin.getMessage("mailbox.create.insufficientCurrency", plugin.getEconomy().format(cost)));
            return;
        }

        // The candidate is removed before registering, so when registration fails ("already made")
        // it is gone, and a new tag sign is needed to try again.
        Mailbox mailbox = wouldToBeMailboxes.remove(playerName);

        if (mailbox != null) {

            if (control.createMailbox(playerName, mailbox)) {

                if (plugin.getEconomy().withdraw(playerName, cost)) {

                    ItemStack guideBook = createGuideBook(player, bookItem);
                    // The guide goes in before the used book is taken out.
                    chest.getBlockInventory().addItem(guideBook);
                    chest.getBlockInventory().removeItem(bookItem.getItemStack());
                    player.sendMessage(plugin.getMessage("mailbox.created"));

                } else {
                    control.removeMailbox(playerName);
                    player.sendMessage(plugin.getMessage("mailbox.create.insufficientCurrency", plugin.getEconomy().format(cost)));
                }

            } else {
                player.sendMessage(plugin.getMessage("mailbox.already.made"));
            }

        } else {
            plugin.getLogger().info(String.format("Tried to create Mailbox for player '%s', but there is no mailbox candidate chest around!", playerName));
        }
    }

    /**
     * The result is a new single written book with the configured author and title and with pages
     * from PigeonGuide for this player.
     */
    private ItemStack createGuideBook(Player player, BookItem bookItem) {
        ItemStack guideBook = new ItemStack(Material.WRITTEN_BOOK, 1);
        BookItem guide = new BookItem(guideBook);

        guide.setAuthor(plugin.getMessage("mailbox.guide.author"));
        guide.setTitle(plugin.getMessage("mailbox.guide.title"));
        guide.removePages();

        List<String> pages = new PigeonGuide(plugin).listPages(player);
        guide.setPages(pages.toArray(new String[pages.size()]));

        if (!guide.sign()) {
            player.sendMessage("Sign failed.");
        }
        guide.sign();

        return guide.getItemStack();
    }

    /**
     * Wall sign example: the sign is at (10,64,5), facing south (modZ +1), and hangs on block
     * (10,64,4). Adding the facing gives (10,_,5) at y 63, the block directly under the sign. Sign
     * posts pass the first check but never return a chest.
     */
    private Chest findChest(SignChangeEvent ev) {
        Block b = ev.getBlock();

        if (b.getType() == Material.SIGN_POST || b.getType() == Material.WALL_SIGN) {

            // The material data gives the attached face and facing used for the chest search.
            Sign sign = (Sign) b.getState().getData();

            if (this.isMailboxSign(ev)) {

                Block attachedBlock = b.getRelative(sign.getAttachedFace());

                if (b.getType() == Material.WALL_SIGN) {

                    Location location = attachedBlock.getLocation();
                    int x = location.getBlockX();
                    int y = location.getBlockY();
                    int z = location.getBlockZ();

                    int mx = sign.getFacing().getModX();
                    int my = sign.getFacing().getModY();
                    int mz = sign.getFacing().getModZ();

                    Block chestBlock = attachedBlock.getWorld().getBlockAt(x + mx, y - 1, z + mz);

                    if (chestBlock.getType() == Material.CHEST) {
                        return (Chest) chestBlock.getState();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matching is exact and case-sensitive: "[mb]" matches, "[MB]" and " [mb]" do not.
     */
    private boolean isMailboxSign(SignChangeEvent ev) {
        String line = ev.getLine(0);

        if (line.startsWith("[")) {

            for (String mbCreateLine : mbCreateLines) {
                if (line.equals("[" + mbCreateLine + "]")) {
                    return true;
                }
            }
        }

        return false;
    }
}
