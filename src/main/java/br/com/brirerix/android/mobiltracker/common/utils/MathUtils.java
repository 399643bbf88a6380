package br.com.brirerix.android.mobiltracker.common.utils;

import br.com.brirerix.android.mobiltracker.common.model.LatLng;

public class MathUtils {

    /**
     * Calculate the distance between two geographical coordinates (latitude, longitude) using
     * spherical trigonometry.
     *
     * @param point1 First coordinate
     * @param point2 Second coordinate
     * @return distance in meters
     */
    public static double geographicalDistance(LatLng point1, LatLng point2) {
        double theta = point1.longitude - point2.longitude;

        // Spherical law of cosines on colatitudes, which yields the central angle in radians.
        double distance = Math.acos(Math.cos((90 - point2.latitude) * Math.PI / 180)
                * Math.cos((90 - point1.latitude) * Math.PI / 180) + Math.sin((90 - point2.latitude) * Math.PI / 180)
                * Math.sin((90 - point1.latitude) * Math.PI / 180) * Math.cos(theta * Math.PI / 180));
        distance = distance * 6371;

        // For identical points, rounding can push the cosine just above 1 and make acos NaN. That
        // case returns 0.
        if (Double.isNaN(distance)) {
            return 0d;
        }

        return distance * 1000;
    }

    /**
     * Truncates, so 119999 ms gives 1.
     */
    public static long millisecondsToMinutes(long milliseconds) {
        return milliseconds / (1000 * 60);
    }
}
