package ie.torletec.eft.aibsepa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date forms of a SEPA credit transfer file: the creation date and time (ISO date time, e.g.
 * 2026-12-12T10:15:30) and the requested execution date (ISO date, e.g. 2026-12-14).
 */
public final class DateFormatAIBSEPA {

	private DateFormatAIBSEPA() {
	}

	public static String getCreDtTmDateFormat(Date date) {
		// There is no zone offset; the time is in the default time zone. A new format is made on
		// each call because SimpleDateFormat is not thread safe.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}

	public static String getReqdExctnDtDateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
