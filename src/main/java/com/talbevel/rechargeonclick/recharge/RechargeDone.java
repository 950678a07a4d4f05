/*
 * Callback that RechargeTask receives as its listener argument.
 */
package com.talbevel.rechargeonclick.recharge;

public interface RechargeDone {
	public void OnRechargeDone();
}
