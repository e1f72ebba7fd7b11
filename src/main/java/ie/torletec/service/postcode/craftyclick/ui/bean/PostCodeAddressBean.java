/*
 * Holds one address in flat form: organisation, department, the add fields and udprn, alongside
 * town, counties and post code. All are plain strings with no checks, and each reads null until
 * its setter is called. Nothing here fills one field from another, so the code that builds the
 * bean must set every field it needs.
 */
package ie.torletec.service.postcode.craftyclick.ui.bean;

/**
 * One address found for a post code, as the picking list shows it.
 */
public class PostCodeAddressBean {

    private String departmentName;
    private String organisationName;
    private String add1;
    private String add2;
    private String add3;
    private String udprn;
    private String town;
    /**
     * These underscored names, unlike the camel-case ones above, carry into getPostal_county and
     * getTraditional_county, so any code that finds properties by name must use that spelling.
     */
    private String postal_county;
    private String traditional_county;
    private String postcode;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public String getAdd3() {
        return add3;
    }

    public void setAdd3(String add3) {
        this.add3 = add3;
    }

    public String getUdprn() {
        return udprn;
    }

    public void setUdprn(String udprn) {
        this.udprn = udprn;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostal_county() {
        return postal_county;
    }

    public void setPostal_county(String postal_county) {
        this.postal_county = postal_county;
    }

    public String getTraditional_county() {
        return traditional_county;
    }

    public void setTraditional_county(String traditional_county) {
        this.traditional_county = traditional_county;
    }

    /**
     * Returns the stored text unchanged; no spacing or letter case is normalised here.
     */
    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
