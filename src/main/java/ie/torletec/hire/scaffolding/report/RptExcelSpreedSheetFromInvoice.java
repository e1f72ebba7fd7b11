/*
 * Builds a spreadsheet preview of the scaffolding customer report for one invoice. The constructor
 * points the report at its XML layout and subscribes to the enquiry process. view sets the mode,
 * then passes the invoice header's depot, customer, document type and reference to the process and
 * runs it. When the process fires "collection_added", the listener takes the process's table model
 * and, in VIEW mode, installs it, adds an ascending sort on "Cert Up" and opens the preview. The
 * mode is set before the enquiry runs, so the handler, which switches on it, acts on the event.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.common.DCSReportJasper;
import ie.torletec.hire.scaffolding.ui.ProcessScaffoldingCustomerReport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRSortField;
import net.sf.jasperreports.engine.design.JRDesignSortField;
import net.sf.jasperreports.engine.type.SortFieldTypeEnum;
import net.sf.jasperreports.engine.type.SortOrderEnum;

/**
 * The Class RptExcelSpreedSheetFromInvoice.
 */
public class RptExcelSpreedSheetFromInvoice extends DCSReportJasper {

	/** The invoice header. */
	private Ihead ihead;
	
	/**
	 * One process per report: the listener is attached to it once in the constructor, and repeated
	 * view calls reuse it.
	 */
	private ProcessScaffoldingCustomerReport process = new ProcessScaffoldingCustomerReport();
	

	/** The mode. */
	private int mode = 0;
	
	/** The Constant VIEW. */
	public static final int VIEW = 1;

	/**
	 * Instantiates a new rpt excel spreed sheet from invoice.
	 *
	 * @param ihead the invoice header
	 */
	public RptExcelSpreedSheetFromInvoice(Ihead ihead) {
		super();
		setXMLFile("SpreadSheetFromInvoice.xml");
		abbreviation = "INVSPREADSHEET";
		this.ihead = ihead;
		// Registered at construction, so the handler is in place before any view call starts the
		// enquiry.
		configurePropertyChangeListener();
	}

	@Override
	public String getReportName() {
		return "Spreadsheet from Invoice";
	}

	
    /**
     * Configure property change listener.
     */
    private void configurePropertyChangeListener(){
        process.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Other property events from the process are ignored.
                if("collection_added".equals(evt.getPropertyName())){
                    TableModel tm = process.getTM();
                    handleCollectionAdded(tm);
                }
            }
        });
    }
	
    /**
     * Handle collection added.
     *
     * @param tm the tm
     */
    private void handleCollectionAdded(TableModel tm){
        // The initial mode of 0 matches no case, so an event that arrives before view has been
        // called does nothing.
        switch(mode){
        case VIEW: 
        	tm.toString();
            setTableModel(tm);
            List<JRSortField> sortList = new ArrayList<JRSortField>();
            JRDesignSortField sortField = new JRDesignSortField();
            // Ascending sort on the field named "Cert Up", handed to the report through the
            // parameter map under SORT_FIELDS, the JasperReports sort-fields parameter name.
            sortField.setName("Cert Up");
            sortField.setOrder(SortOrderEnum.ASCENDING);
            sortField.setType(SortFieldTypeEnum.FIELD);
            sortList.add(sortField);
            
            
            getMap().put("SORT_FIELDS", sortList);
            previewSpreadsheet();
            break;
        }
    }
    
    /**
     * Views the report.
     */
    public void view(){
        mode = VIEW;
        runReport();
    }
    
    /**
     * Runs the enquiry for the invoice.
     */
    private void runReport(){
        // call run enquiry
    	process.setIsInvoiceSet(true);
    	// The header's location is passed under the depot key; together with customer, document
    	// type and reference, these header values are the enquiry's inputs.
    	process.setInt("depot", ihead.getLocation());
    	process.setString("customer", ihead.getCust());
    	process.setString("doc_type", ihead.getDocType());    
    	process.setInt("ref", ihead.getRef());
    	
    	process.runEnquiry();
    }

}
