package com.lannonor.app.adapter;

import android.content.Context;

import com.lannonor.app.data.Report;

import java.util.List;

/**
 * A month's wallet or fruit records, in AdapterWalletReport's row: what, when, and the amount in (+n) or out (-n).
 */
public class AdapterReport extends AdapterWalletReport {

	public AdapterReport(Context context, List<Report> data) {
		super(context, data);
	}
}
