package ie.torletec.clientwebservice;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Maps the action dates to and from text "yyyy-MM-dd HH:mm:ss"; an empty text is no date.
 */
public class DateAdapter extends XmlAdapter<String, Date> {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Override
	public Date unmarshal(String value) throws Exception {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		// A new format is made on each call because SimpleDateFormat is not thread safe. Text that
		// does not parse throws ParseException.
		return new SimpleDateFormat(FORMAT).parse(value.trim());
	}

	@Override
	public String marshal(Date value) throws Exception {
		return value == null ? null : new SimpleDateFormat(FORMAT).format(value);
	}
}
