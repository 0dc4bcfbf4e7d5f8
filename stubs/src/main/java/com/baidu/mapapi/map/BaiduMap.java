// Stand-in for the Baidu map SDK's BaiduMap (the map of a MapView): keeps markers, the map status,
// the location dot and the listeners; animateMapStatus tells the status listener about the move
// (start, change, finish) on the main thread. Nothing is drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
		status = withBounds(new LatLng(39.915, 116.404), 12);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * Ignored in this stub, unlike the Baidu SDK, where this turns the location layer on or off;
	 * setMyLocationData stores its data either way.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Ignored in this stub, unlike the Baidu SDK, where the configuration sets how the location
	 * layer is drawn, such as its mode and icon.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus from = status;
		final MapStatus to = withBounds(update.target != null ? update.target : from.target,
				Float.isNaN(update.zoom) ? from.zoom : update.zoom);
		status = to;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (statusListener == null)
					return;
				statusListener.onMapStatusChangeStart(from);
				statusListener.onMapStatusChange(to);
				statusListener.onMapStatusChangeFinish(to);
			}
		});
	}

	// Web-Mercator ground size of the view (in dp) at this zoom level.
	private MapStatus withBounds(LatLng target, float zoom) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		float w = (view.getWidth() > 0 ? view.getWidth() : dm.widthPixels) / dm.density;
		float h = (view.getHeight() > 0 ? view.getHeight() : dm.heightPixels) / dm.density;
		double metresPerDp = 156543.03392 / Math.pow(2, zoom);
		double halfLat = h / 2 * metresPerDp * Math.cos(Math.toRadians(target.latitude)) / 111320;
		double halfLng = w / 2 * metresPerDp / 111320;
		return new MapStatus(target, zoom, new LatLngBounds(
				new LatLng(target.latitude + halfLat, target.longitude + halfLng),
				new LatLng(target.latitude - halfLat, target.longitude - halfLng)));
	}
}
