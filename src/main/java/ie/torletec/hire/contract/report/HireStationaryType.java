package ie.torletec.hire.contract.report;

/**
 * A class to determine the type of stationary to use for header field mappings
 * that are used when printing a docket report
 * 
 *
 */
public class HireStationaryType
{
    /**
     * Stationary codes are not unique: several names share 0, 1 or 3, so a code alone cannot
     * identify one name.
     */
    public static final int MCKENNA = 5;
    public static final int SAMHIRE = 0;
    public static final int AZHIRE = 0;
    public static final int NAVANHIRE = 0;
    public static final int TRIMHIRE = 0;
    public static final int MEENAGH = 0;
    public static final int SWANPLANT = 1;
    public static final int CASTLEBLANEY = 6;
    public static final int POWERPLANT = 3;
    public static final int JWHIRE = 3;
    public static final int RONAYNES = 2;
    public static final int STAKELUM = 7;
    public static final int SCAFHIRE = 1;
    public static final int UNKNOWN = 4;

}
