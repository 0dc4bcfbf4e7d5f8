// Stand-in for the Ping++ payment screen: no payment is made; it answers unpaid ("cancel") at once.
package com.lannonor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	/** The pay_result answered. */
	private static final String RESULT = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", RESULT);
		setResult(RESULT_OK, data);
		finish();
	}
}
