/*
 * Resolves the workshop job for a hire contract through the inherited lookup, then fills
 * hire-docket properties from the supplied row instead of an invoice map.
 */
package ie.torletec.hire.workshop.job.report;

public class HireDocketDetailsFromJob extends IheadDetailsFromJob{
    private Object[] ROW;
    
    public HireDocketDetailsFromJob( int location, int contract, Object[] ROW){
        this.location = location;
        this.contract = contract;
        this.ROW = ROW;
    }

    @Override
    protected void populateAddedProperties() {
        PopulateHireDocketProperties populateHireDocketProperties = new PopulateHireDocketProperties( ROW, wsJob );
        populateHireDocketProperties.populateProperties();
    }
}
