package com.norlefen.feelit.environment.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norlefen.feelit.communication.objects.GPSPosition;
import com.norlefen.feelit.environment.Enviroment;

/**
 * Singleton instance for handling gps location
 *
 */
public class GpsLocationManager implements LocationListener {

	/**
	 * Singleton instance
	 */
	private static GpsLocationManager INSTANCE;
	
	/**
	 * Location manager
	 */
	private LocationManager locationManager = (LocationManager) Enviroment.getContext().getSystemService(Context.LOCATION_SERVICE);
	
	/**
	 * Get singleton instance
	 * @return Singleton instance
	 */
	public static GpsLocationManager getInstance()
	{
		// Creating the instance reads the location service from Enviroment's context, so that
		// context must be set before the first call.
		if (INSTANCE == null)
		{
			INSTANCE = new GpsLocationManager();
		}
		return INSTANCE;
	}
	
	/**
	 * Initialize gps
	 * @param _timeConstraint Time interval between listening in milliseconds
	 * @param _distanceConstraint Distance interval between listening in meters
	 */
	public void initializeGPS(long _timeConstraint, float _distanceConstraint) {

		// An IllegalArgumentException from the location manager is ignored, which leaves no
		// position stored.
		try {
			// listen for network location updates, start from the last known gps location
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, _timeConstraint, _distanceConstraint,
					this);
			// Updates come from the network provider, but the starting value is the cached GPS
			// fix.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			// No cached fix means no position is stored until the first update arrives.
			if (location != null) {
				setGPSLocation(location);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		setGPSLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {

		// This listener is registered only for the network provider, so only that provider's
		// changes reach this flag.
		Enviroment.setGPSEnabled(false);
	}

	@Override
	public void onProviderEnabled(String provider) {

		Enviroment.setGPSEnabled(true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	/**
	 * Translate and store the given location
	 * @param location
	 */
	private void setGPSLocation(Location location) {

		// Values are narrowed to float, keeping about 7 significant digits. For example, latitude
		// 47.4979123 is stored as about 47.49791.
		Enviroment.setGpsPositionAvailabled(true);
		GPSPosition gpsPosition = new GPSPosition();
		gpsPosition.setAlt((float) location.getAltitude());
		gpsPosition.setLat((float) location.getLatitude());
		gpsPosition.setLon((float) location.getLongitude());			
		Enviroment.setGpsPosition(gpsPosition);
	}
}
