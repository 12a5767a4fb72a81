package net.milkbowl.vault.economy;

/**
 * Stand-in for Vault's Economy service: balances by player name, withdrawals and currency names.
 */
public interface Economy {
  double getBalance(String playerName);

  EconomyResponse withdrawPlayer(String playerName, double amount);

  String currencyNameSingular();

  String currencyNamePlural();
}
