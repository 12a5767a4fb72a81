package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

import net.milkbowl.vault.economy.Economy;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * The stand-in server's console, the host's part: starts the server in its folder with the
 * plug-in, turns each typed line into the events and commands that a Bukkit server delivers, and
 * stops the plug-in at "stop" or at the end of the input.
 */
public class Console {
  private final Server server;
  private final Map<String, Block> openChests = new HashMap<>();

  public static void main(String[] args) throws Exception {
    Console console = new Console(new File("."), System.out);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && console.line(line); line = in.readLine())
      ;
    console.stop();
  }

  public Console(File folder, PrintStream out) throws Exception {
    server = new Server(folder, out);
    server.enablePlugin();
  }

  public Server getServer() {
    return server;
  }

  public void stop() {
    server.disablePlugin();
  }

  /**
   * Does what one typed line asks; false at "stop". A line that can't be done says why.
   */
  public boolean line(String line) {
    String[] words = line.trim().split("\\s+");
    try {
      switch (words[0]) {
        case "":
          break;
        case "join":
          server.join(words[1], words.length > 2 && words[2].equals("op"));
          break;
        case "perm":
          player(words[1]).addPermission(words[2]);
          break;
        case "money":
          ((MemoryEconomy) server.getServicesManager().getRegistration(Economy.class).getProvider())
              .setBalance(words[1], Double.parseDouble(words[2]));
          break;
        case "group":
          PermissionsEx.getUser(words[1]).addGroup(words[2]);
          break;
        case "option":
          PermissionsEx.getPermissionManager().setGroupOption(words[1], words[2], words[3]);
          break;
        case "block":
          block(words, 1).setType(Material.valueOf(words[4]));
          break;
        case "sign":
          sign(line.trim().split("\\s+", 7));
          break;
        case "click":
          click(player(words[1]), block(words, 2));
          break;
        case "book":
          book(block(words, 1), line.trim().split("\\s+", 5)[4]);
          break;
        case "close":
          close(player(words[1]));
          break;
        case "show":
          show(block(words, 1));
          break;
        case "reload":
          server.disablePlugin();
          server.enablePlugin();
          break;
        case "stop":
          return false;
        default:
          if (words[0].startsWith("/"))
            server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
          else if (words.length > 1 && words[1].startsWith("/"))
            server.dispatchCommand(player(words[0]), line.trim().split("\\s+", 2)[1].substring(1));
          else
            server.print("Unknown line: " + line);
      }
    }
    catch (Exception e) {
      server.print("Cannot do \"" + line.trim() + "\": " + e);
    }
    return true;
  }

  /**
   * Places a wall sign facing as given, on the block behind it; its lines are those that the
   * SignChangeEvent ends with.
   */
  private void sign(String[] words) {
    Player player = player(words[1]);
    Block block = block(words, 2);
    block.setType(Material.WALL_SIGN);
    block.setFacing(BlockFace.valueOf(words[5]));
    SignChangeEvent event = new SignChangeEvent(block, player, new String[] {words.length > 6 ? words[6] : "", "", "", ""});
    server.getPluginManager().callEvent(event);
    Sign sign = (Sign) block.getState();
    for (int i = 0; i < 4; i++)
      sign.setLine(i, event.getLine(i));
    sign.update();
  }

  /**
   * A right click; a chest so clicked stays open for the player until "close".
   */
  private void click(Player player, Block block) {
    server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
    // The chest opens whatever the listeners did, since this event cannot be cancelled; on Bukkit
    // a cancelled interaction keeps it shut.
    if (block.getType() == Material.CHEST)
      openChests.put(player.getName(), block);
  }

  private void close(Player player) {
    if (openChests.remove(player.getName()) != null)
      server.getPluginManager().callEvent(new InventoryCloseEvent(player));
  }

  /**
   * Puts a book and quill into the chest; pages are split at "|", and "\n" breaks a line.
   */
  private void book(Block block, String pages) {
    ItemStack book = new ItemStack(Material.BOOK_AND_QUILL, 1);
    BookMeta meta = (BookMeta) book.getItemMeta();
    meta.setPages(pages.replace("\\n", "\n").split("\\|"));
    book.setItemMeta(meta);
    ((Chest) block.getState()).getBlockInventory().addItem(book);
  }

  private void show(Block block) {
    BlockState state = block.getState();
    server.print(state.getType() + " at " + block.getLocation());
    if (state instanceof Chest)
      for (ItemStack item : ((Chest) state).getBlockInventory())
        if (item != null) {
          ItemMeta meta = item.getItemMeta();
          String text = "  " + item.getAmount() + " " + item.getType();
          if (meta instanceof BookMeta)
            text += " title=" + ((BookMeta) meta).getTitle() + " author=" + ((BookMeta) meta).getAuthor()
                + " pages=" + String.join(" | ", ((BookMeta) meta).getPages()).replace("\n", "\\n");
          server.print(text);
        }
    if (state instanceof Sign)
      for (int i = 0; i < 4; i++)
        server.print("  line " + (i + 1) + ": " + ((Sign) state).getLine(i));
  }

  private Player player(String name) {
    Player player = server.getPlayer(name);
    if (player == null)
      throw new IllegalArgumentException(name + " is not online");
    return player;
  }

  private Block block(String[] words, int from) {
    return server.getWorld("world").getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
        Integer.parseInt(words[from + 2]));
  }
}
