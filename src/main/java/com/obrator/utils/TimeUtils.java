package com.obrator.utils;

import java.util.Date;

public class TimeUtils {

	/**
	 * Milliseconds since the epoch, UTC, whatever the machine's time zone.
	 */
	public static long getCurrentTimeInMilisecond() {
		return System.currentTimeMillis();
	}

	/**
	 * Now, as an instant; a Date holds no time zone, so it reads as GMT when formatted in GMT.
	 */
	public static Date getCurrentTimeInGMT() {
		return new Date();
	}
}
