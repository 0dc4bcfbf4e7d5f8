// Stand-in for the Baidu map SDK's UiSettings: gestures are not simulated, so nothing to set.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
