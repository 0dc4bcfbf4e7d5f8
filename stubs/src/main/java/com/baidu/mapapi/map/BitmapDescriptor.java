// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker or location icon, kept as its view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
