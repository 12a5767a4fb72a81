package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

/**
 * Stand-in for an economy plug-in behind Vault's Economy service: balances by player name, in
 * memory.
 */
public class MemoryEconomy implements Economy {
  private final Map<String, Double> balances = new HashMap<>();

  public void setBalance(String playerName, double amount) {
    balances.put(playerName, amount);
  }

  public double getBalance(String playerName) {
    return balances.getOrDefault(playerName, 0d);
  }

  /**
   * Goes through, lowering the balance, only when the balance covers the amount.
   */
  public EconomyResponse withdrawPlayer(String playerName, double amount) {
    double balance = getBalance(playerName);
    if (balance < amount)
      return new EconomyResponse(false);
    balances.put(playerName, balance - amount);
    return new EconomyResponse(true);
  }

  public String currencyNameSingular() {
    return "dollar";
  }

  public String currencyNamePlural() {
    return "dollars";
  }
}
