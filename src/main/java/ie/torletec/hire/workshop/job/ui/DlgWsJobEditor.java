/*
 * Dialog that edits a workshop job held by a ProcessWsJob. The constructor builds the form and
 * tabs, fills the combos, copies the job into the fields and only then listens to the process, so
 * that its "service", "labour" and "spares" events redraw the matching tab. While fields are being
 * set from the job, the loading flag stops the combo and search listeners from pushing values back
 * into the process. Job type, engineer, status, customer and item go to the process as soon as
 * they are chosen. The dates, location, chargeable flag, reference and note are copied into the
 * job only by updateJob, on Save or Complete.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.ui.WorkerHoursPanel;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.ui.DlgTaskList;
import ie.torletec.hire.workshop.ui.PanelServiceProcedure;
import ie.torletec.project.ui.DlgProjectCostCategoryList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Editor of one workshop job through its ProcessWsJob: location, customer, the item serviced, job
 * type (which brings the tasks of its service procedure), status, engineer, dates, whether
 * chargeable, a manual reference and a note; tabs show the tasks, the engineers' time and the
 * spares used. Save stores the job (a new job takes the next job number of its location);
 * Complete stores it and then completes it.
 */
public class DlgWsJobEditor extends DCSDialog implements PropertyChangeListener
{
	/**
	 * The process owns the job; the fields read from it and write back into it.
	 */
	private final ProcessWsJob process;

	private final OmniCombo cboLocation = new OmniCombo();
	private final beanCustomerSearch beanCustomer = new beanCustomerSearch();
	private final beanPlantSearch beanItem = new beanPlantSearch();
	private final OmniCombo cboJobType = new OmniCombo();
	private final OmniCombo cboStatus = new OmniCombo();
	private final OmniCombo cboEngineer = new OmniCombo();
	private final beanDatePicker dateScheduled = new beanDatePicker();
	private final beanDatePicker dateStarted = new beanDatePicker();
	private final beanDatePicker dateCompleted = new beanDatePicker();
	private final JCheckBox chkChargeable = new JCheckBox("Chargeable");
	private final JFormattedTextField txtManualRef = new JFormattedTextField(new java.text.DecimalFormat("#########"));
	private final JTextArea txtNote = new JTextArea(3, 40);
	private final JLabel lblJobNumber = new JLabel();

	private final PanelServiceProcedure panelTasks = new PanelServiceProcedure();
	private final WorkerHoursPanel panelEngineers = new WorkerHoursPanel();
	private final PanelDetailsTable panelSpares = new PanelDetailsTable();

	/**
	 * True while displayJob or the status rollback sets fields, so that the listeners in
	 * initCombos ignore the events these settings cause.
	 */
	private boolean loading = false;

