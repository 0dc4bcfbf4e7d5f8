// Stand-in for the Baidu cloud search's CloudManager: nearbySearch answers, on the main thread,
// the listener set by init() with the places of a CSV file (title,address,latitude,longitude;
// path in system property lannonor.places, default stubs/data/places.csv) that lie within the
// radius, nearest first, one page at a time. The filter is not applied.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudManager {
	private static final CloudManager instance = new CloudManager();
	private CloudListener listener;

	public static CloudManager getInstance() {
		return instance;
	}

	public void init(CloudListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void nearbySearch(NearbySearchInfo info) {
		final CloudSearchResult result = new CloudSearchResult();
		int status = 0;
		try {
			String[] centre = info.location.split(",");
			List<CloudPoiInfo> near = near(Double.parseDouble(centre[1]), Double.parseDouble(centre[0]), info.radius);
			int from = (Math.max(info.pageIndex, 1) - 1) * info.pageSize;
			if (from < near.size())
				result.poiList.addAll(near.subList(from, Math.min(from + info.pageSize, near.size())));
		} catch (IOException e) {
			Log.e("CloudManager", "places file: " + e);
			status = -1;
		}
		final int answer = status;
		// Answered later on the main thread, as the search service does.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetSearchResult(result, answer);
			}
		});
	}

	private static List<CloudPoiInfo> near(double lat, double lng, int radius) throws IOException {
		List<CloudPoiInfo> list = new ArrayList<CloudPoiInfo>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("lannonor.places", "stubs/data/places.csv")), "UTF-8"));
		try {
			String line = in.readLine(); // header
			while ((line = in.readLine()) != null) {
				String[] f = line.split(",");
				if (f.length < 4)
					continue;
				CloudPoiInfo poi = new CloudPoiInfo();
				poi.title = f[0].trim();
				poi.address = f[1].trim();
				poi.latitude = Double.parseDouble(f[2].trim());
				poi.longitude = Double.parseDouble(f[3].trim());
				poi.distance = (int) Math.round(metres(lat, lng, poi.latitude, poi.longitude));
				if (poi.distance <= radius)
					list.add(poi);
			}
		} finally {
			in.close();
		}
		Collections.sort(list, new Comparator<CloudPoiInfo>() {
			@Override
			public int compare(CloudPoiInfo a, CloudPoiInfo b) {
				return a.distance - b.distance;
			}
		});
		return list;
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
