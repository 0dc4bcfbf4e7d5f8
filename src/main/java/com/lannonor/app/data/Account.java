/*
 * Serializable bean for one account entry: id, a numeric type, the account text and two boolean
 * flags, each with a plain getter and setter.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Withdrawal account (alipay or bank, by type_id). on and withdraw are set on the client only.
 */
public class Account implements Serializable {

	/**
	 * Declared explicitly so compatible field changes do not alter the serialization version and
	 * stop older serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private int type_id;
	private String account;
	/**
	 * Both flags start false on a new or deserialized-without-value instance until set.
	 */
	private boolean on;
	private boolean withdraw;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public boolean isWithdraw() {
		return withdraw;
	}
	public void setWithdraw(boolean withdraw) {
		this.withdraw = withdraw;
	}
}
