/*
 * Builds the plant status Jasper report and fills its header properties from company, depot,
 * location and customer records. The constructor picks the layout file from configuration, sets
 * the abbreviation PLANTSTAT, adds the company name and address, marks the report not internal and
 * defaults the location to All Depots. Later calls can swap in the single-customer or by-customer
 * layout and add depot, location or customer properties.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJasper;

public class RptPlantStatusReport extends DCSReportJasper {

    /**
     * Location name shown on the report. It starts as All Depots and keeps the last depot
     * description found by setLocation.
     */
    private String location;

    public RptPlantStatusReport() {
        super();
        setXMLFile();
        setReportAbbreviatedName();
        setCompany();
        setInternal(false);
        location = "All Depots";
    }

    public String getReportName() {
        return "Plant Status Report";
    }

    private void setCompany() {
        // Looks up the company with a null key; when none is found, no company properties are
        // added.
        Company myCompany = Company.findbyPK(null);
        if (myCompany != null) {
            super.addProperty("Company Name", myCompany.getNam());
            super.addProperty("Company1", myCompany.getAdd1());
            super.addProperty("Company2", myCompany.getAdd2());
            super.addProperty("Company3", myCompany.getAdd3());
            super.addProperty("Company4", myCompany.getAdd4());
        }
        myCompany = null;
    }

    public void setXMLFile() {
        // An empty PlantStatusReport configuration value falls back to PlantStatusReport.xml; any
        // other value names the layout file directly.
        String xmlReport = Configuration.get("PlantStatusReport");
        if (("".equals(xmlReport))) {
            super.setXMLFile("PlantStatusReport.xml");
        } else {
            super.setXMLFile(xmlReport);
        }

    }

    /**
     * true selects the single-customer jrxml layout; false restores the configured or default
     * layout through setXMLFile.
     */
    public void useCustomerXML(boolean useCustomerXML) {
        if (useCustomerXML) {
            super.setXMLFile("PlantStatusReportSingleCustomer.jrxml");
        } else {
            this.setXMLFile();
        }
    }

    /**
     * Switches the layout to PlantStatusReportByCustomer.jrxml.
     */
    public void groupByCustomer(boolean group) {
        super.setXMLFile("PlantStatusReportByCustomer.jrxml");
    }

    public void setReportAbbreviatedName() {
        abbreviation = "PLANTSTAT";
    }

    public void setDepot(short aValue) {
        Depot myDepot = Depot.findbyPK(aValue);
        if (myDepot != null) {
            super.addProperty("Depot Name", myDepot.getDescr());
            super.addProperty("Depot1", myDepot.getAdd1());
            super.addProperty("Depot2", myDepot.getAdd2());
            super.addProperty("Depot3", myDepot.getAdd3());
            super.addProperty("Depot4", myDepot.getAdd4());
        }
        myDepot = null;
    }

    /**
     * For example, setLocation(3) with depot 3 found stores its description and publishes it as
     * Location Name. setLocation(0), or a depot that is not found, publishes the current field,
     * which is All Depots unless an earlier call found a depot.
     */
    public void setLocation(short aValue) {
        if (aValue > 0) {
            Depot myDepot = Depot.findbyPK(aValue);
            if (myDepot != null) {
                this.location = myDepot.getDescr();
            }
            myDepot = null;
            super.addProperty("Location Name", this.location);
        } else {
            super.addProperty("Location Name", this.location);
        }
    }

    /**
     * Adds the customer's account code, name and four address lines, then adds depot properties
     * for the customer's location through setDepot.
     */
    public void setCustomer(Customer aCust) {
        Customer myCust = aCust;
        super.addProperty("CustAccount", myCust.getCod());
        super.addProperty("Customer Name", myCust.getName());
        super.addProperty("Customer1", myCust.getAdd1());
        super.addProperty("Customer2", myCust.getAdd2());
        super.addProperty("Customer3", myCust.getAdd3());
        super.addProperty("Customer4", myCust.getAdd4());
        setDepot(aCust.getLocation());
    }

}
