package com.lannonor.app.adapter;

import android.content.Context;

import com.lannonor.app.data.Report;

import java.util.List;

/**
 * 钱包记录／水果记录 of a month, in AdapterWalletReport's row: what, when, and the amount in (+n) or out (-n).
 */
public class AdapterReport extends AdapterWalletReport {

	public AdapterReport(Context context, List<Report> data) {
		super(context, data);
	}
}
