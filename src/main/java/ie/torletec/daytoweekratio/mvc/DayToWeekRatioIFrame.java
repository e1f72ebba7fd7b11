/*
 * Lists every day-to-week ratio header in a management frame table with one Name column and opens
 * DlgDayToWeekRatio to create or edit one. The constructor sets the title and size and runs init,
 * which adds New and Edit side buttons and loads the table through reload, before showing the
 * frame. New passes a fresh header to the dialog and then rebuilds the list. Edit passes the
 * selected header to the dialog, and does nothing when no row is selected.
 */
package ie.torletec.daytoweekratio.mvc;

import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

public class DayToWeekRatioIFrame  extends DCSManagementIFrame {
	
	/**
	 * Set by reload; getSelected and getRow read beans from it, so init must have run first.
	 */
	private BeanTableModel model;

	 public DayToWeekRatioIFrame() {
		 	setTitle("Day To Week Ratio");
			setPreferredSize(500, 400);
			init();
			showMe(true);
	}
	 
		@SuppressWarnings("unchecked")
		public void init() {
			setTableTitle("Day To Week Ratio");
			addSideButton(new NewButton(new New()));
			addSideButton(new EditButton(new Edit()));
			reload();	
		}
		
		
		public void reload() {
			model = (BeanTableModel)loadModel();
			setModel(model);
			// Runs after setModel so the width applies to the column of the new model; column 0 is
			// the only column, Name.
			getTable().getColumnModel().getColumn(0).setMinWidth(100);
		}
		

		public void process() {
		}

	public boolean preProcess() {
		return true;
		}

	public void postProcess() {
	}

	public TableModel buildModel() {
		return new BeanTableModel(DayToWeekRatioHdrDAO.getET().listAll(),columns());
	}
	
	public DayToWeekRatioHdrDAO getSelected() {
		DayToWeekRatioHdrDAO dayToWeekRatioHdr = null;
		int row = getTable().getSelectedRow();
		// -1 means no row is selected, and null is then returned.
		if (row != -1) {
			dayToWeekRatioHdr = (DayToWeekRatioHdrDAO) model.getBean(row);
		}
		return dayToWeekRatioHdr;
	}
	
	public DayToWeekRatioHdrDAO getRow(int row) {
		return (DayToWeekRatioHdrDAO)model.getBean(row);
	}
	
	private LinkedMap columns() {
		LinkedMap l = new LinkedMap();
		l.put("Name", "nam");		
		return l;
	}
	
	public class New extends BaseAction {

		@Override
		public void doAction ( ActionEvent evt ) {
			new DlgDayToWeekRatio(new DayToWeekRatioHdrDAO()).showMe(true);
			// The list is rebuilt from the database right after showMe returns, so a header saved
			// in the dialog can be listed.
			DayToWeekRatioIFrame.this.reload();	
		}
	}
	
	
	public class Edit extends BaseAction {

		@Override
		public void doAction ( ActionEvent evt ) {
			System.out.println(" running ");
			DayToWeekRatioHdrDAO selected = DayToWeekRatioIFrame.this.getSelected();
			// getSelected returns null when no row is selected, and the action then stops.
			if (selected == null) {
				return;
			}
			// The header object held in the table model is passed on, not a fresh copy.
			new DlgDayToWeekRatio(selected).showMe(true);
		}
	}
	
	
	
	public void deleteRows(int[] rows) {
	}
	

	public void handleMouseClickedEvent(MouseEvent me) {
	}

}
