/*
 * Reaches a Vault economy provider by reflection, so it runs whether or not Vault is present.
 * getInstance creates one shared instance on its first call, and registerSupport fills in the
 * provider and the methods to call. getBalance, withdraw and format then invoke those methods.
 * When the Vault class is missing, economy stays null, so balances read as 0, withdrawals succeed
 * without charging anyone, and currency names fall back to a default.
 */
package com.torletia.paapot.common.extsupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Server;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Interfaces commons behaviour with the Vault plugin.
 * 
 */
public class EconomySupport {
  /**
   * This is the shared instance, and getCurrencyName reads the provider through this field.
   */
  private static EconomySupport es = null;
  private static final String SUPPORTED_PLUGIN_CLASS_NAME = "net.milkbowl.vault.economy.Economy";
  private static final String SUPPORTED_PLUGIN_RESPONSE_CLASS_NAME = "net.milkbowl.vault.economy.EconomyResponse";
  private Object economy = null;
  private Method balanceMethod;
  private String currencyNameSingular = null;
  private String currencyNamePlural = null;
  private Method withdrawMethod = null;
  private Class economyResponseClazz;
  private Method economyResponseTransactionMethod;

  public static EconomySupport getInstance(final Server server) {
    if (es != null) return es;

    es = new EconomySupport();
    registerSupport(es, server);
    return es;
  }
  
  public double getBalance(final String playerName) {
    if(economy!=null)
      try {
        return (Double) balanceMethod.invoke(economy, playerName);
      }
      catch (IllegalAccessException e) {
      }
      catch (InvocationTargetException e) {
      }

    return 0d;
  }

  /**
   * Does an actual (not dry-run) withdrawal of set amount from player balance
   * 
   * @param playerName
   * @param amount
   * @return success
   */
  public boolean withdraw(String playerName, double amount) {
    if(economy!=null)
      if(withdrawMethod != null)
        try {
          Object response = withdrawMethod.invoke(economy, playerName, amount);
          return isTransactionSuccess(response);
        }
        catch (InvocationTargetException ex) { }
        catch (IllegalAccessException ex) { }
      else
        return false;
    else
      return true;  // no economy plugin installed....don't block

    // Reached when the reflective call throws, so a failed call counts as an unsuccessful
    // withdrawal.
    return false;
  }

  /**
   * Prettifies numbers with currency in use (singular and plural)
   * 
   * @param amount
   * @return the amount with two decimals and the currency name
   */
  public String format(double amount) {
    // Each name is fetched on first use and cached. A failed lookup caches the fallback, so it is
    // not retried.
    if(currencyNameSingular == null) {
      currencyNameSingular = getCurrencyName("currencyNameSingular");
    }
    if(currencyNamePlural == null) {
      currencyNamePlural = getCurrencyName("currencyNamePlural");
    }
    // Only an amount equal to 1 takes the singular name: 1.0 uses the singular and 2.5 the plural.
    // NaN fails both comparisons and so also takes the singular.
    if(amount < 1 || amount > 1) return String.format("%.2f %s", amount, currencyNamePlural);
    else return String.format("%.2f %s", amount, currencyNameSingular);
  }

  private static void registerSupport(EconomySupport es, final Server server) {
    try {
      Class econClazz = Class.forName(SUPPORTED_PLUGIN_CLASS_NAME);
      RegisteredServiceProvider econService = server.getServicesManager().getRegistration(econClazz);
      // The provider is stored before the method lookups. A missing method therefore leaves
      // economy set while the later method fields stay null.
      es.economy = econService.getProvider();
      es.balanceMethod = econClazz.getMethod("getBalance", String.class);
      es.withdrawMethod = econClazz.getMethod("withdrawPlayer", String.class, double.class);
      es.economyResponseClazz = Class.forName(SUPPORTED_PLUGIN_RESPONSE_CLASS_NAME);
      es.economyResponseTransactionMethod = es.economyResponseClazz.getMethod("transactionSuccess");
    }
    catch (ClassNotFoundException ex) {
      // economy plugin not installed
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  private boolean isTransactionSuccess(Object economyResponse) {
    // Anything that is not an EconomyResponse, including null, counts as a failed transaction.
    if(this.economyResponseClazz.isInstance(economyResponse)) {
      try {
        return (Boolean) this.economyResponseTransactionMethod.invoke(economyResponse);
      }
      catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  private String getCurrencyName(final String methodName) {
    try {
      Class econClazz = Class.forName(SUPPORTED_PLUGIN_CLASS_NAME);
      Method currencyNameMethod = econClazz.getMethod(methodName);
      return (String)currencyNameMethod.invoke(es.economy);
    }
    catch (ClassNotFoundException ex) {
      // economy plugin not installed
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    // Returned when the class lookup, the method lookup or the call fails, so format still
    // produces text.
    return "coin";
  }
}