	/**
	 * Tasks, Cost Categories and Complete call their handlers directly. Save and Cancel are routed
	 * through the listener added in initComponents.
	 */
	private final Action TASKS_ACTION = new AbstractAction("Tasks...")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleTasks();
		}
	};

	private final Action COST_CATEGORIES_ACTION = new AbstractAction("Cost Categories...")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleCostCategories();
		}
	};

	private final Action COMPLETE_ACTION = new AbstractAction("Complete")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleComplete();
		}
	};

	public DlgWsJobEditor(ProcessWsJob process)
	{
		this.process = process;
		initComponents();
		// The combos must hold their items before displayJob selects the job's values in them, and
		// the process listener is added only after the fields and tabs are filled.
		initCombos();
		displayJob();
		process.addPropertyChangeListener(this);
	}

	private void initComponents()
	{
		// isProject decides the title, the label of the engineers tab and whether Cost Categories
		// is offered.
		setTitle(process.isProject() ? "Project" : "Workshop Job");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel head = new JPanel(new GridBagLayout());
		int row = 0;
		addRow(head, row++, "Job Number", lblJobNumber, "Location", cboLocation);
		addRow(head, row++, "Customer", beanCustomer, "Job Type", cboJobType);
		addRow(head, row++, "Item", beanItem, "Status", cboStatus);
		addRow(head, row++, "Scheduled", dateScheduled, "Engineer", cboEngineer);
		addRow(head, row++, "Started", dateStarted, "Manual Ref", txtManualRef);
		// The empty label puts the Chargeable check box under Manual Ref with no caption.
		addRow(head, row++, "Completed", dateCompleted, "", chkChargeable);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(1, 2, 1, 2);
		head.add(new JLabel("Note"), gbc);
		gbc.gridx = 1;
		// The note spans the three columns right of its label and fills both ways.
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);
		head.add(new JScrollPane(txtNote), gbc);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Tasks", panelTasks);
		tabs.addTab(process.isProject() ? "Engineers / Time" : "Engineers", panelEngineers);
		tabs.addTab("Spares Used", panelSpares);
		tabs.setPreferredSize(new Dimension(700, 260));
		// Spares used are shown only; their new, edit and delete buttons are hidden.
		panelSpares.setNewVisible(false);
		panelSpares.setEditVisible(false);
		panelSpares.setDeleteVisible(false);

		getContentPane().add(head, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);

		setActions(process.isProject() ? new Action[] { SAVE_ACTION, COMPLETE_ACTION, TASKS_ACTION, COST_CATEGORIES_ACTION, CANCEL_ACTION }
			: new Action[] { SAVE_ACTION, COMPLETE_ACTION, TASKS_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, SAVE_ACTION))
				{
					handleSave();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					dispose();
				}
			}
		});
		pack();
	}

	/**
	 * Lays out two label and field pairs on one row, in columns 0 to 3. The fields have weight 0.5
	 * each and share the extra width equally, while the labels keep their natural size.
	 */
	private static void addRow(JPanel panel, int row, String label1, JComponent field1, String label2, JComponent field2)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = row;
		gbc.gridx = 0;
		panel.add(new JLabel(label1), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.5;
		panel.add(field1, gbc);
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		panel.add(new JLabel(label2), gbc);
		gbc.gridx = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.5;
		panel.add(field2, gbc);
	}

	private void initCombos()
	{
		cboLocation.init(Depot.class, new String[] { "descr" }, new DepotCodComparator(), false);
		cboJobType.init(WsJobType.class, new String[] { "description" }, new DescriptionComparator(), true);
		cboStatus.init(WsTaskStatus.class, new String[] { "description" }, new DescriptionComparator(), false);
		cboEngineer.init(Worker.class, new String[] { "name" }, new DescriptionComparator(), true);
		cboJobType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ignored while loading, so that selecting the job's own type in displayJob does
				// not call setJobType again. A null selection is also ignored.
				if (!loading && cboJobType.getSelectedItem() != null)
					process.setJobType((WsJobType) cboJobType.getSelectedItem());
			}
		});
		cboEngineer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each engineer chosen outside loading is passed to addEngineer; the null choice
				// does nothing.
				if (!loading && cboEngineer.getSelectedItem() != null)
					process.addEngineer((Worker) cboEngineer.getSelectedItem());
			}
		});
		cboStatus.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!loading)
					handleStatusChange();
			}
		});
		beanCustomer.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only a Customer value reaches the process; an event with any other new value is
				// ignored, and the same holds for SingleItem below.
				if (!loading && evt.getNewValue() instanceof Customer)
					process.setCustomer((Customer) evt.getNewValue());
			}
		});
		beanItem.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (!loading && evt.getNewValue() instanceof SingleItem)
					process.setSingleItem((SingleItem) evt.getNewValue());
			}
		});
	}

	private void displayJob()
	{
		// Set before any field is touched and cleared in finally, so an exception part way through
		// cannot leave the listeners switched off.
		loading = true;
		try
		{
			WsJob job = process.getJob();
			// A job not yet stored shows (new) instead of a number.
			lblJobNumber.setText(job.isPersistent() ? String.valueOf(job.getJobNumber()) : "(new)");
			cboLocation.setSelectedItem(job.getMyLocation());
			// A null customer or item leaves that search field as it was.
			if (job.getCustomer() != null)
				beanCustomer.setCustomer(job.getCustomer(), false);
			if (job.getSingleItem() != null)
				beanItem.setSelectedObject(job.getSingleItem());
			cboJobType.setSelectedItem(job.getMyJobType());
			// The job holds its status as a key, and statusOf turns it into the combo's object
			// (null for 0).
			cboStatus.setSelectedItem(statusOf(job.getStatus()));
			cboEngineer.setSelectedItem(job.getMyEngineer());
			dateScheduled.setDate(job.getScheduledDate());
			dateStarted.setDate(job.getStartDate());
			dateCompleted.setDate(job.getCompletedDate());
			chkChargeable.setSelected(job.isChargeable());
			// A reference of 0 leaves the field empty, and updateJob writes 0 back when the field
			// has no number, so 0 stands for none in both directions.
			if (job.getManualRef() != 0)
				txtManualRef.setValue(Integer.valueOf(job.getManualRef()));
			txtNote.setText(job.getNoteText() == null ? "" : job.getNoteText());
			panelTasks.setServiceProcedure(process);
			panelEngineers.setProcess(process);
			// Builds a fresh table model over the process's labour list on every call.
			showLabour();
			panelSpares.setModel(process.getSparesUsedTM());
		}
		finally
		{
			loading = false;
		}
	}

	private void showLabour()
	{
		LinkedMap map = new LinkedMap();
		map.put("Name", "workerName");
		map.put("Hours", "hoursWorked");
		map.put("Cost", "costPerHour");
		// Total is added as a fourth column for a project only.
		if (process.isProject())
			map.put("Total", "totalCost");
		// the hours are entered in the table (as WorkerHoursPanel's own model allows), except for a
		// project or time recorded by date, whose hours come from the details dialog
		panelEngineers.setModel(new BeanTableModel(process.getLabourList(), map)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// Only column 1 (Hours) can ever be edited. For a workshop job without time by
				// date, Hours is editable; for a project, every cell is read-only.
				return col == 1 && !process.isProject() && !process.isEngineerTimeByDateRecorded();
			}
		});
	}

	/** Keeps the tabs in step with the process. */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Each property name rebuilds only its own tab, and any other name is ignored.
		if ("service".equals(evt.getPropertyName()))
			panelTasks.setServiceProcedure(process);
		else if ("labour".equals(evt.getPropertyName()))
			showLabour();
		else if ("spares".equals(evt.getPropertyName()))
			panelSpares.setModel(process.getSparesUsedTM());
	}

	/** The status of that key, or null when there is none (status 0 or unknown). */
	private static WsTaskStatus statusOf(int nsuk)
	{
		try
		{
			// 0 means no status and is not looked up. A key with no row yields null through the
			// caught JDataNotFoundException.
			return nsuk == 0 ? null : WsTaskStatus.findbyPK(Integer.valueOf(nsuk));
		}
		catch (JDataNotFoundException ex)
		{
			return null;
		}
	}

	private void handleStatusChange()
	{
		WsTaskStatus status = (WsTaskStatus) cboStatus.getSelectedItem();
		// Picking the null choice, or the status the job already has, does nothing.
		if (status == null || status.getNsuk() == process.getStatus())
			return;
		// setStatus returning false means the process refused the change. The combo is then set
		// back to the process's status with loading on, so the rollback does not run this method
		// again.
		if (!process.setStatus(status.getNsuk()))
		{
			Helper.msgBoxI(this, "The job cannot go from its present status to " + status.getDescription() + ".", "Job Status");
			loading = true;
			cboStatus.setSelectedItem(statusOf(process.getStatus()));
			loading = false;
		}
	}

	private void handleTasks()
	{
		DlgTaskList dlg = new DlgTaskList(process);
		dlg.showMe(false);
		// The tasks are replaced only on OK, and the selection is copied into a new list before
		// the process gets it.
		if (dlg.okClicked())
		{
			process.setMyTasks(new ArrayList(dlg.getSelectedTasks()));
			panelTasks.setServiceProcedure(process);
		}
	}

	/** A project's cost categories, chosen from all of them; saved with the job. */
	private void handleCostCategories()
	{
		// The dialog gets every category together with the ones the job has now; Cancel leaves
		// them unchanged.
		DlgProjectCostCategoryList dlg = new DlgProjectCostCategoryList(ProjectCostCategoryDAO.getET().listAll(), process.listMyProjectCostCategories());
		dlg.showMe(false);
		if (dlg.okClicked())
			process.setCostCategories(dlg.getSelectedProjectCostCategorys());
	}

	/** Copies the header fields into the job; false (with a message) when one is missing. */
	private boolean updateJob()
	{
		WsJob job = process.getJob();
		// A customer already on the process is enough; otherwise the search field must hold one.
		// Both checks run before anything is written, so a failed check leaves the job untouched.
		if (process.getCustomer() == null && beanCustomer.getCustomer() == null)
		{
			Helper.msgBoxI(this, "Choose the customer of the job.", "Workshop Job");
			setCustomerBeanFocus();
			return false;
		}
		if (cboJobType.getSelectedItem() == null)
		{
			Helper.msgBoxI(this, "Choose the job type.", "Workshop Job");
			return false;
		}
		if (beanCustomer.getCustomer() != null)
			process.setCustomer(beanCustomer.getCustomer());
		job.setMyLocation((Depot) cboLocation.getSelectedItem());
		// setJobType is called only when the type differs by nsuk, or when the job has none, so
		// saving with the same type does not repeat it.
		if (job.getMyJobType() == null || job.getMyJobType().getNsuk() != ((WsJobType) cboJobType.getSelectedItem()).getNsuk())
			process.setJobType((WsJobType) cboJobType.getSelectedItem());
		job.setScheduledDate(dateScheduled.getDate());
		job.setStartDate(dateStarted.getDate());
		job.setCompletedDate(dateCompleted.getDate());
		// Chargeable is stored as "Y" or "N".
		job.setChargeable(chkChargeable.isSelected() ? "Y" : "N");
		Object ref = txtManualRef.getValue();
		job.setManualRef(ref instanceof Number ? ((Number) ref).intValue() : 0);
		job.setNoteText(txtNote.getText());
		return true;
	}

	private void handleSave()
	{
		// A failed check keeps the dialog open with its entries.
		if (!updateJob())
			return;
		try
		{
			// The dialog closes only when the save succeeds. An ApplicationException shows its
			// message and leaves the dialog open for correction.
			process.saveJob();
			dispose();
		}
		catch (ApplicationException ex)
		{
			Helper.msgBoxI(this, ex.getMessage(), "Workshop Job");
		}
	}

	private void handleComplete()
	{
		if (!updateJob())
			return;
		// With no completed date, today is stamped into both the job and the field; a date already
		// entered is kept.
		if (process.getJob().getCompletedDate() == null)
		{
			Date today = new Date();
			process.getJob().setCompletedDate(today);
			dateCompleted.setDate(today);
		}
		try
		{
			// The job is saved before completeJob is called. If completeJob throws, the save has
			// already happened and the dialog stays open with the message.
			process.saveJob();
			process.completeJob();
			dispose();
		}
		catch (ApplicationException ex)
		{
			Helper.msgBoxI(this, ex.getMessage(), "Workshop Job");
		}
	}

	/** Puts the cursor in the customer field (for a new job). */
	public void setCustomerBeanFocus()
	{
		// updateJob calls this when no customer is set.
		beanCustomer.setFocus();
	}
}
