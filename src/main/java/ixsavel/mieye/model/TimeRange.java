/*
 * Declares seven constants in order, with TODAY first and THIRTY_DAYS last.
 */
package ixsavel.mieye.model;

public enum TimeRange {

	TODAY,
	TWENTY_FOUR_HOURS,
	YESTERDAY,
	THIS_WEEK,
	SEVEN_DAYS,
	THIS_MONTH,
	THIRTY_DAYS
}
