/*
 * Runs a day's call queue of team leaders: the date picker drives a pending and a completed
 * enquiry, and their table models back the "To Call" and "Completed" tables. Changing the date
 * reruns both enquiries, and if both come back empty the user may generate a queue entry for each
 * non-deleted worker with the TeamLeader role. Call or Edit opens CallDetailsDlg for the selected
 * CallQueue record, stamps it with the time and operator, saves it, then moves or updates the
 * table row in place. Shadow column 0 of each table holds the CallQueue key and shadow column 1
 * the team leader id, which the add dialog uses to skip anyone already queued.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.scaffolding.calls.ProcessCallsCompletedEnquiry;
import ie.torletec.hire.scaffolding.calls.ProcessCallsPendingEnquiry;
import ie.torletec.hire.scaffolding.data.CallQueue;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class ScaffolderCallQueueIfrm extends DCSInternalFrame
{

	private ProcessCallsPendingEnquiry pendingEnq;
	private ProcessCallsCompletedEnquiry completedEnq;
	/**
	 * Taken from the pending enquiry rather than built here; handlePopulateLists reads its row
	 * count straight after runEnquiry, so it relies on the enquiry filling this same model.
	 */
	private DCSTableModel _tmPending;
	private DCSTableModel _tmCompleted;
	private beanDatePicker beanCallDate;
	private JButton btnAddScaffolders;
	private JButton btnCall;
	private JButton btnEdit;
	private JButton cmdFinished;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JSplitPane jSplitPane1;
	private JPanel pnlCalls;
	private JPanel pnlChooser;
	private JPanel pnl_BottomNavigation;
	private JTable tblCompleted;
	private JTable tblPending;

	/**
	 * initComponents must run first because init sets models on the tables it creates and reads
	 * the date picker it builds.
	 */
	public ScaffolderCallQueueIfrm()
	{
		initComponents();
		init();
	}

	private void init()
	{
		pendingEnq = new ProcessCallsPendingEnquiry();
		completedEnq = new ProcessCallsCompletedEnquiry();

		_tmPending = (DCSTableModel)pendingEnq.getTM();
		tblPending.setModel(_tmPending);

		_tmCompleted = (DCSTableModel)completedEnq.getTM();
		tblCompleted.setModel(_tmCompleted);

		// The picker starts on the enquiry's own call date, so the first population and the
		// visible date agree.
		beanCallDate.setDate(pendingEnq.getCallDate());

		handlePopulateLists();

		setTitle("Call Queue Management");
		pack();
		// Fixing the minimum at the packed preferred size stops the resizable frame from being
		// shrunk below its laid-out content.
		setMinimumSize(getPreferredSize());
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		setClosable(true);
	}

	private void initComponents()
	{
		pnl_BottomNavigation = new JPanel();
		cmdFinished = new JButton();
		pnlChooser = new JPanel();
		beanCallDate = new beanDatePicker();
		jLabel1 = new JLabel();
		btnAddScaffolders = new JButton();
		pnlCalls = new JPanel();
		jSplitPane1 = new JSplitPane();
		jScrollPane2 = new JScrollPane();
		tblPending = new JTable();
		jScrollPane3 = new JScrollPane();
		tblCompleted = new JTable();
		jPanel1 = new JPanel();
		btnCall = new JButton();
		btnEdit = new JButton();
		getContentPane().setLayout(new GridBagLayout());
		pnl_BottomNavigation.setBorder(BorderFactory.createEtchedBorder());
		pnl_BottomNavigation.setMinimumSize(new Dimension(100, 34));
		pnl_BottomNavigation.setPreferredSize(new Dimension(400, 34));
		cmdFinished.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
		cmdFinished.setMnemonic('I');
		cmdFinished.setText("Finished");
		cmdFinished.setMargin(new Insets(2, 2, 2, 2));
		cmdFinished.setMaximumSize(new Dimension(82, 22));
		cmdFinished.setMinimumSize(new Dimension(82, 22));
		cmdFinished.setPreferredSize(new Dimension(85, 22));
		cmdFinished.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt)
			{
				cmdFinishedActionPerformed(evt);
			}
		});
		pnl_BottomNavigation.add(cmdFinished);

		// The content pane is one column of three rows: Details in row 0, Calls in row 1 taking
		// all spare height, and the Finished bar in row 2.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(pnl_BottomNavigation, gridBagConstraints);

		pnlChooser.setBorder(BorderFactory.createTitledBorder("Details"));
		pnlChooser.setLayout(new GridBagLayout());

		// The picker reports every property change here; beanCallDatePropertyChange filters on the
		// property name.
		beanCallDate.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
            public void propertyChange(PropertyChangeEvent evt)
			{
				beanCallDatePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		pnlChooser.add(beanCallDate, gridBagConstraints);

		jLabel1.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		pnlChooser.add(jLabel1, gridBagConstraints);

		btnAddScaffolders.setText("Add Team Leaders");
		btnAddScaffolders.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt)
			{
				btnAddScaffoldersActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		pnlChooser.add(btnAddScaffolders, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(pnlChooser, gridBagConstraints);

		pnlCalls.setBorder(BorderFactory.createTitledBorder("Calls"));
		pnlCalls.setLayout(new GridBagLayout());

		jScrollPane2.setBorder(BorderFactory.createTitledBorder("To Call"));
		jScrollPane2.setMinimumSize(new Dimension(300, 100));
		jScrollPane2.setPreferredSize(new Dimension(300, 250));
		jScrollPane2.addComponentListener(new ComponentAdapter() {
			@Override
            public void componentShown(ComponentEvent evt)
			{
				jScrollPane2ComponentShown(evt);
			}
		});
		tblPending.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(MouseEvent evt)
			{
				tblPendingMouseClicked(evt);
			}
		});
		jScrollPane2.setViewportView(tblPending);

		jSplitPane1.setLeftComponent(jScrollPane2);

		jScrollPane3.setBorder(BorderFactory.createTitledBorder("Completed"));
		jScrollPane3.setMinimumSize(new Dimension(200, 100));
		jScrollPane3.setPreferredSize(new Dimension(200, 250));
		tblCompleted.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(MouseEvent evt)
			{
				tblCompletedMouseClicked(evt);
			}
		});
		jScrollPane3.setViewportView(tblCompleted);

		jSplitPane1.setRightComponent(jScrollPane3);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlCalls.add(jSplitPane1, gridBagConstraints);

		jPanel1.setLayout(new GridBagLayout());

		btnCall.setText("Call");
		btnCall.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt)
			{
				btnCallActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 2, 4, 2);
		jPanel1.add(btnCall, gridBagConstraints);

		btnEdit.setText("Edit");
		btnEdit.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt)
			{
				btnEditActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(4, 2, 0, 2);
		jPanel1.add(btnEdit, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 4, 0, 4);
		// With gridx and gridy left RELATIVE, the Call/Edit column goes to the right of the split
		// pane in the same row.
		pnlCalls.add(jPanel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(pnlCalls, gridBagConstraints);

		pack();
	}

	private void btnAddScaffoldersActionPerformed(ActionEvent evt)
	{
		handleAddScaffolders();
	}

	private void btnEditActionPerformed(ActionEvent evt)
	{
		handleShowCallDetails(true);
	}

	private void btnCallActionPerformed(ActionEvent evt)
	{
		handleShowCallDetails(false);
	}

	/**
	 * A double-click also delivers a single-click event first, so the buttons are switched and the
	 * pending selection cleared before the details open; clearing the other table leaves only one
	 * selection for Call or Edit to act on.
	 */
	private void tblCompletedMouseClicked(MouseEvent evt)
	{
		int selected = tblCompleted.getSelectedRow();
		if (evt.getClickCount() == 1 && selected >= 0)
		{
			btnCall.setEnabled(false);
			btnEdit.setEnabled(true);
			tblPending.clearSelection();
		}

		if (evt.getClickCount() == 2 && selected >= 0)
		{
			handleShowCallDetails(true);
		}
	}

	private void beanCallDatePropertyChange(PropertyChangeEvent evt)
	{
		// Only a "Date" change reruns the queries; any other property the picker fires is ignored.
		if ("Date".equals(evt.getPropertyName()))
		{
			//repopulate
			handlePopulateLists();
		}

	}

	private void jScrollPane2ComponentShown(ComponentEvent evt)
	{
	}

	/**
	 * Mirror of tblCompletedMouseClicked: a pending row enables Call, disables Edit and clears the
	 * completed selection.
	 */
	private void tblPendingMouseClicked(MouseEvent evt)
	{
		int selected = tblPending.getSelectedRow();
		if (evt.getClickCount() == 1 && selected >= 0)
		{
			btnCall.setEnabled(true);
			btnEdit.setEnabled(false);
			tblCompleted.clearSelection();
		}

		if (evt.getClickCount() == 2 && selected >= 0)
		{
			handleShowCallDetails(false);
		}
	}

	private void cmdFinishedActionPerformed(ActionEvent evt)
	{
		setVisible(false);
		dispose();
	}

	private void handlePopulateLists()
	{
		// Both enquiries are reset and given the picker's date before running, so the two tables
		// always show the same day.
		pendingEnq.reset();
		pendingEnq.setCallDate(beanCallDate.getDate());
		pendingEnq.runEnquiry();

		completedEnq.reset();
		completedEnq.setCallDate(beanCallDate.getDate());
		completedEnq.runEnquiry();

		// The offer to generate appears only when both tables are empty; a day with even one
		// completed call and no pending ones is left as it is.
		if (_tmPending.getRowCount() == 0 && _tmCompleted.getRowCount() == 0)
		{
			Date d = pendingEnq.getCallDate();
			boolean answer = Helper.msgBoxOKCancel(this, "No call queue records found for " + Helper.formatUKDate(d) + ". Generate?\n" +
					"Press OK to generate list, or Cancel to continue", "Generate call queue?");
			if (answer)
			{
				Connection c = DBConnection.getConnection();
				PreparedStatement s1 = null;
				ResultSet r = null;
				try
				{
					// The join runs worker to role map to role, and distinct gives one row per
					// worker even if the mapping table holds the TeamLeader role for them more
					// than once; deleted workers are skipped.
					s1 = c.prepareStatement("select distinct w.nsuk from worker w, worker_role_map m, worker_role r where w.nsuk=m.worker_id and r.nsuk=m.role_id and r.role='TeamLeader' and w.deleted='N'");
					r = s1.executeQuery();
					// Counts saved entries, e.g. three team leaders returned gives three CallQueue
					// rows for the date and count 3.
					int count = 0;
					while (r.next())
					{
						CallQueue cq = new CallQueue();
						cq.setTeamLeaderId(r.getInt(1));
						cq.setCallingDate(d);
						cq.save();
						count++;
					}
					// Zero team leaders means nothing was saved, so the user is told instead of
					// the tables being reloaded.
					if (count == 0)
					{
						Helper.msgBoxI(this, "No team leaders found", "Generate Results");
					}
					else
					{
						// Only the pending table is reloaded, since freshly generated entries have
						// not been called yet.
						pendingEnq.reset();
						pendingEnq.runEnquiry();
					}
				}
				catch (SQLException e)
				{
					// Checked SQL and save errors are rethrown as the unchecked
					// JDataRuntimeException, so the caller of this UI handler sees no checked
					// exception.
					throw new JDataRuntimeException("Error generating call queue", e);
				}
				catch (JDataUserException e)
				{
					throw new JDataRuntimeException("Error generating call queue", e);
				}
				finally
				{
					Helper.close(r);
					Helper.close(s1);
				}
			}
		}
	}

	/**
	 * isEdit true works on the selected completed row, false on the selected pending row; with no
	 * selection nothing happens.
	 */
	private void handleShowCallDetails(boolean isEdit)
	{
		JTable tbl = isEdit ? tblCompleted : tblPending;
		DCSTableModel tm = isEdit ? _tmCompleted : _tmPending;
		int selected = tbl.getSelectedRow();
		if (selected >= 0)
		{
			// Shadow column 0 holds the CallQueue key used for the lookup.
			Integer nsuk = (Integer)tm.getShadowValueAt(selected, 0);
			CallQueue call = null;
			try
			{
				call = CallQueue.findbyPK(nsuk);
			}
			catch (JDataNotFoundException e)
			{
				throw new JDataRuntimeException("Call ID=" + nsuk + " not found", e);
			}
			CallDetailsDlg dlg = new CallDetailsDlg(call);
			dlg.showMe(false);
			// The time and operator are stamped and saved each time the dialog returns, whichever
			// table the row came from.
			call.setTimeLastCalled(new Date());
			Operator o = SystemInfo.getOperator();
			call.setCalledById(o.getCod());
			try
			{
				call.save();
			}
			catch (JDataUserException ex)
			{
				ex.printStackTrace();
				throw new JDataRuntimeException("Error updating call", ex);
			}

			// Formatted once with the pending enquiry's format, so both tables show the time the
			// same way.
			String tcFormatted = ProcessCallsPendingEnquiry.TIME_FORMAT.format(call.getTimeLastCalled());

			if (!isEdit)
			{
				// A pending call that was marked successful moves to the completed table as three
				// visible columns (column 0, time, user) plus its key and team leader id. Any other outcome stays
				// pending with only its time and user cells updated.
				if ("Y".equals(call.getCallSuccess()))
				{
					//move row to completed table
					Vector compData = new Vector();
					// The row's values are read before removeDataRow, while the selected index
					// still points at it.
					compData.add(_tmPending.getValueAt(selected, 0));
					compData.add(tcFormatted);
					compData.add(o.getUsername());
					Vector shadow = new Vector();
					shadow.add(_tmPending.getShadowValueAt(selected, 0));
					shadow.add(_tmPending.getShadowValueAt(selected, 1));
					// Completed rows carry three visible cells (pending column 0, time, user) and
					// two shadow values (key, team leader id), matching what handleShowCallDetails
					// and handleAddScaffolders read back.
					_tmCompleted.addDataRow(compData, shadow);
					_tmPending.removeDataRow(selected);
				}
				else
				{
					//just update pending table
					_tmPending.setValueAt(tcFormatted, selected, 3);
					_tmPending.setValueAt(o.getUsername(), selected, 4);
				}
			}
			else
			{
				//just update completed table
				_tmCompleted.setValueAt(tcFormatted, selected, 1);
				// Completed columns 1 and 2 hold the time and user, one place left of their
				// pending positions.
				_tmCompleted.setValueAt(o.getUsername(), selected, 2);
			}
		}
	}

	private void handleAddScaffolders()
	{
		// Collects the team leader ids already queued for the day from both tables, e.g. pending 4
		// and 7 plus completed 9 gives {4, 7, 9} for the dialog to leave out.
		ArrayList excl = new ArrayList();
		for (int i = 0; i < _tmPending.getRowCount(); i++)
		{
			excl.add(_tmPending.getShadowValueAt(i, 1));
		}
		for (int i = 0; i < _tmCompleted.getRowCount(); i++)
		{
			excl.add(_tmCompleted.getShadowValueAt(i, 1));
		}
		// toArray into Integer[] requires every shadow value in column 1 to be an Integer; any
		// other type throws ArrayStoreException.
		AddScaffoldersDlg dlg = new AddScaffoldersDlg((Integer[])excl.toArray(new Integer[excl.size()]));
		dlg.showMe(false);

		Integer[] added = dlg.getAddedScaffolders();
		// A null or empty result means nobody was chosen, so nothing is saved or reloaded.
		if (added != null && added.length > 0)
		{
			try
			{
				// New entries use the picker's current date, the same day the tables show.
				Date d = beanCallDate.getDate();
				for (int i = 0; i < added.length; i++)
				{
					CallQueue cq = new CallQueue();
					cq.setTeamLeaderId(added[i]);
					cq.setCallingDate(d);
					cq.save();
				}
				// Only pending is reloaded; added entries cannot be completed yet.
				pendingEnq.reset();
				pendingEnq.runEnquiry();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error adding scaffolders to call queue", e);
			}

		}
	}
}
