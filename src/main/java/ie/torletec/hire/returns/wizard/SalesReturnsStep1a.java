/*
 * Wizard step where pending returns can be deleted or postponed before credit notes are generated.
 * initialise binds the wizard's generated sales to a table whose Postpone column is the only
 * editable one. A remove_item event deletes the line from the wizard's ProcessSalesReturns and
 * takes its amounts off the running totals, and a preview event prints the table. process empties
 * any previous credit notes and generates new ones without rescanning.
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
import ie.torletec.hire.returns.wizard.ui.SalesReturnsStep1aPanel;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import javax.swing.table.TableModel;

public class SalesReturnsStep1a
		extends Step
		implements PropertyChangeListener{

	/**
	 * Running amounts held at two decimal places; they start at zero and change only through
	 * remove_item events and the setters.
	 */
	private BigDecimal charge = BigDecimal.ZERO.setScale(2);
	private BigDecimal total = BigDecimal.ZERO.setScale(2);

	public SalesReturnsStep1a() {
		super(	"Postpone and Delete Returns",
				"<html>The following returns are waiting to be processed. Delete lines you never want to process.<br/>"
				+ "Postpone items you want to leave out this time around. Click 'Next' to continue...</html>",
				new SalesReturnsStep1aPanel());
	}

	public boolean isPreviousable() {
		return false;
	}

	public void initialise() {

		SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
		wizard.getProcess();

		SalesReturnsStep1aPanel panel = (SalesReturnsStep1aPanel) getPanel();

		BeanTableModel<RestockDetailBean> model = new BeanTableModel<RestockDetailBean>(wizard.getGeneratedSales(), getColumns(), new RestockDetailBean(null));

		// only the last column is editable
		model.setEditorManager(new TableModelEditorManager() {
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex, TableModel model) {
				// Index 8 is Postpone, the ninth entry in getColumns.
				return colIndex == 8;
			}
		});

		panel.setModel(model);
	}

	public void process() {
		SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
		ProcessSalesReturns process = wizard.getProcess();

		process.addProgressListener(getWorker());

		// Unlike the charges step, rescan is not called before generate here.
		process.getCreditNotes().clear();
		process.generate();
	}

	public String isValid() {
		return null;
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
		super.propertyChange(event);
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		String name = event.getPropertyName();
		Object value = event.getNewValue();

		SalesReturnsWizard wizard = (SalesReturnsWizard)getWizard();
		ProcessSalesReturns process = wizard.getProcess();

		if (name.equals("remove_item")){
			// The event's new value must be the RestockDetailBean being removed; its charge and
			// goods are subtracted after it is deleted from the process, so totals of 10.00 and
			// 50.00 less a line charging 2.50 with goods of 20.00 leave 7.50 and 30.00.
			RestockDetailBean sale = (RestockDetailBean)value;
			process.deleteLine(sale);
			charge = charge.subtract(sale.getCharge());
			total = total.subtract(sale.getGoods());
		}
		else if (name.equals("preview")){
			new Preview().go();
		}
	}

	private class Preview extends DCSSwingWorker{

		private TableModelReportable reportable;

		/**
		 * Runs in the worker's nonGui phase to build the report; postGui then opens the preview
		 * from the stored reportable.
		 */
		public Void nonGui(){

			Map map = new LinkedMap();
			map.put("Printed", Helper.UK_FORMAT.format(new Date()));

			SalesReturnsStep1aPanel panel = (SalesReturnsStep1aPanel)SalesReturnsStep1a.this.getPanel();

			reportable = new TableModelReportable(panel.getTable().getModel(), map);

			// Nine widths are set before column 8 is removed, one for each entry in getColumns.
			reportable.setWidths(new int[]{40,50,125,150,125,125,30,30,40});
			reportable.removeColumns(new int[]{8});
			// Totals go on Returned, Charge and Credit, at indices 4, 6 and 7 in this step's
			// column order, which puts Reason after Returned.
			reportable.setColumnTotals(new int[]{4,6,7});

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
		map.put("Returned", "qty");
		map.put("Reason", "reasonDescription");
		map.put("Charge", "charge");
		map.put("Credit", "goods");
		map.put("Postpone", "postpone");
		return map;
	}
}
