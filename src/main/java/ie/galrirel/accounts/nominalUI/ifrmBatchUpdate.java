/*
 * Shows nominal batches in an internal frame, filtered by status, period and ledger, and lets the
 * operator tick unposted batches and push each through NominalBatch.updateBatch, or act on one
 * selected row from a right-click menu (display, print, unpost, reverse, delete, change period,
 * edit). LoadBatches builds a DCSTableModel from NominalBatch.batches and setupSortFiltered
 * installs it with a row sorter. The update, delete, reverse and unpost handlers end by reloading
 * through handleLoadBatches. Handlers share modelAll and tblBatch, where column 0 holds the source
 * (with the NominalBatch as its shadow value), 1 the batch number as text, 3 the ledger, 4 the
 * Period, 7 the update tick and 8 the status description.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Syslog;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Team;
import ie.galrirel.accounts.common.TeamMember;
import ie.galrirel.accounts.nominal.BatchStatus;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.nominal.PeriodMap;
import ie.galrirel.accounts.nominal.VerifyNltrans;
import ie.galrirel.accounts.nominal.rptBatchList;
import ie.galrirel.accounts.nominal.rptNominalBatch;
import ie.galrirel.accounts.nominal.strategy.batchEditing.EditBatchStrategy;
import ie.galrirel.accounts.nominal.strategy.batchEditing.EditJEBatchStrategy;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ifrmBatchUpdate extends DCSInternalFrame
{
	/**
	 * Ledger filter. Each display name carries a shadow code, and LoadBatches passes the selected
	 * code to NominalBatch.batches.
	 */
	private DCSComboBoxModel thisLedgerCBM = new DCSComboBoxModel();
	/**
	 * Replaced in loadCombos by BatchStatus.getCBM(). Its selected shadow is the BatchStatus that
	 * LoadBatches filters on.
	 */
	private DCSComboBoxModel thisStatusCBM = new DCSComboBoxModel();
	/**
	 * Period choices, with "All" inserted at index 0. LoadBatches treats index 0 as no period
	 * filter.
	 */
	private DefaultComboBoxModel thisPeriodCBM = new DefaultComboBoxModel();
	/**
	 * The model shown in tblBatch. It stays null until the first load, and the status listener
	 * checks for that before reloading. The select, deselect and toggle handlers read it directly,
	 * so they need a load to have happened first.
	 */
	DCSTableModel modelAll = null;
	private String filterby = "*";
	/**
	 * Decides whether the Update action is offered and whether column 7 can be ticked. Only the
	 * second constructor changes it.
	 */
	private boolean postingAllowed = true;

	/**
	 * Asked on an administrator's right-click whether the selected batch may be edited, which
	 * enables or disables Edit Batch.
	 */
	private EditBatchStrategy editStrategy = new EditJEBatchStrategy();

	private JLabel batchLabel;
	private JLabel batchLabel1;
	private JButton btnLoad;
	private JComboBox cboLedger;
	private JComboBox cboPeriod;
	private JComboBox cboStatus;
	private ButtonGroup groupOptions;
	private JButton jButton1;
	private JButton jButton15;
	private JButton jButton2;
	private JButton jButton20;
	private JButton jButton3;
	private JPanel jPanel4;
	private JScrollPane jScrollPane4;
	private JToolBar jToolBar1;
	private JLabel lblMon;
	private JMenuItem mnuChangePeriod;
	private JMenuItem mnuCreateReverseBatch;
	private JMenuItem mnuDeleteBatch;
	private JMenuItem mnuDeselectAll;
	private JMenuItem mnuDisplayBatch;
	private JMenuItem mnuEditBatch;
	private JMenuItem mnuPrintBatch;
	private JMenuItem mnuPrintPreview;
	private JMenuItem mnuSelectAll;
	private JMenuItem mnuToggleSelection;
	private JMenuItem mnuUnpostBatch;
	private JPopupMenu popup;
	private JSeparator sepMenu;
	private JTable tblBatch;

	/* Constructors */
	public ifrmBatchUpdate()
	{
		// initComponents must run first, because loadCombos sets models on the combos it creates
		// and init installs actions on the frame.
		initComponents();
		loadCombos();
		init();
	}

	public ifrmBatchUpdate(boolean allowPost)
	{
		// Set before init runs, because init reads it when choosing which actions to show.
		this.postingAllowed = allowPost;
		initComponents();
		loadCombos();
		init();
	}

	/**
	 * Marks every nlbatch row that has a null stat with 'U'. It runs once each time the frame is
	 * built. Any SQLException is swallowed, so the frame opens either way.
	 */
	private void checkAndFixNullStat()
	{
		String sql = "update nlbatch set stat = 'U' where stat is null ";
		try
		{
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
			stat.execute();
		}
		catch (SQLException e)
		{
		}
	}

	/**
	 * Fills the three filter combos. The status combo's selection change fires its item listener,
	 * but modelAll is still null at that point, so no load starts here.
	 */
	private void loadCombos()
	{
		thisLedgerCBM.addElement("All", "*");
		thisLedgerCBM.addElement("Purchase", "P");
		thisLedgerCBM.addElement("Sales", "S");
		thisLedgerCBM.addElement("Nominal", "N");
		// With "All" selected, the first load passes the shadow code "*" for the ledger.
		thisLedgerCBM.setSelectedItem("All");
		cboLedger.setModel(thisLedgerCBM);

		thisStatusCBM = BatchStatus.getCBM();
		cboStatus.setModel(thisStatusCBM);
		// Selecting index 1 (the second BatchStatus entry) fires cboStatusItemStateChanged, which
		// reloads only once modelAll exists.
		if (cboStatus.getItemCount() > 0)
			cboStatus.setSelectedIndex(1);

		// current period is selected by default
		Period currentPeriod = Nparams.getMyCurrentPeriod();
		// Periods come from Period.getUniquePeriodsP("sledger"). "All" is inserted afterwards at
		// index 0, so every index above 0 is a real Period.
		thisPeriodCBM = new DefaultComboBoxModel(Period.getUniquePeriodsP("sledger").toArray());
		thisPeriodCBM.insertElementAt("All", 0);
		cboPeriod.setModel(thisPeriodCBM);
		if (thisPeriodCBM.getSize() > 0)
			thisPeriodCBM.setSelectedItem(currentPeriod);
	}

	/**
	 * Installs the frame actions and their single listener, then runs the null-stat repair.
	 */
	private void init()
	{
		// This action object is captured by the listener below. isEventFiredByAction compares the
		// event against it to tell Update from Cancel.
		final Action updateAction = super.createStandardAction("Update", "Update this batch",
			DCSInternalFrame.SAVE_ICON);

		// Without posting rights only Cancel is offered, so UpdateBatch can never be started from
		// this frame.
		if (postingAllowed)
			super.setActions(new Action[] { updateAction, super.CANCEL_ACTION }, false);
		else
			super.setActions(new Action[] { super.CANCEL_ACTION }, false);

		super.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (DCSInternalFrame.isEventFiredByAction(e, CANCEL_ACTION))
				{
					dispose();
				}
				else if (DCSInternalFrame.isEventFiredByAction(e, updateAction))
				{
					(new UpdateBatch()).go();
				}
			}
		});

		/* Just to fix a wrong value in the db */
		checkAndFixNullStat();

	} // init();

	/**
	 * Background batch update. The count field, set by preGui from the ticked rows, is the gate
	 * for both nonGui and postGui. While it is 0, nothing is updated and nothing is reloaded.
	 */
	public class UpdateBatch extends DCSSwingWorker
	{
		int count = 0;

		public void preGui()
		{
			int rcount = tblBatch.getRowCount();
			for (int row = 0; row < rcount; row++)
			{
				// Column 7 is read through the table, so the row is a view index. The count is the
				// same whatever the sort order.
				Boolean update = (Boolean) tblBatch.getValueAt(row, 7);
				if (update.booleanValue() == true)
					count++;
			}
			// With no rows ticked, the user is told and count stays 0. The later steps then see
			// count 0 and do nothing.
			if (count == 0)
			{
				Helper.msgBoxI(ifrmBatchUpdate.this, "No Batches are selected for update", "No Updates");
				return;
			}
		}

		public Void nonGui()
		{
			if (count > 0)
			{
				DCSTableModel model = (DCSTableModel) tblBatch.getModel();
				int rcount = tblBatch.getRowCount();
				for (int row = 0; row < rcount; row++)
				{
					// Rows are walked in view order. The shadow lookup below converts each one to
					// its model index, so a sorted view still updates the right batch. For
					// example, view row 0 may be model row 5.
					Boolean update = (Boolean) tblBatch.getValueAt(row, 7);
					if (update.booleanValue() == true)
					{

						// Column 0's shadow value is the NominalBatch object the row was built
						// from. updateBatch is called on it directly.
						NominalBatch batch = (NominalBatch) model.getShadowValueAt(
							tblBatch.convertRowIndexToModel(row), 0);
						batch.updateBatch();
					}
				}
			}
			return null;
		}// nonGui

		public void postGui()
		{
			// Reloads only after at least one update, so the status column shows the batches' new
			// state.
			if (count > 0)
				handleLoadBatches();
		} // postGui
	} // inner class

	/**
	 * Rebuilds modelAll from the three filters. nonGui only resolves the period, and postGui
	 * queries and installs the new model.
	 */
	public class LoadBatches extends DCSSwingWorker
	{
		Period selectPeriod = null;

		public Object nonGui()
		{
			// Index 0 is "All", which leaves selectPeriod null so that NominalBatch.batches
			// applies no period filter.
			if (cboPeriod.getSelectedIndex() > 0)
				selectPeriod = (Period) thisPeriodCBM.getSelectedItem();
			return null;
		}

		public void postGui()
		{
			// Each load replaces modelAll, so ticks made in the previous model are dropped.
			modelAll = NominalBatch.batches((String) thisLedgerCBM.getSelectedShadow(), selectPeriod,
				(BatchStatus) thisStatusCBM.getSelectedShadow());
			setupSortFiltered();
		}
	}

	private void handleLoadBatches()
	{
		(new LoadBatches()).go();
	}

	/**
	 * Builds the popup menu, the toolbar with its filter panel, and the batch table. Each listener
	 * forwards to a named handler method below.
	 */
	private void initComponents()
	{
		popup = new JPopupMenu();
		mnuDisplayBatch = new JMenuItem();
		mnuPrintBatch = new JMenuItem();
		mnuPrintPreview = new JMenuItem();
		mnuUnpostBatch = new JMenuItem();
		mnuCreateReverseBatch = new JMenuItem();
		mnuDeleteBatch = new JMenuItem();
		sepMenu = new JSeparator();
		mnuSelectAll = new JMenuItem();
		mnuDeselectAll = new JMenuItem();
		mnuToggleSelection = new JMenuItem();
		mnuChangePeriod = new JMenuItem();
		mnuEditBatch = new JMenuItem();
		groupOptions = new ButtonGroup();
		jToolBar1 = new JToolBar();
		jButton15 = new JButton();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jButton3 = new JButton();
		jButton20 = new JButton();
		jPanel4 = new JPanel();
		batchLabel = new JLabel();
		// These starting items are replaced by the models set in loadCombos.
		cboStatus = new JComboBox(new Object[] { "All", "Sales", "Purchases", "Nominal" });
		lblMon = new JLabel();
		cboPeriod = new JComboBox();
		batchLabel1 = new JLabel();
		cboLedger = new JComboBox(new Object[] { "All", "Sales", "Purchases", "Nominal" });
		btnLoad = new JButton();
		jScrollPane4 = new JScrollPane();
		tblBatch = new JTable();

		mnuDisplayBatch.setText("Display Batch");
		mnuDisplayBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuDisplayBatchActionPerformed(evt);
			}
		});

		popup.add(mnuDisplayBatch);

		mnuPrintBatch.setText("Print Batch");
		mnuPrintBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuPrintBatchActionPerformed(evt);
			}
		});

		popup.add(mnuPrintBatch);

		mnuPrintPreview.setText("Print Preview");
		mnuPrintPreview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuPrintPreviewActionPerformed(evt);
			}
		});

		popup.add(mnuPrintPreview);

		mnuUnpostBatch.setText("Unpost");
		mnuUnpostBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuUnpostBatchActionPerformed(evt);
			}
		});

		popup.add(mnuUnpostBatch);

		mnuCreateReverseBatch.setText("Create Reverse Batch");
		mnuCreateReverseBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuCreateReverseBatchActionPerformed(evt);
			}
		});

		popup.add(mnuCreateReverseBatch);

		mnuDeleteBatch.setText("Delete Batch");
		mnuDeleteBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuDeleteBatchActionPerformed(evt);
			}
		});

		popup.add(mnuDeleteBatch);

		popup.add(sepMenu);

		mnuSelectAll.setText("Select All");
		mnuSelectAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuSelectAllActionPerformed(evt);
			}
		});

		popup.add(mnuSelectAll);

		mnuDeselectAll.setText("Deselect All");
		mnuDeselectAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuDeselectAllActionPerformed(evt);
			}
		});

		popup.add(mnuDeselectAll);

		mnuToggleSelection.setText("Toggle Selection");
		mnuToggleSelection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuToggleSelectionActionPerformed(evt);
			}
		});

		popup.add(mnuToggleSelection);

		mnuChangePeriod.setText("Change Period");
		mnuChangePeriod.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuChangePeriodActionPerformed(evt);
			}
		});
		mnuChangePeriod.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				mnuChangePeriodPropertyChange(evt);
			}
		});

		popup.add(mnuChangePeriod);

		mnuEditBatch.setText("Edit Batch");
		// Starts disabled. Only the administrator branch of tblBatchMouseClicked changes it, using
		// editStrategy.canEditBatch.
		mnuEditBatch.setEnabled(false);
		mnuEditBatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuEditBatchActionPerformed(evt);
			}
		});

		popup.add(mnuEditBatch);

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Nominal Batches");
		// Table standards are applied when the frame is shown, not at construction.
		addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent evt)
			{
				formComponentShown(evt);
			}
		});

		jToolBar1.setFloatable(false);
		jButton15.setIcon(new ImageIcon(getClass().getResource(
			"/toolbarButtonGraphics/general/Print16.gif")));
		jButton15.setMargin(new Insets(2, 2, 2, 2));
		jButton15.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton15ActionPerformed(evt);
			}
		});

		jToolBar1.add(jButton15);

		jButton1.setIcon(new ImageIcon(getClass().getResource(
			"/toolbarButtonGraphics/general/PrintPreview16.gif")));
		jButton1.setMargin(new Insets(2, 2, 2, 2));
		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton1ActionPerformed(evt);
			}
		});

		jToolBar1.add(jButton1);

		jButton2.setIcon(new ImageIcon(getClass().getResource(
			"/toolbarButtonGraphics/general/SendMail16.gif")));
		jButton2.setMargin(new Insets(2, 2, 2, 2));
		jButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton2ActionPerformed(evt);
			}
		});

		jToolBar1.add(jButton2);

		jButton3.setIcon(new ImageIcon(getClass().getResource(
			"/toolbarButtonGraphics/general/SaveAs16.gif")));
		jButton3.setMargin(new Insets(2, 2, 2, 2));
		jButton3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton3ActionPerformed(evt);
			}
		});

		jToolBar1.add(jButton3);

		jButton20.setIcon(new ImageIcon(getClass().getResource(
			"/toolbarButtonGraphics/general/Refresh16.gif")));
		jButton20.setMargin(new Insets(2, 2, 2, 2));
		jToolBar1.add(jButton20);

		jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));

		batchLabel.setText("Status");
		jPanel4.add(batchLabel);

		cboStatus.setMaximumSize(new Dimension(150, 20));
		cboStatus.setMinimumSize(new Dimension(150, 20));
		cboStatus.setPreferredSize(new Dimension(150, 20));
		// A status change reloads straight away. Period and ledger changes take effect only when
		// Load is pressed.
		cboStatus.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboStatusItemStateChanged(evt);
			}
		});

		jPanel4.add(cboStatus);

		lblMon.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMon.setText("Period");
		jPanel4.add(lblMon);

		cboPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboPeriod.setMaximumSize(new Dimension(100, 20));
		cboPeriod.setMinimumSize(new Dimension(100, 20));
		cboPeriod.setPreferredSize(new Dimension(100, 20));
		jPanel4.add(cboPeriod);

		batchLabel1.setText("Ledger");
		jPanel4.add(batchLabel1);

		cboLedger.setMaximumSize(new Dimension(150, 20));
		cboLedger.setMinimumSize(new Dimension(150, 20));
		cboLedger.setPreferredSize(new Dimension(150, 20));
		jPanel4.add(cboLedger);

		btnLoad.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/load.png")));
		btnLoad.setText("Load");
		btnLoad.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnLoadActionPerformed(evt);
			}
		});

		jPanel4.add(btnLoad);

		jToolBar1.add(jPanel4);

		getContentPane().add(jToolBar1, BorderLayout.NORTH);

		tblBatch.setFont(new Font("Dialog", Font.PLAIN, 11));
		// An empty model with headers only. The first load replaces it with modelAll, which has
		// more columns, including 7 and 8.
		tblBatch.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Batch",
				"Reference", "Description", "Ledger", "Period", "Date", "Location" }));
		// Right-click builds and shows the popup for the selected row, and a double-click opens
		// that batch read-only.
		tblBatch.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblBatchMouseClicked(evt);
			}
		});

		jScrollPane4.setViewportView(tblBatch);

		getContentPane().add(jScrollPane4, BorderLayout.CENTER);

		pack();
	}// initComponents

	/**
	 * Deletes the selected batch in three steps. First check_delete_batch must return code 0. Then
	 * delete_batch runs inside the "delete_batch" transaction. A success is written to the system
	 * log.
	 */
	private void mnuDeleteBatchActionPerformed(ActionEvent evt)
	{
		// On "No" nothing happens; the list is still reloaded only when the user goes ahead.
		if (Helper.msgBoxYesNo(this, "Are you sure you want to delete this batch?", "Confirm...") == javax.swing.JOptionPane.NO_OPTION)
		{
			return;
		}
		int sel = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		if (sel >= 0)
		{

			TableModel model = tblBatch.getModel();
			String source = (String) model.getValueAt(sel, 0);
			// Column 1 holds the batch number as a string, so it is parsed before it is bound as
			// an int.
			int ref = Integer.parseInt((String) model.getValueAt(sel, 1));
			PreparedStatement s = null;
			ResultSet r = null;

			boolean success = true;

			try
			{
				s = Helper.prepareSP("{call check_delete_batch(?,?)}");
				s.setString(1, source);
				s.setInt(2, ref);

				r = Helper.executeQuery(s);
				// The procedure must return a row whose first column is an error code. Only 0
				// allows the delete.
				if (!r.next())
				{
					throw new RuntimeException("Call to check__delete_batch returned no rows");
				}
				int ecode = r.getInt(1);
				if (ecode == 0)
					success = true;
				else
					success = false;
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("SQL Exception", e);
			}
			finally
			{
				Helper.close(r);
				Helper.close(s);
			}

			if (success)
			{

				// success is reused and reset to false, so the finally block rolls back unless
				// delete_batch reports 0.
				success = false;
				final String transaction = "delete_batch";

				DBConnection.startTransaction(transaction);

				try
				{

					Connection c = DBConnection.getConnection();
					Period currentPeriod = NominalControl.getCurrentPeriod();

					s = Helper.prepareSP("{call delete_batch(?,?)}");
					s.setString(1, source);
					s.setInt(2, ref);
					r = s.executeQuery();
					r.next();
					// The first column is a result code and the second a message. A non-zero code
					// throws with that message, and the finally block then rolls back.
					int result = r.getInt(1);
					String msg = r.getString(2);
					if (result != 0)
					{
						throw new RuntimeException("Error deleting batch : " + msg);
					}

					Helper.close(r);
					Helper.close(s);
					success = true;
				}
				catch (SQLException e)
				{
					throw new RuntimeException("Error deleteing batch", e);
				}
				finally
				{
					// Commits when success is true and rolls back otherwise. The log text joins
					// source and number, so source "N" with batch 42 logs "N42".
					DBConnection.commitOrRollback(transaction, success);
					// Log
					if (success)
						SystemInfo.sysLogMessage("Nominal Batch Delete", source + ref,
							Syslog.NLTRANS_DELETE);
				}
			}
			else
			{
				Helper.msgBoxI(this, "Cannot delete batch", "Cannot Delete");
			}
		}
		// Runs after a delete, a refused check, or no selection, so the list always matches the
		// database.
		handleLoadBatches();
	}

	private void mnuChangePeriodActionPerformed(ActionEvent evt)
	{
		changeBatchPeriod();
	}

	private void mnuChangePeriodPropertyChange(PropertyChangeEvent evt)
	{
	}

	/**
	 * Follows the same pattern as the delete. check_vicki_verti must return code 0, then
	 * batch_vicki_verti runs inside a transaction of the same name, and the list is reloaded.
	 */
	private void mnuCreateReverseBatchActionPerformed(ActionEvent evt)
	{
		int sel = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		if (sel >= 0)
		{

			TableModel model = tblBatch.getModel();
			String source = (String) model.getValueAt(sel, 0);
			int ref = Integer.parseInt((String) model.getValueAt(sel, 1));
			PreparedStatement s = null;
			ResultSet r = null;

			boolean success = true;

			try
			{
				s = Helper.prepareSP("{call check_vicki_verti(?,?)}");
				s.setString(1, source);
				s.setInt(2, ref);

				r = Helper.executeQuery(s);
				if (!r.next())
				{
					throw new RuntimeException("Call to check_batch returned no rows");
				}
				int ecode = r.getInt(1);
				if (ecode == 0)
					success = true;
				else
					success = false;
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("SQL Exception", e);
			}
			finally
			{
				Helper.close(r);
				Helper.close(s);
			}

			if (success)
			{

				success = false;
				final String transaction = "batch_vicki_verti";

				DBConnection.startTransaction(transaction);

				try
				{

					Connection c = DBConnection.getConnection();
					Period currentPeriod = NominalControl.getCurrentPeriod();

					s = Helper.prepareSP("{call batch_vicki_verti(?,?)}");
					s.setString(1, source);
					s.setInt(2, ref);
					r = s.executeQuery();
					// The first column is the result code and the second a message. Any non-zero
					// code aborts and rolls back.
					r.next();
					int result = r.getInt(1);
					String msg = r.getString(2);
					if (result != 0)
					{
						throw new RuntimeException("Error creating reverse batch : " + msg);
					}

					Helper.close(r);
					Helper.close(s);
					success = true;
				}
				catch (SQLException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					DBConnection.commitOrRollback(transaction, success);
				}
			}
			else
			{
				// Shown whenever the check procedure returns a non-zero code.
				Helper.msgBoxI(this, "Cannot reverse batch due to non postable accounts",
					"Cannot Reverse");
			}
		}
		handleLoadBatches();
	}

	/**
	 * Walks every model row, sorted or not. Rows whose status reads "Posted" are always unticked.
	 * Other rows flip, so an unposted ticked row becomes unticked and an unposted unticked row
	 * becomes ticked.
	 */
	private void mnuToggleSelectionActionPerformed(ActionEvent evt)
	{
		for (int i = 0; i < modelAll.getRowCount(); i++)
		{
			// toggle
			String status = modelAll.getValueAt(i, 8).toString();
			if (!status.equals("Posted"))
			{
				if (modelAll.getValueAt(i, 7) == Boolean.TRUE)
					modelAll.setValueAt(Boolean.FALSE, i, 7);
				else
					modelAll.setValueAt(Boolean.TRUE, i, 7);
			}
			else
			{
				// Posted batches are never left ticked, so an update pass cannot pick them up.
				modelAll.setValueAt(Boolean.FALSE, i, 7);
			}

		}
	}

	// This method takes a boolean argument and uses this to set
	// all non-posted batches to selected(true) or deselected(false)
	private void setPostedColumnSelected(Boolean aValue)
	{
		for (int i = 0; i < modelAll.getRowCount(); i++)
		{
			String status = modelAll.getValueAt(i, 8).toString();
			if (!status.equals("Posted"))
			{
				modelAll.setValueAt(aValue, i, 7);
			}
			else
			{
				modelAll.setValueAt(Boolean.FALSE, i, 7);
			}
		}
	}

	private void mnuDeselectAllActionPerformed(ActionEvent evt)
	{
		setPostedColumnSelected(Boolean.FALSE);
	}

	private void mnuSelectAllActionPerformed(ActionEvent evt)
	{
		setPostedColumnSelected(Boolean.TRUE);
	}

	/**
	 * The load is deferred with invokeLater and starts once the click event has finished.
	 */
	private void btnLoadActionPerformed(ActionEvent evt)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				handleLoadBatches();
			}
		});
	}

	/**
	 * On a new status selection, filterby is set from the ledger combo's index, and the list
	 * reloads if a load has already happened.
	 */
	private void cboStatusItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == evt.SELECTED)
		{
			switch (cboLedger.getSelectedIndex())
			{
			// all
			case 0:
				filterby = "*";
				break;
			// sales
			case 1:
				filterby = "S";
				break;
			// purchases
			case 2:
				filterby = "P";
				break;
			// nominal
			case 3:
				filterby = "N";
				break;
			default:
				break;
			}
			// reload nominal batches filtered on ledger and status
			if (modelAll != null)
				this.handleLoadBatches();
		}
	}

	/**
	 * Prints the selected batch with rptNominalBatch, using NominalBatch.xml and the batch's
	 * detail model. If the batch is no longer found, it throws.
	 */
	private void mnuPrintBatchActionPerformed(ActionEvent evt)
	{
		int row = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		TableModel tm = tblBatch.getModel();

		/* get the key */
		String source = (String) tm.getValueAt(row, 0);
		int batch = new Integer((String) tm.getValueAt(row, 1)).intValue();
		DCSReportJfree8 rpt = new rptNominalBatch();
		try
		{
			NominalBatch nbatch = NominalBatch.findbyBatch(source, batch);
			rpt.setTableModel(nbatch.batchDetails());
			rpt.setXMLFile("NominalBatch.xml");
			rpt.printPDF(false);
		}
		catch (JDataNotFoundException d)
		{
			throw new RuntimeException("Nominal Batch Not Found");
		}

	}

	/**
	 * Unposts the selected batch with reverse_batch inside the "unpost_batch" transaction. It then
	 * rereads stat from nlbatch and writes its description into column 8, so the row changes
	 * without a reload.
	 */
	private void mnuUnpostBatchActionPerformed(ActionEvent evt)
	{
		int sel = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		if (sel >= 0)
		{

			TableModel model = tblBatch.getModel();
			String source = (String) model.getValueAt(sel, 0);
			int ref = Integer.parseInt((String) model.getValueAt(sel, 1));
			PreparedStatement s = null;
			ResultSet r = null;

			boolean success = false;

			DBConnection.startTransaction("unpost_batch");
			try
			{

				Connection c = DBConnection.getConnection();
				Period currentPeriod = NominalControl.getCurrentPeriod();

				s = Helper.prepareSP("{call reverse_batch(?,?)}");
				s.setString(1, source);
				s.setInt(2, ref);
				r = s.executeQuery();
				r.next();
				int result = r.getInt(1);
				String msg = r.getString(2);
				if (result != 0)
				{
					throw new RuntimeException("Error reversing batch : " + msg);
				}

				Helper.close(r);
				Helper.close(s);

				// reload row and set in gui
				s = c.prepareStatement("select stat from nlbatch where source=? and seq=?");
				s.setString(1, source);
				s.setInt(2, ref);
				r = s.executeQuery();
				if (!r.next())
				{
					throw new RuntimeException("Row not found after reversing!!!");
				}
				// sel is already a model index, so the value goes straight into modelAll.
				modelAll.setValueAt(BatchStatus.getDescription(r.getString(1)), sel, 8);
				success = true;
			}
			catch (SQLException e)
			{
				throw new WrappedException(e);
			}
			finally
			{
				// Commits only once the status has been reread and written. Any earlier throw
				// rolls the reversal back.
				DBConnection.commitOrRollback("unpost_batch", success);
				Helper.close(r);
				Helper.close(s);
			}
		}
		// Reloads only when the status filter is at index 2. Under other filters the row just
		// keeps its updated status text.
		if (cboStatus.getSelectedIndex() == 2)
			this.handleLoadBatches();
	}

	/**
	 * Opens a preview of the selected batch. A batch that is no longer found is ignored and no
	 * preview opens.
	 */
	private void mnuPrintPreviewActionPerformed(ActionEvent evt)
	{
		int row = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		TableModel tm = tblBatch.getModel();

		/* get the key */
		String source = (String) tm.getValueAt(row, 0);
		int batch = new Integer((String) tm.getValueAt(row, 1)).intValue();
		rptNominalBatch rpt = new rptNominalBatch();
		try
		{
			NominalBatch nbatch = NominalBatch.findbyBatch(source, batch);
			rpt.setTableModel(nbatch.batchDetails());
			rpt.setXMLFile("NominalBatch.xml");
			rpt.previewPDF();
		}
		catch (JDataNotFoundException e)
		{
		}

	}

	/**
	 * The four toolbar handlers each build a fresh rptBatchList and save it as CSV, email it,
	 * preview it or print it.
	 */
	private void jButton3ActionPerformed(ActionEvent evt)
	{
		rptBatchList rpt = new rptBatchList();
		rpt.saveAsCSV(this);
	}

	private void jButton2ActionPerformed(ActionEvent evt)
	{
		rptBatchList rpt = new rptBatchList();
		rpt.sendByEmail(this.getDesktopPane());
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		rptBatchList rpt = new rptBatchList();
		rpt.previewPDF();
	}

	private void jButton15ActionPerformed(ActionEvent evt)
	{
		rptBatchList rpt = new rptBatchList();
		rpt.printPDF(false);
	}

	private void mnuDisplayBatchActionPerformed(ActionEvent evt)
	{
		editViewBatch(false);
	}

	private void tblBatchMouseClicked(MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON3)
		{

			// A view index, or -1 when no row is selected. The menu items below are enabled
			// according to it.
			int sel = tblBatch.getSelectedRow();
			boolean showUnpost = false;
			TableModel m = tblBatch.getModel();

			if (sel >= 0)
			{
				// get stat and period
				int modelSel = tblBatch.convertRowIndexToModel(sel);
				String status = m.getValueAt(modelSel, 8).toString();
				// Unpost is enabled only for a "Posted" batch whose column 4 period equals
				// NominalControl's current period. A posted batch from an earlier period therefore
				// cannot be unposted here.
				Period period = (Period) m.getValueAt(modelSel, 4);

				if (status.equals("Posted") && NominalControl.getCurrentPeriod().equals(period))
					showUnpost = true;
				else
					// ie held
					showUnpost = false;
			}

			boolean showReverseBatch = false;
			boolean showDeleteBatch = false;
			// Looks up the operator's team, and only the team named "ADMINISTRATORS" runs the
			// reverse, delete and edit checks. Anyone else gets Reverse and Delete disabled.
			TeamMember member = TeamMember.findbyOperator(SystemInfo.getOperator().getCod());
			int i = member.getTeam();
			Team t = Team.findbyPK(i);

			// Delete Batch && Reverse Batch can only be performed by
			// Members of the ADMINISTRATORS team
			if (t.getTeamName().equals("ADMINISTRATORS"))
			{

				PreparedStatement obj_Statement = null;
				ResultSet r = null;

				// -1 when nothing is selected. Every check below is then skipped, so Reverse and
				// Delete stay disabled.
				int checkRow = sel >= 0 ? tblBatch.convertRowIndexToModel(sel) : -1;
				TableModel tm = tblBatch.getModel();

				/* get the key */
				String checkSource = null;
				int checkBatch = 0;
				if (checkRow >= 0)
				{
					checkSource = (String) tm.getValueAt(checkRow, 0);
					checkBatch = new Integer((String) tm.getValueAt(checkRow, 1)).intValue();
				}

				if (checkRow >= 0)
				{

					try
					{
						obj_Statement = Helper.prepareSP("{call check_vicki_verti(?,?)}");
						obj_Statement.setString(1, checkSource);
						obj_Statement.setInt(2, checkBatch);
						r = Helper.executeQuery(obj_Statement);
						if (!r.next())
						{
							throw new RuntimeException(
								"Call to check_batch returned no rows");
						}
						// Code 0 enables Create Reverse Batch. Otherwise the procedure's second
						// column becomes the item's tooltip, which explains the refusal.
						int ecode = r.getInt(1);
						String errMsg = r.getString(2);
						if (ecode == 0)
						{
							showReverseBatch = true;
						}
						else
						{
							showReverseBatch = false;
							mnuCreateReverseBatch.setToolTipText(errMsg);
						}

					}
					catch (SQLException e)
					{
						throw new JDataRuntimeException("SQL Exception", e);
					}
				}
				if (checkRow >= 0)
				{
					try
					{
						obj_Statement = Helper.prepareSP("{call check_delete_batch(?,?)}");
						obj_Statement.setString(1, checkSource);
						obj_Statement.setInt(2, checkBatch);

						r = Helper.executeQuery(obj_Statement);
						if (!r.next())
						{
							throw new RuntimeException(
								"Call to check_delete_batch returned no rows");
						}
						// Same rule for Delete Batch, using check_delete_batch. This is the same
						// check the delete handler repeats before it deletes.
						int ecode = r.getInt(1);
						String errMsg = r.getString(2);
						if (ecode == 0)
						{
							showDeleteBatch = true;
						}
						else
						{
							showDeleteBatch = false;
							mnuDeleteBatch.setToolTipText(errMsg);
						}

					}
					catch (SQLException e)
					{
						throw new JDataRuntimeException("SQL Exception", e);
					}
					finally
					{
						Helper.close(r);
						Helper.close(obj_Statement);
					}

				}

				if (checkRow >= 0)
					mnuEditBatch.setEnabled(editStrategy.canEditBatch(checkSource, checkBatch));
			}

			// Display and both print items need a selected row.
			mnuDisplayBatch.setEnabled(sel >= 0);
			mnuPrintBatch.setEnabled(sel >= 0);
			mnuPrintPreview.setEnabled(sel >= 0);
			mnuUnpostBatch.setEnabled(showUnpost);
			mnuCreateReverseBatch.setEnabled(showReverseBatch);
			mnuDeleteBatch.setEnabled(showDeleteBatch);
			popup.show(tblBatch, evt.getX(), evt.getY());
		}
		else if (evt.getClickCount() == 2)
		{
			// A double-click is handled like Display Batch and opens the selected batch without
			// editing.
			mnuDisplayBatchActionPerformed(null);
		}
	}

	private void formComponentShown(ComponentEvent evt)
	{
		DCSUtils.setTableStandards(tblBatch);
	}

	private void mnuEditBatchActionPerformed(ActionEvent evt)
	{
		editViewBatch(true);
	}

	/**
	 * Open batch with option to enable/disable editing
	 * 
	 * @param allowEditing
	 */
	private void editViewBatch(boolean allowEditing)
	{
		int row = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		TableModel tm = tblBatch.getModel();

		/* get the key */
		String source = (String) tm.getValueAt(row, 0);
		int batch = new Integer((String) tm.getValueAt(row, 1)).intValue();
		ifrmBatch displayBatch = new ifrmBatch(source, batch, allowEditing);
		displayBatch.show();
		displayBatch.pack();
		DCSUtils.ActivateFrame(displayBatch, this.getDesktopPane());
		DCSUtils.centreMe(this.getDesktopPane(), displayBatch);
	}

	/** Puts the loaded batches in the table with a row sorter */
	private void setupSortFiltered()
	{

		// the update column is editable only when posting is allowed
		if (postingAllowed)
			modelAll.setColumnEditable(7);

		tblBatch.setModel(modelAll);

		// fix columns
		if (!postingAllowed)
			Helper.fixTable(tblBatch, "7=0");

		TableRowSorter sorter = new TableRowSorter(modelAll);

		tblBatch.setRowSorter(sorter);

	}

	/**
	 * Counts the ticked rows the same way UpdateBatch.preGui does. If any are ticked,
	 * updateBatches runs on a plain thread, and any exception it throws is reported through
	 * Helper.errorMessageLogged.
	 */
	private void updateBatch()
	{

		int rcount = tblBatch.getRowCount();
		int count = 0;
		for (int row = 0; row < rcount; row++)
		{
			Boolean update = (Boolean) tblBatch.getValueAt(row, 7);
			if (update.booleanValue() == true)
				count++;
		}
		if (count == 0)
		{
			Helper.msgBoxI(this, "No Batches are selected for update", "No Updates");
			return;
		}
		final int rowCount = count;
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{

				try
				{
					updateBatches();

				}
				catch (Exception e)
				{
					Helper.errorMessageLogged(null, e, "A System Error Has Occured");
				}
			}
		});
		t.start();
	}

	/**
	 * Updates each ticked row's NominalBatch. The finally block schedules a reload on the event
	 * thread even when an update throws partway, so the list shows whatever was saved.
	 */
	private void updateBatches()
	{
		try
		{
			DCSTableModel model = (DCSTableModel) tblBatch.getModel();
			int rcount = tblBatch.getRowCount();
			for (int row = 0; row < rcount; row++)
			{
				Boolean update = (Boolean) tblBatch.getValueAt(row, 7);
				if (update.booleanValue() == true)
				{
					NominalBatch batch = (NominalBatch) model.getShadowValueAt(
						tblBatch.convertRowIndexToModel(row), 0);
					batch.updateBatch();
				}
			}
		}
		finally
		{
			// update
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					handleLoadBatches(); // reload the list of batches
				}
			});
		}

	}

	/**
	 * Moves the selected batch to another period chosen in ChangePeriodDialog for that batch's
	 * ledger. VerifyNltrans.repairNominalBatchPeriod does the move, then column 4 is updated in
	 * place.
	 */
	private void changeBatchPeriod()
	{
		int row = tblBatch.convertRowIndexToModel(tblBatch.getSelectedRow());
		TableModel tm = tblBatch.getModel();

		/* get the key */
		String source = (String) tm.getValueAt(row, 0);
		int batch = new Integer((String) tm.getValueAt(row, 1)).intValue();
		Period batchPeriod = (Period) tm.getValueAt(row, 4);
		String ledger = (String) tm.getValueAt(row, 3);

		// Not allowed to change period of a batch that is in a
		// Previous FY.
		Period boy = PeriodMap.getBOY(Nparams.getMyCurrentPeriod());
		// PeriodMap.getBOY gives the first period of the operator's current financial year. A
		// batch whose period compares below it belongs to an earlier year and is refused.
		if (batchPeriod.compareTo(boy) < 0)
		{
			Helper.msgBoxI(this,
				"You cannot change the period of a batch in a Previous Financial Year",
				"Cannot Change Batch Period");
			return;
		}

		Period changePeriod = ChangePeriodDialog.getValue(ledger);
		// A null result means no period was chosen, so nothing changes.
		if (changePeriod != null)
		{

			VerifyNltrans verify = new VerifyNltrans();
			verify.setSource(source);
			verify.setBatch(batch);
			verify.repairNominalBatchPeriod(changePeriod);

			// Update the gui
			tm.setValueAt(changePeriod, row, 4);
		}
	}

}
