/*
 * Parses a date string by trying six day-first and year-first patterns in order and returning the
 * first successful parse, rethrowing the final failure if none match. readablePatternsList renders
 * the same patterns for display, and both read the list that is backed by the public patterns
 * array.
 */
package ie.galrirel.accounts.commonUI.importer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FuzzyDateFormatter {

    public String[] patterns = new String[]{"dd-MM-yyyy","dd/MM/yyyy","dd MM yyyy",
                                            "yyyy-MM-dd","yyyy/MM/dd","yyyy MM dd"};

    /**
     * Arrays.asList is backed by the array, so replacing an element of patterns changes what
     * format tries.
     */
    private List<String> formatterPatterns = Arrays.asList(patterns);

    private SimpleDateFormat formatter;

    public Date format(String dateString) throws ParseException {

        Date formattedDate = null;

        ParseException parseException = null;

        for(String pattern : formatterPatterns) {

            // Order decides ambiguity: "05/01/2024" matches dd/MM/yyyy, so it is read as 5
            // January.
            if (formattedDate != null) {
                break;
            }

            formatter = new SimpleDateFormat(pattern);
            formatter.setLenient(false);

            try {
                // Leniency is turned off, so "2024-01-05" fails "dd-MM-yyyy" rather than yield
                // an odd date; SimpleDateFormat still parses only a leading prefix.
                formattedDate = formatter.parse(dateString);
            } catch (ParseException pe) {
                // Only the latest failure is kept, so the thrown exception describes the last
                // pattern tried.
                parseException = pe;
            }
        }

        if (formattedDate == null) {
            throw parseException;
        }

        return formattedDate;
    }

    public String readablePatternsList() {

        StringBuilder patternsList = new StringBuilder();

        for(String pattern : formatterPatterns) {
            // The separator goes before each pattern, so the result begins with " , ".
            patternsList.append(" , ").append(pattern);
        }

        return patternsList.toString();
    }
}
