package br.com.brirerix.android.mobiltracker.common.model;

/**
 * An immutable geographic point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
