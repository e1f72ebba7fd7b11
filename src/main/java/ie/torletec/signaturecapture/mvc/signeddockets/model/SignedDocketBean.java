/*
 * One row of a signed-dockets table: an id, a docket type code, a reference number, a description,
 * a date and a repository filename, plus a QueueManager that is set after construction. The
 * description getter turns the type code into the label shown in the Docket Type column.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.hire.Hmhead;

import java.util.Date;

public class SignedDocketBean {
    private int sigcapheadId;
    private int docketType;
    private int reference;
    private String description;
    private Date date;
    /**
     * The repository path that the base model previews and prints and that the non-Android model
     * copies when emailing.
     */
    private String filename;
    /**
     * The constructor does not set it, so it stays null until setQueueManager is called; the
     * Android model passes it to PrintDocumentFactory.
     */
    private QueueManager queueManager;

    public SignedDocketBean( int sigcapheadId, int docketType, int reference, String description, Date date, String filename ) {
        this.sigcapheadId = sigcapheadId;
        this.docketType = docketType;
        this.reference = reference;
        this.description = description;
        this.date = date;
        this.filename = filename;
    }

    public int getDocketType() {
        return docketType;
    }

    public void setDocketType( int docketType ) {
        this.docketType = docketType;
    }

    public String getDocketTypeDescription() {
        // Codes are checked against the Hmhead constants in turn and the first match wins; any
        // code not listed, such as a new type, gives "Unknown".
        if (this.getDocketType()==Hmhead.DOCTYPE_CONTRACT){ return "Contract";};
        if (this.getDocketType()==Hmhead.DOCTYPE_RETURN){ return "Return";};
        if (this.getDocketType()==Hmhead.DOCTYPE_DELIVERY){ return "Delivery";};
        if (this.getDocketType()==Hmhead.DOCTYPE_CHANGEOVER){ return "Changeover";};
        if (this.getDocketType()==Hmhead.DOCTYPE_ADJUSTMENT){ return "Adjustment";};
        if (this.getDocketType()==Hmhead.DOCTYPE_OFFHIRE){ return "Off Hire";};
        if (this.getDocketType()==Hmhead.DOCTYPE_REV_OFFHIRE){ return "Rev Offhire";};

        return "Unknown";
    }

    public int getReference() {
        return reference;
    }

    public void setReference( int reference ) {
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate( Date date ) {
        this.date = date;
    }

    public int getSigcapheadId() {
        return sigcapheadId;
    }

    public void setSigcapheadId( int sigcapheadId ) {
        this.sigcapheadId = sigcapheadId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename( String filename ) {
        this.filename = filename;
    }

    public QueueManager getQueueManager(){
        return queueManager;
    }
    public void setQueueManager( QueueManager queueManager ){
        this.queueManager = queueManager;
    }
}
