/*
 * Builds DeviceLocation objects, either from one DeviceLocationDTO or from a DOM NodeList of XML
 * position elements. Each result is stamped with the given Device's id and tracker id. Times from
 * both sources are treated as UTC and shifted into the default zone by DateUtils.fromUtc.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClassConverter {

    /**
     * Returns null for a null DTO. A null device gives id 0 and a null tracker id instead of an
     * error.
     */
    public static DeviceLocation deviceLocationDTOToDeviceLocation(DeviceLocationDTO locationDTO, Device device) {
        if (locationDTO == null) {
            return null;
        }

        DeviceLocation deviceLocation = new DeviceLocation();
        deviceLocation.setDeviceId((device != null) ? device.getId() : 0L);
        deviceLocation.setTrackerId((device != null) ? device.getTrackerId() : null);
        deviceLocation.setLatitude(locationDTO.getLatitude());
        deviceLocation.setLongitude(locationDTO.getLongitude());
        // Both DTO times go straight to fromUtc, which reads getTime(), so they must be non-null.
        deviceLocation.setCollectedTime(DateUtils.fromUtc(locationDTO.getCollectedTime()));
        deviceLocation.setReceivedTime(DateUtils.fromUtc(locationDTO.getReceivedTime()));

        return deviceLocation;
    }

    /**
     * Converte os elementos de posição do XML (lat, lon, collectedTime, receivedTime) em localizações do dispositivo.
     */
	public static List<DeviceLocation> xmlToDeviceLocationList(NodeList nodeList, Device device) throws DOMException, ParseException {
		// A null or empty list gives null rather than an empty list, so callers must check for
		// null.
		if ((nodeList == null) || (nodeList.getLength() == 0)) {
			return null;
		}

		List<DeviceLocation> deviceLocationList = new ArrayList<DeviceLocation>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nNotes = nodeList.item(i);
			// Nodes that are not elements, such as whitespace text between elements, are skipped.
			if (nNotes.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNotes;

				// The comma is swapped for a dot so decimal-comma text like "-23,5" parses to
				// -23.5. Each element must have lat, lon, collectedTime and receivedTime children,
				// and the first of each tag is used.
				double latitude = Double.parseDouble(eElement.getElementsByTagName("lat").item(0).getTextContent().replace(",", "."));
				double longitude = Double.parseDouble(eElement.getElementsByTagName("lon").item(0).getTextContent().replace(",", "."));
				String collectedTime = eElement.getElementsByTagName("collectedTime").item(0).getTextContent();
				String receivedTime = eElement.getElementsByTagName("receivedTime").item(0).getTextContent();

				// The pattern expects fourteen digits: day, month, four-digit year, hour, minute
				// and second. A string that does not fit throws ParseException, which aborts the
				// whole list.
				Date collectedDate = DateUtils.parseDate(collectedTime, "ddMMyyyyHHmmss");
				Date receivedDate = DateUtils.parseDate(receivedTime, "ddMMyyyyHHmmss");

				DeviceLocation location = new DeviceLocation();
				location.setDeviceId(device.getId());
				location.setTrackerId(device.getTrackerId());
				location.setLatitude(latitude);
				location.setLongitude(longitude);
				location.setCollectedTime(DateUtils.fromUtc(collectedDate));
				location.setReceivedTime(DateUtils.fromUtc(receivedDate));

				deviceLocationList.add(location);
			}
		}

		return deviceLocationList;
	}
}
