package com.torletia.paapot.common.extsupport;

import static com.torletia.paapot.StandInServer.console;
import static com.torletia.paapot.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ryanhamshire.GriefPrevention.PlayerData;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class ExtSupportTest {

  @Test
  public void economyGivesBalanceWithdrawsAndFormats() throws Exception {
    EconomySupport economy = EconomySupport.getInstance(console().getServer());
    run("money spender 10");
    assertEquals(10, economy.getBalance("spender"));
    assertTrue(economy.withdraw("spender", 4));
    // Asking for 7 when only 6 is left fails and leaves the balance as it was.
    assertFalse(economy.withdraw("spender", 7));
    assertEquals(6, economy.getBalance("spender"));
    // The amount always has two decimals, and the currency name is singular only for exactly 1.
    assertEquals("1.00 dollar", economy.format(1));
    assertEquals("0.50 dollars", economy.format(0.5));
  }

  @Test
  public void permissionsGiveOptionsGroupsAndNodes() throws Exception {
    Server server = console().getServer();
    PermissionsSupport permissions = PermissionsSupport.getInstance(server);
    // The option belongs to the group, so the player gets it only while a member.
    run("join member", "option couriers mailSendCost 4");
    Player member = server.getPlayer("member");

    assertTrue(permissions.addPlayerGroup("member", "couriers"));
    // Options come back as strings, here "4".
    assertEquals("4", permissions.getPlayerOption(member, "mailSendCost"));
    assertEquals(List.of("member"), permissions.listGroupMembers("couriers"));
    assertTrue(permissions.removePlayerGroup("member", "couriers"));
    assertEquals(List.of(), permissions.listGroupMembers("couriers"));
    // After the player leaves the group, the missing option reads as an empty string, not null.
    assertEquals("", permissions.getPlayerOption(member, "mailSendCost"));

    // The node is absent until the console's perm line grants it.
    assertFalse(permissions.hasPermission(member, "paapot.pigeon.send"));
    run("perm member paapot.pigeon.send");
    assertTrue(permissions.hasPermission(member, "paapot.pigeon.send"));
  }

  @Test
  public void griefPreventionGivesClaimBlocks() throws Exception {
    Server server = console().getServer();
    // Reaches the stub plug-in's public data store directly; the first request for "claimer"
    // creates that player's data.
    PlayerData data = ((GriefPrevention) server.getPluginManager().getPlugin("GriefPrevention")).dataStore.getPlayerData("claimer");
    data.accruedClaimBlocks = 7;
    data.bonusClaimBlocks = 3;

    // Accrued and bonus claim blocks come back separately, 7 and 3.
    ClaimBlocks blocks = GriefPreventionSupport.getInstance(server).getClaimBlocks("claimer");
    assertEquals(7, blocks.getAccrued());
    assertEquals(3, blocks.getBonus());
  }
}
