/*
 * Holds a local calendar date and clock time as six public short fields and prints them in
 * year-first order.
 */
package com.ellaza.mapdal;

/** A local date and time. */
public class DateTime {

	public short hours;
	public short minutes;
	public short seconds;
	public short year;
	public short month;
	public short day;

	/**
	 * Arguments come time first, then date, the reverse of the printed order.
	 */
	public DateTime(short hour, short min, short sec, short year, short mon, short day) {
		this.hours = hour;
		this.minutes = min;
		this.seconds = sec;
		this.year = year;
		this.month = mon;
		this.day = day;
	}

	@Override
	public String toString() {
		// Zero-pads the year to four digits and the other fields to two; wider values print in
		// full.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minutes, seconds);
	}

}
