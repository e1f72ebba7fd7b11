/*
 * Holds one address as six plain string properties with no checks. Each reads null until set, and
 * the getter and setter names keep the fields' underscores.
 */
package ie.torletec.service.postcode.craftyclick.bean;

/**
 * One address of a post code: organisation, department and up to three address lines, with the
 * address's unique delivery point reference number (udprn).
 */
public class DeliveryPoint {

    private String organisation_name;
    private String department_name;
    private String line_1;
    private String line_2;
    private String line_3;
    /**
     * Stored as text and never parsed, so the value is kept character for character as it was set.
     */
    private String udprn;

    public String getOrganisation_name() {
        return organisation_name;
    }

    public void setOrganisation_name(String organisation_name) {
        this.organisation_name = organisation_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    /**
     * The three line getters return null for any line that was never set, so callers should expect
     * null rather than an empty string.
     */
    public String getLine_1() {
        return line_1;
    }

    public void setLine_1(String line_1) {
        this.line_1 = line_1;
    }

    public String getLine_2() {
        return line_2;
    }

    public void setLine_2(String line_2) {
        this.line_2 = line_2;
    }

    public String getLine_3() {
        return line_3;
    }

    public void setLine_3(String line_3) {
        this.line_3 = line_3;
    }

    public String getUdprn() {
        return udprn;
    }

    public void setUdprn(String udprn) {
        this.udprn = udprn;
    }
}
