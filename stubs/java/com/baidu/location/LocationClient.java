/* Stand-in for the Baidu location SDK's LocationClient. It reports, on the main thread, the fix that
 * Android's LocationManager has for the GPS provider, with the locality that android.location.Geocoder gives
 * for it; without a fix it reports nothing. Started, it reports again every scan span. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			report();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public int requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				report();
			}
		});
		return 0;
	}

	private void report() {
		Location fix;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the platform's cached GPS fix is read; the library instead locates the device
			// afresh.
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			return;
		}
		if (fix == null) {
			return;
		}
		String city = null;
		try {
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				city = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			// no locality for this fix
		}
		// Always typed as GPS here, while the library types each fix by its source; the city comes
		// from Geocoder.
		BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude(), city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
