/*
 * Finds the workshop job linked to a sales document and copies its details into a property map.
 * populateDetailsFromWSJob first resolves wsJobId by trying the contract header link by location
 * and contract. If that fails, it falls back to the invoice header link by location, ref and
 * docType. It then loads the WsJob and finally calls populateAddedProperties, which subclasses
 * override to fill other targets. The steps share state through the wsJobId and wsJob fields, so
 * the id must be set before the load.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Ihead;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJobIhead;

import java.util.HashMap;

public class IheadDetailsFromJob{

    protected int location;
    protected int contract;
    protected int ref;
    protected String docType;
    protected HashMap addedProperties;
    
    /**
     * Starts as an empty WsJob, so if neither link is found, callers and populateAddedProperties
     * get this blank instance rather than null.
     */
    protected WsJob wsJob = new WsJob();
    protected int wsJobId;

    public IheadDetailsFromJob(){
        
    }
    
    public IheadDetailsFromJob(int location, int contract, int ref, String docType, HashMap addedProperties){

        this.location = location;
        this.contract = contract;
        this.ref = ref;
        this.docType = docType;
        this.addedProperties = addedProperties;
    }

    public void populateDetailsFromWSJob(){
        handlePopulateIheadDetailsFromWSJob();
        populateAddedProperties();
    }
    
         
    public WsJob getWsJob(){
        return wsJob;
    }

    protected void handlePopulateIheadDetailsFromWSJob(){
        try{
            getWSJobIDFromEitherWSJobCheadOrWSJobIhead();
            wsJob = WsJob.findbyPK(wsJobId);
        }catch(JDataNotFoundException e){
        }
    }

    protected void getWSJobIDFromEitherWSJobCheadOrWSJobIhead() throws JDataNotFoundException{
        try{
             getWSJobIDFromWSJobChead();
        }catch(JDataNotFoundException ex){
            getWSJobIDFromWSJobIhead();
        }
    }

    protected void getWSJobIDFromWSJobChead() throws JDataNotFoundException {
        wsJobId = WsJobChead.findByLocationContract(location, contract).getWsJob();
    }

    protected void getWSJobIDFromWSJobIhead() throws JDataNotFoundException{
        Ihead ihead = Ihead.findbyPK((short) location, new Integer(ref).toString(),docType);
        wsJobId = WsJobIhead.findByIheadId(ihead.getNsuk()).getJobId();
     }

    protected void populateAddedProperties() {
        new PopulateInvoiceProperties(addedProperties, wsJob).populateProperties();
    }
}
