package ie.torletec.eft.banklink.bean;

/**
 * A Banklink payment type that exposes its data as a BanklinkCSVBean for CSV output.
 */
public interface BanklinkBean {

    /**
     * represents Banklink code for standard domestic payment
     */
    public static final String STANDARD_DOMESTIC_PAYMENT = "01";

    /**
     * maps bean properties to csv equivalents
     */
    public BanklinkCSVBean getBanklinkCSVBean();
}
