/*
 * An enquiry frame for the extended plant utilisation panel. A CSV export action is attached to
 * its results table. runQuery puts the enquiry process's table model on the table, enables the
 * report icons and starts a Query. If that query is cancelled, the shared database connection is
 * closed and an exception is thrown.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.CSVAction;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.equipment.beans.PlantUtilisationExtBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

public class PlantUtilisationExtIFrame extends IfrmEnquiry {
	
	public PlantUtilisationExtIFrame(){
		super(new PlantUtilisationExtPanel());
		// The CSV action is built on the table itself, so it exports whatever model the table
		// holds when it runs.
		panelReportIcons.getBtnCreateCSV().setAction(new CSVAction(getTable()));
	}

	public boolean resetRequired() {
		return false;
	}

	public void nw() {}

	public void edit(PlantUtilisationExtBean bean) {}

	public void delete(PlantUtilisationExtBean bean) {}
	
	/**
	 * Returns the report held by the wrapped enquiry.
	 */
	public DCSReportJfree8 getReport()  {
		return (thisEnquiry.getReport());
	}
	@Override
	public void runQuery(){
		// The table gets the process's model before the query starts, so it shows the rows as that
		// model is filled.
		AbstractEnquiryProcess proc = thisEnquiry.getEnquiryProcess();
		TableModel model = proc.getTableModel();
		getTable().setModel(model);
		panelReportIcons.setEnabled(true);
		Query query = new Query();
		query.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Cancelling closes the database connection through a static call, so later
				// queries need a fresh login. The exception is thrown from inside the listener, to
				// whichever code fired the "cancelled" event.
				if(event.getPropertyName().equals("cancelled")){DBConnection.close();throw new ApplicationException("Search cancelled! Please use Help - Login to reconnect!");}
			}
		});
		query.go();
	}
}
