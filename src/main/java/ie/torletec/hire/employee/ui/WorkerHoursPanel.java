/*
 * Panel wrapping a PanelDetailsTable that shows per-worker labour lines of a ProcessWsJob and
 * reacts to the table's NEW and EDIT commands. setProcess must be called before any command
 * arrives, because actionPerformed dereferences process. For projects or jobs with engineer time
 * recorded by date, NEW opens the engineer selection and EDIT opens the selected row's time
 * details and then reloads. Otherwise both commands open the engineer selection.
 */
package ie.torletec.hire.employee.ui;

import ie.galrirel.JData.BigDecimalCellEditor;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.ui.DlgSelectEngineers;
import ie.torletec.hire.workshop.ui.EngineerTimeDetailsDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * Tab displaying time logged by each worker while working on a {@link ProcessWsJob}
 */
public class WorkerHoursPanel extends JPanel implements ActionListener {

	/**
	 * Null until setProcess is called.
	 */
	private ProcessWsJob process;
	
    
	public WorkerHoursPanel() {
		initComponents();
		init();
	}
		
	/** Refresh with new data */
	public void setModel(TableModel model) {
		details.setModel(model);
		// Every new model gets the BigDecimal editor on column index 1, which is "Hours" in
		// getLabourColumns; the model needs at least two columns.
		details.getTable().getColumnModel().getColumn(1).setCellEditor(new BigDecimalCellEditor());
	}
	
	public PanelDetailsTable getPanelDetailsTable() {
		return details;
	}
	
	public void init() {
		

		// Delete is hidden, so only NEW and EDIT reach actionPerformed.
		details.setDeleteVisible(false);

		try {
			details.addActionListener(this);

		} catch (TooManyListenersException ex) {
            throw new WrappedException(ex);

		}

	}
	
	public void setProcess(ProcessWsJob process) {
		this.process = process;
		// Relabels the buttons only in the date-recorded mode; they are never reset if a later
		// process does not need it.
		if (process.isProject() || process.isEngineerTimeByDateRecorded()) {
            details.setNewViewText("Add / Remove");
            details.setEditViewText("Details");
        }
	}
	
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (process.isProject() || process.isEngineerTimeByDateRecorded()) {
			
			if (command.equalsIgnoreCase("EDIT")) {
				// Assumes a BeanTableModel of WsEngineerTimeByDateDAO beans and a selected row; no
				// selection check is made.
				int row = details.getSelectedRow();
				BeanTableModel aBTM = (BeanTableModel)details.getModel();
				WsEngineerTimeByDateDAO anItem = (WsEngineerTimeByDateDAO)aBTM.getBean(row);
				EngineerTimeDetailsDialog dlg = new EngineerTimeDetailsDialog(anItem.getMyWsJob(), anItem.getMyWorker());
				dlg.showMe(false);
				// Reloads so that changed times show after the dialog.
				loadWorkerHours();
			}
			
			if (command.equalsIgnoreCase("NEW")) {
				// NEW does not reload the table here.
				DlgSelectEngineers dlg = new  DlgSelectEngineers(process);
				dlg.showMe(false);
			}
			
			
		} else {
			if (command.equalsIgnoreCase("NEW")
	    			|| command.equalsIgnoreCase("EDIT")) {
				DlgSelectEngineers dlg = new  DlgSelectEngineers(process);
				dlg.showMe(false);
			}
		}
	}
	

	private PanelDetailsTable details;
	
	
	private void initComponents() {
		details = new PanelDetailsTable();
		setLayout( new java.awt.BorderLayout());
		add(details, java.awt.BorderLayout.CENTER);
	}
	
	public void setDefaultDoubleClickEvent(String s) {
        details.setDefaultDoubleClickEvent(s);
    }
   
	
	@SuppressWarnings("serial")
	private void loadWorkerHours() {
		// Regenerates the cumulative times before the labour list is read, so the model shows
		// current totals.
		process.generateCumulativeEngineerTimeByDate();	
		
		setModel(new BeanTableModel(process.getLabourList(), getLabourColumns() ) {
				@Override
				public boolean isCellEditable(int row, int col) {
					// Read-only in the date-recorded mode; otherwise only column 1, Hours, can be
					// edited.
					if (process.isProject() || process.isEngineerTimeByDateRecorded()) return false;
						
					if (col==1) return true; 
					return false;
				}
	    	}
	    );
	}
	
	private final LinkedMap getLabourColumns() {
		// LinkedMap keeps insertion order, giving the column order; each header maps to a bean
		// property, and "Total" is added only for projects.
		LinkedMap map = new LinkedMap();
		
        map.put("Name", 	"workerName");
        map.put("Hours", 	"hoursWorked");
        map.put("Cost", 	"costPerHour");
        if (process.isProject()) {
        	map.put("Total", "totalCost");
        }
        
        return map;
	}


}
