/*
 * Serializable value object for wallet figures: three bean counts, a password flag, days until the
 * next withdrawal, a daily exchange limit and a list of Account entries. It only stores what the
 * setters are given. Nothing checks that the counts are non-negative or consistent with each
 * other, and accounts stays null until set.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

public class Wallet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sgtx的可使用的豆
     * available
     */
    private int available;

    /**
     * Sgtx可提现的豆
     * withdraw
     */
    private int withdraw;

    /**
     * Sgtx冻结的豆
     * frozen
     */
    private int frozen;

    /**
     * 是否有密码
     * has_password
     */
    private boolean has_password;

    /**
     * 距离下次提现的天数
     * next_days
     */
    private int next_days;

    /**
     * 每日最多可兑换金额
     * exchange
     */
    private int exchange;
    /**
     * 支付宝账户信息
     */
    private List<Account> accounts;

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }

    public int getFrozen() {
        return frozen;
    }

    public void setFrozen(int frozen) {
        this.frozen = frozen;
    }

    /**
     * Named from the boolean field with the is prefix, so the accessor reads isHas_password.
     */
    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    public int getNext_days() {
        return next_days;
    }

    public void setNext_days(int next_days) {
        this.next_days = next_days;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by this object.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
