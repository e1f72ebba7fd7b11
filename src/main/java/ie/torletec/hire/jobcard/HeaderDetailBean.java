/*
 * Flattens either a Chead or an Hmhead (with an optional Hmdetail) into display properties such as
 * document number, date, depot description, operator name and manual reference. Each constructor
 * also keeps its source objects, which getChead, getHead and getDetail return. Only the Chead
 * constructor sets siteName. That constructor also sets docket to an empty string, while the
 * Hmhead constructors copy the document type.
 */
package ie.torletec.hire.jobcard;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;

import java.util.Date;

/**
 * Bean to hold header and detail objects.
 */
public class HeaderDetailBean {

    private Chead aChead;
    private Hmhead head;
    private Hmdetail detail;
    private String docket;
    private int document;
    private Date date;
    private String depot;
    private String operator;
    private int manual;
    private String siteName;

    /**
     * Leaves every property null or zero so that it can be filled through the setters.
     */
    public HeaderDetailBean() {
    }

    public HeaderDetailBean(Chead head) {
        aChead = head;
        this.docket = "";
        document = head.getContract();
        // The depot number is cast to short to match Depot.getDescription.
        depot = Depot.getDescription((short) head.getDepot());
        date = head.getDat();

        try {
            // If JDataNotFoundException is thrown, it is swallowed and operator stays null.
            operator = Operator.getOperatorName(head.getOperator());
        } catch (JDataNotFoundException e){}

        manual = head.getManualRef();

        try {
            // The site is looked up by depot, customer and site. If it is not found, siteName
            // stays null.
            CustomerSite customerSite = CustomerSite.findbyDepotCustSite((short) head.getDepot(), head.getCust(), (short) head.getSite());
            siteName = customerSite.getDescription();
        } catch (JDataNotFoundException e){}
    }


    public HeaderDetailBean(Hmhead head) {
        this.head = head;
        this.docket = head.getDocumentType();
        document = head.getDocNumber();
        depot = Depot.getDescription(head.getDepot());
        date = head.getDat();
        try {
            // As in the Chead constructor, a JDataNotFoundException leaves operator null.
            operator = Operator.getOperatorName(head.getOperator());
        } catch (JDataNotFoundException e){}

        manual = head.getManualRef();
    }

    public HeaderDetailBean(Hmhead head, Hmdetail detail) {
        this.head = head;
        this.detail = detail;
        this.docket = head.getDocumentType();
        // When a detail is given, its document number and date take precedence over the header's.
        // For example, a header numbered 100 with a detail numbered 105 yields document 105.
        if (detail != null) {
            document = detail.getDocNumber();
        } else {
            document = head.getDocNumber();
        }
        depot = Depot.getDescription(head.getDepot());
        if (detail != null) {
            date = detail.getDat();
        } else {
            date = head.getDat();
        }
        // This lookup is not inside a try, so anything it throws reaches the caller of this
        // constructor.
        operator = Operator.getOperatorName(head.getOperator());
        manual = head.getManualRef();
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String s) {
        siteName = s;
    }

    public String getDocket() {
        return docket;
    }

    public void setDocket(String docket) {
        this.docket = docket;
    }

    public int getDocument() {
        return document;
    }

    public void setDocument(int document) {
        this.document = document;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDepot() {
        return depot;
    }

    public void setDepot(String depot) {
        this.depot = depot;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public Hmhead getHead() {
        return head;
    }

    public Chead getChead() {
        return aChead;
    }

    public Hmdetail getDetail() {
        return detail;
    }
}
