/*
 * Converts a time value and its unit to seconds, and picks a compact value and unit for an
 * interval given in seconds. bestFitUnit and bestFitInterval are meant to be used as a pair.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public enum IntervalUnit {
	HOURS(0, "h"), MINUTES(1, "m"), SECONDS(2, "s");

	private int code;
	private String symbol;

	private IntervalUnit(final int code, final String symbol) {
		this.code = code;
		this.symbol = symbol;
	}

	public int getCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * SECONDS, or a null unit, leaves the value unchanged. For example, 5 HOURS gives 5 * 3600 =
	 * 18000.
	 */
	public static int toSeconds(final int value, final IntervalUnit unit) {
		int valueSeconds = value;

		if (unit == IntervalUnit.MINUTES) {
			valueSeconds = value * 60;
		} else if (unit == IntervalUnit.HOURS) {
			valueSeconds = value * 60 * 60;
		}

		return valueSeconds;
	}

	/**
	 * Divides by 60 at most twice while the value is above 255, using truncating integer division.
	 * For example, 600 s becomes 10 MINUTES, and 20000 s becomes 333 and then 5 HOURS.
	 */
	public static IntervalUnit bestFitUnit(int timeBetweenLocationUpdates) {
		IntervalUnit unit = IntervalUnit.SECONDS;

		if (timeBetweenLocationUpdates > 255) {
			unit = IntervalUnit.MINUTES;
			timeBetweenLocationUpdates = timeBetweenLocationUpdates / 60;
		}

		if (timeBetweenLocationUpdates > 255) {
			unit = IntervalUnit.HOURS;
			timeBetweenLocationUpdates = timeBetweenLocationUpdates / 60;
		}

		return unit;
	}

	/**
	 * Uses the same thresholds as bestFitUnit so the two results match. From 921600 seconds upward
	 * the result is still above 255.
	 */
	public static int bestFitInterval(int timeBetweenLocationUpdates) {
		if (timeBetweenLocationUpdates > 255) {
			timeBetweenLocationUpdates = timeBetweenLocationUpdates / 60;
		}

		if (timeBetweenLocationUpdates > 255) {
			timeBetweenLocationUpdates = timeBetweenLocationUpdates / 60;
		}

		return timeBetweenLocationUpdates;
	}

}
