/*
 * Holds two claim-block counts, accrued and bonus, set only through the constructor; the
 * no-argument form leaves both at zero.
 */
package com.torletia.paapot.common.extsupport;

public class ClaimBlocks {

  private int accrued;
  private int bonus;
  
  public ClaimBlocks() {}
  
  public ClaimBlocks(final int accrued, final int bonus) {
    this.accrued = accrued;
    this.bonus = bonus;
  }

  /**
   * @return the accrued
   */
  public int getAccrued() {
    return accrued;
  }

  /**
   * @return the bonus
   */
  public int getBonus() {
    return bonus;
  }
}
