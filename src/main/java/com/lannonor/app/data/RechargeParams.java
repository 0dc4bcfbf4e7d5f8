package com.lannonor.app.data;

/**
 * Recharge amount on offer; on is set on the client only.
 */
public class RechargeParams {

	private int amount;
	private boolean on;

	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
}
