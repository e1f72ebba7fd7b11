/*
 * Wizard step listing pending returns so charges can be applied or overridden before credit notes
 * are built. initialise runs a fresh ReturnsEnquiry whose item events are added to the wizard's
 * ProcessSalesReturns, and it shows the wizard's generated sales in a table. A preview event
 * builds a table report in a background worker. process rescans the lines, empties the previous
 * credit notes and generates new ones, and going back from this step is disabled.
 */
package ie.torletec.hire.returns.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.returns.ProcessSalesReturns;
import ie.torletec.hire.returns.RestockDetailBean;
import ie.torletec.hire.returns.ReturnsEnquiry;
import ie.torletec.hire.returns.wizard.ui.SalesReturnsStep1Panel;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SalesReturnsStep1
		extends Step
		implements PropertyChangeListener{

	/**
	 * Running amounts held at two decimal places; this class only reads and writes them through
	 * the accessors below.
	 */
	private BigDecimal charge = BigDecimal.ZERO.setScale(2);
	private BigDecimal total = BigDecimal.ZERO.setScale(2);

	public SalesReturnsStep1() {
		super(	"Apply Charges?",
				"<html>The following returns are waiting to be processed. You can change the return reason if required<br/>Also, you can override the default customer charge policy here...</html>",
				new SalesReturnsStep1Panel());
	}

	public boolean isPreviousable() {
		return false;
	}

	public void initialise() {

		SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
		wizard.getProcess();

		// The new enquiry keeps its default includeDeleted of false, so only map rows with no
		// credit note id are selected.
		ReturnsEnquiry enquiry = new ReturnsEnquiry();
		// The listener must be added before runEnquiry, because events fired during the run only
		// reach listeners that are already registered.
		enquiry.addPropertyChangeListener(this);
		enquiry.runEnquiry();

		SalesReturnsStep1Panel panel = (SalesReturnsStep1Panel) getPanel();

		BeanTableModel<RestockDetailBean> model = new BeanTableModel<RestockDetailBean>(wizard.getGeneratedSales(), getColumns(), new RestockDetailBean(null));

		// only the last column is editable
		model.setEditorManager(new TableModelEditorManager() {
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex, TableModel model) {
				// Index 8 is Apply, the ninth entry in getColumns, so only that flag can be
				// edited.
				return colIndex == 8;
			}
		});

		panel.setModel(model);
	}

	public void process() {
		SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
		ProcessSalesReturns process = wizard.getProcess();

		process.addProgressListener(getWorker());
		process.rescan();
		process.getCreditNotes().clear();
		process.generate();
	}

	public String isValid() {
		return null;
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
		// Vetoable changes are passed to the superclass propertyChange handler and are not vetoed
		// in this method.
		super.propertyChange(event);
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		String name = event.getPropertyName();
		Object value = event.getNewValue();

		SalesReturnsWizard wizard = (SalesReturnsWizard)getWizard();
		ProcessSalesReturns process = wizard.getProcess();

		if (name.equals("item_added") ){
			if (value instanceof RestockDetailBean)
				process.addLine((RestockDetailBean)value);
		}
		else if (name.equals("collection_added") ){
			List<RestockDetailBean> beans = (List<RestockDetailBean>)event.getNewValue();
			for (RestockDetailBean bean : beans)
				process.addLine(bean);
		}
		else if (name.equals("preview")){
			new Preview().go();
		}
	}
	
	/**
	 * Builds the report in nonGui and shows it in postGui, with the reportable field carrying the
	 * built report from the first phase to the second.
	 */
	private class Preview extends DCSSwingWorker{
	
		private TableModelReportable reportable;
		
		public Void nonGui(){
			
			Map map = new LinkedMap();
			// Report parameter holding the print date in the UK date format.
			map.put("Printed", Helper.UK_FORMAT.format(new Date()));
			
			SalesReturnsStep1Panel panel = (SalesReturnsStep1Panel)SalesReturnsStep1.this.getPanel();
			
			reportable = new TableModelReportable(panel.getTable().getModel(), map);
			// Column 8, the Apply flag, is left out of the print; totals go on 5, 6 and 7, which
			// are Returned, Charge and Credit in getColumns order.
			reportable.removeColumns(new int[]{8});
			reportable.setColumnTotals(new int[]{5,6,7});
			
			Group group = new Group();
			group.groupBy("ReportTotal");
			group.addColumn("Returned", (byte)2);
			group.addColumn("Charge", (byte)2);
			group.addColumn("Credit", (byte)2);
			reportable.setGroup(group);
			
			DefaultReportProperties properties = new DefaultReportProperties();
		    properties.put("title_font_size", 12);
		    properties.put("ReportTitle", "Sales Returns");
		    properties.put("detail_row_height", 10);
		    reportable.setProperties(properties);
			// Eight widths, one for each printed column once Apply has been removed.
			reportable.setWidths(new int[]{40,50,125,150,125,30,30,40});

			
			return null;
		}

		public void postGui(){
			
			reportable.preview();
			
		}
	}

	public BigDecimal getCharge() {
		return charge;
	}

	public void setCharge(BigDecimal charge) {
		this.charge = charge;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public LinkedMap getColumns() {

	    LinkedMap map = new LinkedMap();
		map.put("Document", "docNumber");
		map.put("Customer", "customerCode");
		map.put("Name", "customerName");
		map.put("Description", "description");
		map.put("Reason", "reasonDescription");
		map.put("Returned", "qty");
		map.put("Charge", "charge");
		map.put("Credit", "goods");
		map.put("Apply", "apply");

		return map;
	}
}
