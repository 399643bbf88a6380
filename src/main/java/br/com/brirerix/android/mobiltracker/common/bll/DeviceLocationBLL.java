/*
 * Business layer over DeviceLocationDAL that stores locations and reads them back as a reduced
 * track. All three read methods share one grouping pass. A location closer than minDistance to the
 * last kept point is folded into it, setting that point's start time to the absorbed point's
 * collected time. getLocations also drops points at exactly 0,0. The SMS variant reads only
 * locations received by SMS.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.dal.DeviceLocationDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.utils.MathUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceLocationBLL {

	public static void insertLocations(Context context, List<DeviceLocation> deviceLocations) throws Exception {
		// A null list is rejected up front. DAL errors are logged and rethrown.
		if(deviceLocations == null) {
			throw new InvalidParameterException("A lista de localizações não pode ser nula.");
		}
		try {
			DeviceLocationDAL dal = new DeviceLocationDAL();
			dal.insert(context, deviceLocations);
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao cadastrar localizações", ex);
			throw ex;
		}
	}

	public static void insertLocation(Context context, DeviceLocation deviceLocation) {
		DeviceLocationDAL dao = new DeviceLocationDAL();
		dao.insertLocation(context, deviceLocation);
	}

	/**
	 * validate is passed to the DAL unchanged.
	 */
	public static void insertLocation(Context context, DeviceLocation deviceLocation, boolean validate) {
		DeviceLocationDAL dao = new DeviceLocationDAL();
		dao.insertLocation(context, deviceLocation, validate);
	}

	public static DeviceLocation getLatestLocation(Context context, long deviceId, boolean withAddress) {
		return new DeviceLocationDAL().getLatestLocation(context, deviceId, withAddress);
	}

	public static List<DeviceLocation> getLocations(Context context, long deviceId,
			Date begin, Date end, int minDistance, Integer limit) {
		DeviceLocationDAL dal = new DeviceLocationDAL();
		// limit caps the rows read before grouping, so fewer than limit points may come back.
		List<DeviceLocation> locations = dal.getLocations(context, deviceId, begin, end, limit);

		List<DeviceLocation> filteredLocations = new ArrayList<DeviceLocation>();
		DeviceLocation previousLocation = null;
		for(DeviceLocation location: locations) {
			// Points at exactly 0.0, 0.0 are skipped before the distance test, so they are neither
			// kept nor merged into a neighbor.
			if((location.getPosition().latitude == 0.0) && (location.getPosition().longitude == 0.0)) {
				continue;
			}
			// Distance is measured to the last kept point, not the previous raw one, so slow drift
			// merges until it adds up to minDistance. With minDistance 50, B at 30 from kept A
			// merges into A. C at 60 from A is then kept, even if it is only 30 from B.
			if((previousLocation != null) && (MathUtils.geographicalDistance(location.getPosition(), previousLocation.getPosition()) < minDistance)) {
				previousLocation.setStartedAt(location.getCollectedTime());
			} else {
				filteredLocations.add(location);
				previousLocation = location;
			}
		}
		
		return filteredLocations;
	}

	public static List<DeviceLocation> getAllLocations(Context context, long deviceId,
			Date begin, Date end, int minDistance, Integer limit) {
		DeviceLocationDAL dal = new DeviceLocationDAL();
		List<DeviceLocation> locations = dal.getLocations(context, deviceId, begin, end, limit);

		List<DeviceLocation> filteredLocations = new ArrayList<DeviceLocation>();
		DeviceLocation previousLocation = null;
		for(DeviceLocation location: locations) {
			// Same grouping as getLocations, but points at 0,0 are kept and compared like any
			// other.
			if((previousLocation != null) && (MathUtils.geographicalDistance(location.getPosition(), previousLocation.getPosition()) < minDistance)) {
				previousLocation.setStartedAt(location.getCollectedTime());
			} else {
				filteredLocations.add(location);
				previousLocation = location;
			}
		}
		
		return filteredLocations;
	}

	public static List<DeviceLocation> getLocationsReceivedBySMS(Context context, long deviceId, Date begin, Date end, int minDistance, Integer limit) {
		DeviceLocationDAL dal = new DeviceLocationDAL();
		// Reads only locations the DAL marks as received by SMS, then groups them as
		// getAllLocations does.
		List<DeviceLocation> locations = dal.getLocationsReceivedFromSMS(context, deviceId, begin ,end, limit);
		List<DeviceLocation> filteredLocations = new ArrayList<DeviceLocation>();
		DeviceLocation previousLocation = null;
		for(DeviceLocation location: locations) {
			if((previousLocation != null) && (MathUtils.geographicalDistance(location.getPosition(), previousLocation.getPosition()) < minDistance)) {
				previousLocation.setStartedAt(location.getCollectedTime());
			} else {
				filteredLocations.add(location);
				previousLocation = location;
			}
		}
		return filteredLocations;
	}
	
	/**
	 * fromMillis is an int, so it holds at most 2147483647 milliseconds. Errors are logged and
	 * swallowed, so callers get no failure signal.
	 */
	public static void deleteRecentLocations(Context context, long deviceId, int fromMillis) {
		try {
			DeviceLocationDAL dal = new DeviceLocationDAL();
			dal.deleteRecentLocations(context, deviceId, fromMillis);
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao remover localizações de um dispositivo: ", ex);
		}
	}

}
