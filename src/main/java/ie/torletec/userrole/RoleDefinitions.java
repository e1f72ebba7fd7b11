/*
 * Maps each key role to a team id read from the application Configuration under keys from
 * team.enquiry_agent to team.manager. The constructor loads all seven values at once, and conf is
 * initialised before the constructor body runs, so it is ready when init reads it.
 * OperatorRoleManager builds a new instance for every permission check and compares its quote
 * agent, job planner, invoice agent and manager ids with the operator's teams.
 */
package ie.torletec.userrole;

import ie.galrirel.JData.Configuration;

/**
 * Hold key role definitions, defining which team ids correspond to key roles.
 * */
public class RoleDefinitions {

    private int enquiryAgent;
    private int supervisor;
    private int quoteAgent;
    private int jobPlanner;
    private int worksAgent;
    private int invoiceAgent;
    private int manager;

    private Configuration conf = Configuration.retrieve();

    public RoleDefinitions() {
        // retrieve from the configuration
        init();
    }

    private void init() {

        setEnquiryAgent(getIntFromProperty("team.enquiry_agent"));
        setSupervisor(getIntFromProperty("team.supervisor"));
        setQuoteAgent(getIntFromProperty("team.quote_agent"));
        setJobPlanner(getIntFromProperty("team.job_planner"));
        setWorksAgent(getIntFromProperty("team.works_agent"));
        setInvoiceAgent(getIntFromProperty("team.invoice_agent"));
        setManager(getIntFromProperty("team.manager"));

    }

    private int getIntFromProperty(String prop) {

        int value = 0;
        String intString = conf.getValue(prop);

        try {
            // A value such as "5" yields 5; any value Integer cannot parse, including one with
            // surrounding spaces, stops construction with a RuntimeException.
            value = Integer.valueOf(intString);
        } catch (NumberFormatException nfe) {
            throw new RuntimeException("Failed to parse team. property");
        }

        return value;
    }

    public int getEnquiryAgent() {
        return enquiryAgent;
    }

    public void setEnquiryAgent(int enquiryAgent) {
        this.enquiryAgent = enquiryAgent;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public int getQuoteAgent() {
        return quoteAgent;
    }

    public void setQuoteAgent(int quoteAgent) {
        this.quoteAgent = quoteAgent;
    }

    public int getJobPlanner() {
        return jobPlanner;
    }

    public void setJobPlanner(int jobPlanner) {
        this.jobPlanner = jobPlanner;
    }

    public int getWorksAgent() {
        return worksAgent;
    }

    public void setWorksAgent(int worksAgent) {
        this.worksAgent = worksAgent;
    }

    public int getInvoiceAgent() {
        return invoiceAgent;
    }

    public void setInvoiceAgent(int invoiceAgent) {
        this.invoiceAgent = invoiceAgent;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }
}
