/* Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, which asks the device (GPS, network) where
 * it is. No device is here: start() hands each registered listener one fix read from the system properties
 * beldetor.location.latitude, .longitude, .province, .city and .district; by default Beijing's Dongcheng district,
 * where the server stand-in's seed data has shares and events. */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(Double.parseDouble(System.getProperty("beldetor.location.latitude", "39.91")));
		fix.setLongitude(Double.parseDouble(System.getProperty("beldetor.location.longitude", "116.41")));
		fix.setProvince(System.getProperty("beldetor.location.province", "北京市"));
		fix.setCity(System.getProperty("beldetor.location.city", "北京市"));
		fix.setDistrict(System.getProperty("beldetor.location.district", "东城区"));
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
		}
	}
}
