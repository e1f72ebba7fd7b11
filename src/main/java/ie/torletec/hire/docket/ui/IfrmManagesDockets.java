/*
 * Shows a window for listing, creating, deleting and cancelling docket books, each a numbered run
 * of dockets of one type. The Search panel's type, creation-date range and docket-number filters
 * feed handlePopulate, which queries book headers inside a DCSSwingWorker, fills a fresh table
 * model whose hidden shadow column holds each DocketBook, and swaps that model into the table. The
 * Delete, Cancel and double-click handlers read their book back from that shadow column after
 * mapping the selected view row to a model row. Create shows a panel that is not part of the
 * window's layout inside a confirm dialog, checks every number in the requested range against
 * existing dockets, and saves a new book inside a named transaction. Delete and Cancel also save
 * inside a transaction that commits only when their success flag is set.
 */
package ie.torletec.hire.docket.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.docket.data.DocketBook;
import ie.torletec.hire.docket.data.UsedDocket;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The frame keeps no list of books of its own, so the table model's shadow column is the only link
 * from a visible row back to its DocketBook.
 */
public class IfrmManagesDockets extends DCSInternalFrame
{

	private static final Log log = LogFactory.getLog(IfrmManagesDockets.class); 

	/* drop-downs */
	private DCSComboBoxModel cbmStatus = null;
	/**
	 * Model for the Search type drop-down; index 0 is "All" with a null shadow, which
	 * handlePopulate reads as no type restriction.
	 */
	private DCSComboBoxModel cbmType = null;

	/** Creates new form IfrmManagesDockets */
	public IfrmManagesDockets()
	{
		// Components must exist before init sets their models and formatters.
		initComponents();
		init();
	}

	private void init()
	{

		cbmType = DocketBook.getTypeCBM();
		// "All" goes in at index 0 with a null shadow, so the filter can mean any type.
		cbmType.insertElementAt("All", null, 0);
		cboType.setModel(cbmType);
		cboType.setSelectedIndex(0);

		// Starts with an empty table that has the right columns; nothing is loaded until Search is
		// pressed or a create or delete reloads it.
		handleUpdateTable(getTM());
		
		// A second, separate model is built for the create dialog so its "-- select --" entry and
		// selection don't disturb the filter drop-down; its null shadow makes handleCreate refuse
		// to go on until a real type is chosen.
		DCSComboBoxModel m = DocketBook.getTypeCBM();
		m.insertElementAt("-- select --", null, 0);
		cboIssueType.setModel(m);
		cboIssueType.setSelectedIndex(0);
		
		/* docket nos as max 7 digits */
		NumberFormat format = new DecimalFormat("#######");
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setFormat(format);
		// The pattern has no grouping, so a number such as 1234567 displays and parses without
		// separators; DecimalFormat parses whole numbers to Long, which handlePopulate casts this
		// field's value to.
		docketNumber.setFormatterFactory(new DefaultFormatterFactory(formatter));

		pack();
		// The packed size becomes the floor, so the frame can be enlarged but never shrunk below
		// its laid-out size.
		setMinimumSize(getSize());
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		setClosable(true);
	}

	/**
	 * Builds a new, empty model on each call, so a search never appends to earlier results: six
	 * visible columns (Type, Location and Operator as text, Start and Last as Integer, Created as
	 * Date) plus one hidden shadow column typed DocketBook that carries the book for each row.
	 */
	private DCSTableModel getTM()
	{
		Class sc = String.class;
		Class dc = Date.class;
		Class ic = Integer.class;

		DCSTableModel tmDockets = new DCSTableModel(new String[] { "Type", "Location", "Operator", "Start", "Last", "Created"}, new Class[] { sc, sc, sc, ic, ic, dc }, new String[] { "" }, new Class[]
		{ DocketBook.class });
		return tmDockets;
	}


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        pnlIssueDockets = new JPanel();
        pnlCreateDetails = new JPanel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        // The two range fields use Helper's number format; docketNumber gets its own formatter
        // later, in init.
        ftxStartRange = new FocusFormattedTextField( Helper.getFormatNumber());
        ftxEndRange = new FocusFormattedTextField( Helper.getFormatNumber());
        cboIssueType = new JComboBox();
        jLabel9 = new JLabel();
        pnl_BottomNavigation = new JPanel();
        cmdFinished = new JButton();
        pnlDockets = new JPanel();
        pnlEdit = new JPanel();
        btnCancel = new JButton();
        btnView = new JButton();
        btnDelete = new JButton();
        btnCreate = new JButton();
        jScrollPane1 = new JScrollPane();
        tblDockets = new JTable();
        jPanel1 = new JPanel();
        pnlFilter = new JPanel();
        jLabel5 = new JLabel();
        cboType = new JComboBox();
        jPanel3 = new JPanel();
        beanIssuedFromDate = new beanDatePicker();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        beanIssuedToDate = new beanDatePicker();
        jLabel14 = new JLabel();
        jPanel5 = new JPanel();
        docketNumber = new JFormattedTextField();
        jButton1 = new JButton();
        jPanel4 = new JPanel();
        jPanel2 = new JPanel();
        btnSearch = new JButton();

        // pnlIssueDockets and pnlCreateDetails are never added to the frame; handleCreate passes
        // pnlIssueDockets as the message of its confirm dialog.
        pnlIssueDockets.setLayout(new GridBagLayout());

        pnlIssueDockets.setBorder(BorderFactory.createEtchedBorder());
        pnlCreateDetails.setLayout(new GridBagLayout());

        jLabel7.setText("Docket nos. : From ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(4, 0, 0, 4);
        pnlCreateDetails.add(jLabel7, gridBagConstraints);

        jLabel8.setText("to");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        pnlCreateDetails.add(jLabel8, gridBagConstraints);

        ftxStartRange.setColumns(8);
        // Each committed edit of a range field refreshes the matching rangeStart or rangeEnd cache
        // through its "value" property change.
        ftxStartRange.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxStartRangePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        pnlCreateDetails.add(ftxStartRange, gridBagConstraints);

        ftxEndRange.setColumns(8);
        ftxEndRange.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                ftxEndRangePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        pnlCreateDetails.add(ftxEndRange, gridBagConstraints);

        // Choosing a type proposes the next start number; see cboIssueTypeItemStateChanged.
        cboIssueType.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cboIssueTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 2, 0);
        pnlCreateDetails.add(cboIssueType, gridBagConstraints);

        jLabel9.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 2, 4);
        pnlCreateDetails.add(jLabel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        pnlIssueDockets.add(pnlCreateDetails, gridBagConstraints);

        setTitle("Manage Docket Books");
        pnl_BottomNavigation.setBorder(BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new Dimension(400, 34));
        cmdFinished.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));  // NOI18N
        cmdFinished.setMnemonic('I');
        cmdFinished.setText("Finished");
        cmdFinished.setMargin(new Insets(2, 2, 2, 2));
        cmdFinished.setMaximumSize(new Dimension(82, 22));
        cmdFinished.setMinimumSize(new Dimension(82, 22));
        cmdFinished.setPreferredSize(new Dimension(85, 22));
        cmdFinished.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdFinishedActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(cmdFinished);

        // The content pane holds the Finished bar at SOUTH, the Dockets table with its button
        // column at CENTER, and the Search panel at NORTH.
        getContentPane().add(pnl_BottomNavigation, BorderLayout.SOUTH);

        pnlDockets.setLayout(new GridBagLayout());

        pnlDockets.setBorder(BorderFactory.createTitledBorder("Dockets"));
        pnlEdit.setLayout(new GridBagLayout());

        btnCancel.setMnemonic('I');
        btnCancel.setText("Cancel");
        // Cancel, Edit and Delete start disabled and are enabled only by a click that leaves rows
        // selected; Create needs no selection and stays enabled.
        btnCancel.setEnabled(false);
        btnCancel.setMaximumSize(new Dimension(74, 25));
        btnCancel.setMinimumSize(new Dimension(74, 25));
        btnCancel.setPreferredSize(new Dimension(74, 25));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        pnlEdit.add(btnCancel, gridBagConstraints);

        btnView.setMnemonic('E');
        btnView.setText("Edit");
        btnView.setEnabled(false);
        btnView.setMaximumSize(new Dimension(74, 25));
        btnView.setMinimumSize(new Dimension(74, 25));
        btnView.setPreferredSize(new Dimension(74, 25));
        btnView.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnViewActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        pnlEdit.add(btnView, gridBagConstraints);

        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
        btnDelete.setEnabled(false);
        btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        pnlEdit.add(btnDelete, gridBagConstraints);

        btnCreate.setText("Create");
        btnCreate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCreateActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(11, 6, 0, 6);
        pnlEdit.add(btnCreate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        pnlDockets.add(pnlEdit, gridBagConstraints);

        // Clicks, not selection events, enable the row buttons and open a book on double click.
        tblDockets.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblDocketsMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblDockets);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlDockets.add(jScrollPane1, gridBagConstraints);

        getContentPane().add(pnlDockets, BorderLayout.CENTER);

        jPanel1.setLayout(new BorderLayout());
        jPanel1.setBorder(BorderFactory.createTitledBorder("Search"));
        pnlFilter.setLayout(new GridBagLayout());

        jLabel5.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlFilter.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        pnlFilter.add(cboType, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

         // The two date pickers correct each other so the To date is never earlier than the From
         // date.
         beanIssuedFromDate.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanIssuedFromDatePropertyChange(evt);
            }
        });


         gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        jPanel3.add(beanIssuedFromDate, gridBagConstraints);

        jLabel12.setText("Docket Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 2);
        jPanel3.add(jLabel12, gridBagConstraints);

        jLabel13.setText("to");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 6);
        jPanel3.add(jLabel13, gridBagConstraints);

        beanIssuedToDate.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanIssuedToDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        jPanel3.add(beanIssuedToDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        pnlFilter.add(jPanel3, gridBagConstraints);

        jLabel14.setText("Docket");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 7, 0, 0);
        pnlFilter.add(jLabel14, gridBagConstraints);

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        docketNumber.setColumns(5);
        jPanel5.add(docketNumber);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/refresh.png")));  // NOI18N
        jButton1.setToolTipText("Reset docket number");
        jButton1.setMaximumSize(new Dimension(24, 24));
        jButton1.setPreferredSize(new Dimension(24, 24));
        // Clears only the docket-number filter; the table keeps its rows until Search is pressed.
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel5.add(jButton1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        pnlFilter.add(jPanel5, gridBagConstraints);

        jPanel1.add(pnlFilter, BorderLayout.CENTER);

        jPanel4.setLayout(new BorderLayout());

        btnSearch.setMnemonic('S');
        btnSearch.setText("Search");
        btnSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSearchActionPerformed(evt);
            }
        });

        jPanel2.add(btnSearch);

        jPanel4.add(jPanel2, BorderLayout.SOUTH);

        jPanel1.add(jPanel4, BorderLayout.EAST);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pack();
    }

    private void btnDeleteActionPerformed(ActionEvent evt)
    {
    	// Only the lead selected row is used, even when several rows are selected.
    	int sel = tblDockets.getSelectedRow();
    	if ( sel != -1 )
    	{
    		// View index is mapped to model index because handleUpdateTable installs a row sorter;
    		// without this a sorted table would act on the wrong book.
    		sel = tblDockets.convertRowIndexToModel(sel);
    		DocketBook b = ( DocketBook) ((DCSTableModel)tblDockets.getModel()).getShadowValueAt(sel,0);
    		handleDelete(b);
    	}
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
    	// A null value makes handlePopulate add no docket join or docket filter.
    	docketNumber.setValue(null);
    }

    private void btnViewActionPerformed(ActionEvent evt)
    {
    }

    private void btnCreateActionPerformed(ActionEvent evt)
    {
        handleCreate();
    }

    private void handleEnableDates(boolean issuedEnabled, boolean usedEnabled, boolean recvEnabled)
    {
    	// Both docket-date pickers are switched together from issuedEnabled alone.
    	beanIssuedFromDate.setEnabled(issuedEnabled);
    	beanIssuedToDate.setEnabled(issuedEnabled);
    }    

    private void beanIssuedToDatePropertyChange(PropertyChangeEvent evt)
    {
    	/* check to date > from date */
    	if ( "Date".equals(evt.getPropertyName()))
    	{
    		Date d = (Date)evt.getNewValue();
    		// Clearing the To date is always allowed.
    		if ( d == null )
    		{
    			return;
    		}
    		Date fromDate = beanIssuedFromDate.getDate();
    		if ( null == fromDate || Helper.compareDate(fromDate, d) <= 0 )
    		{
    			return;
    		}
    		/* invalid setting for to date */
    		beanIssuedToDate.setDate(fromDate);
    	}
    }

    private void beanIssuedFromDatePropertyChange(PropertyChangeEvent evt)
    {
    	if ( "Date".equals(evt.getPropertyName()))
    	{
    		Date d = (Date)evt.getNewValue();
    		if ( d == null )
    		{
    			return;
    		}
    		Date toDate = beanIssuedToDate.getDate();
    		// A From date later than the current To date pulls To forward to match instead of
    		// rejecting From; a null To stays open-ended.
    		if ( null != toDate && Helper.compareDate(d, toDate) > 0 )
    		{
    			beanIssuedToDate.setDate(d);
    		}
    	}
    }

    
    private void cboIssueTypeItemStateChanged(ItemEvent evt)
    {
    	if ( evt.getStateChange() == ItemEvent.SELECTED )
    	{
    		// The shadow is the numeric type code; the "-- select --" row has a null shadow and
    		// leaves the start field as it is.
    		Integer type = (Integer)((DCSComboBoxModel)cboIssueType.getModel()).getSelectedShadow();
    		if ( type != null )
    		{
    			// Proposes one past what getMaxDocketNumber returns for the type, e.g. 1200 gives
    			// 1201; setting the value also refreshes rangeStart through the field's listener.
    			ftxStartRange.setValue(DocketBook.getMaxDocketNumber(type)+1);
    		}
    	}
    }

    private void ftxEndRangePropertyChange(PropertyChangeEvent evt)
    {
    	if ( "value".equals(evt.getPropertyName()) )
    	{
    		// The cast expects the field's formatter to produce Integer, as handleCreate also
    		// does.
    		rangeEnd= (Integer)ftxEndRange.getValue();
    	}
    }

    private void ftxStartRangePropertyChange(PropertyChangeEvent evt)
    {
    	if ( "value".equals(evt.getPropertyName()))
    	{
    		rangeStart= (Integer)ftxStartRange.getValue();
    	}
    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
    	int sel = tblDockets.getSelectedRow();
    	if ( sel != -1 )
    	{
    		sel = tblDockets.convertRowIndexToModel(sel);
    		DocketBook b = ( DocketBook) ((DCSTableModel)tblDockets.getModel()).getShadowValueAt(sel,0);
    		handleCancel(b);
    	}
    }

    private void tblDocketsMouseClicked(MouseEvent evt)
    {
    	// A single click enables Edit and Delete when rows are selected, or resets everything when
    	// none are; a double click passes the lead selected row's book to handleEdit.
    	switch ( evt.getClickCount())
    	{
		case 1:
		{
			int[] selected = tblDockets.getSelectedRows();
			// A click that leaves nothing selected, such as a ctrl-click on the only selected row,
			// disables the row buttons.
			if ( selected.length == 0 )
			{
				handleClearSelection();
				return;
			}
			btnView.setEnabled(true);
			btnDelete.setEnabled(true);
			int i = 0;
			for ( i = 0; i < selected.length; i++ )
			{
				int row = tblDockets.convertRowIndexToModel(selected[i]);
				DocketBook shadowValueAt = (DocketBook)((DCSTableModel)tblDockets.getModel()).getShadowValueAt(row,0);			
			}
			btnCancel.setEnabled(i == selected.length );
			
			break;
		}
		case 2:
		{
			int sel = tblDockets.getSelectedRow();
			// A double click can leave no row selected, and then there is nothing to open.
			if ( sel == -1 )
			{
				break;
			}
			int row = tblDockets.convertRowIndexToModel(sel);
			DocketBook b = (DocketBook)((DCSTableModel)tblDockets.getModel()).getShadowValueAt(row, 0);
			handleEdit(b);
		}
    	}
    }

    private void btnSearchActionPerformed(ActionEvent evt)
    {
        handlePopulate();
    }

    private void cmdFinishedActionPerformed(ActionEvent evt)
    {
        // Hides the frame and then releases it; it is not reused after Finished.
        setVisible(false);
        dispose();
    }

    private void handleClearSelection()
    {
    	// Called after each table reload, since row indexes from the old model no longer apply.
    	tblDockets.clearSelection();
    	btnDelete.setEnabled(false);
    	btnView.setEnabled(false);
    	btnCancel.setEnabled(false);
    }
    
    private void handlePopulate()
    {
    	// Query and row building happen in nonGui; the finished model reaches the table only
    	// through the "model" property change fired in postGui, so the table never shows a
    	// half-built model.
    	DCSSwingWorker worker = new DCSSwingWorker()
		{
    		private DCSTableModel _model;
    		@Override
    		public Object nonGui()
    		{
    			_model = getTM();
    		
    			DCSPreparedStatement stat = new DCSPreparedStatement();
    			// Selects whole header rows from useddocs_head, aliased h, so buildListFromPS can
    			// map each one to a DocketBook.
    			stat.addColumns("h.*");
    			stat.addTables("useddocs_head h ");
    			// Null means "All" was chosen, so no type condition is added.
    			Integer type = (Integer) cbmType.getSelectedShadow();
    			if ( type != null )
    			{
    				stat.addParameter(new DCSParameter("h.doc_type", type));
    			}

    			/* docket dates */
    			Date d = beanIssuedFromDate.getDate();
    			if (d != null)
    			{
    				// Both bounds are inclusive and compare h.created as SQL dates; either can be
    				// left empty for an open-ended range.
    				stat.addParameter(new DCSParameter(" and ", "h.created", ">=", new java.sql.Date(d.getTime())));
    			}

    			d = beanIssuedToDate.getDate();
    			if (d != null)
    			{
    				stat.addParameter(new DCSParameter(" and ", "h.created", "<=", new java.sql.Date(d.getTime())));
    			}

    			Long docketNo = (Long)docketNumber.getValue();
    			if ( docketNo != null )
    			{
    				// Searching by docket number joins the per-docket table useddocs through
    				// header_id to the header key h.nsuk, so only books that hold a docket with
    				// that reference come back.
    				stat.addTables("useddocs d");
    				stat.addWheres("d.header_id=h.nsuk");
    				stat.addParameter(new DCSParameter("d.ref", docketNo));
    			}

    			// Rows come back grouped by type, oldest first within each type; the row sorter
    			// may reorder them on screen.
    			stat.addOrderBys("h.doc_type asc, h.created asc");
    			PreparedStatement s = null;
    			try
    			{
    				s = stat.getPreparedStatement();
    				List<DocketBook> books = DocketBook.getET().buildListFromPS(s);
    				for ( DocketBook b:books )
    				{
    					// Location and Operator cells stay null when the book has none; Start and
    					// Last come from the book's Range, and the book itself goes into the
    					// shadow column for the button handlers.
    					Object[] row = new Object[_model.getColumnCount()];
    					row[0] = b.getTypeDescription();
    					if ( !b.isnullLocation())
    					{
    						row[1] = Depot.getDescription((short)b.getLocation());
    					}
    					if ( !b.isnullOperatorId())
    					{
    						row[2] = Operator.getOperatorName(b.getOperatorId());
    					}
    					DocketBook.Range rng = b.getMinMax();
    					row[3] = rng.min;
    					row[4] = rng.max;
    					row[5]= b.getCreated();
    					_model.addDataRow(row, new Object[] { b });
    				}
    			} catch (SQLException e)
    			{
    				// Logged and rethrown unchecked because nonGui declares no SQLException; the
    				// finally block still closes the statement.
    				log.error(e.getLocalizedMessage(), e);
    				throw new WrappedException(e);
    			} finally
    			{
    				Helper.close(s);
    			}
    			return null;
    		}
    		
    		public void postGui()
    		{
    			// Runs after nonGui has finished; the listener added to the worker below picks up
    			// this event.
    			firePropertyChange("model", null, _model);
    		}
		};

		worker.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ( "model".equals(evt.getPropertyName()))
				{
					handleUpdateTable((DCSTableModel)evt.getNewValue());
					// The row buttons are disabled to match the cleared selection on the new
					// model.
					handleClearSelection();
				}
			}
		});
		worker.go();
    }

    /**
     * Latest committed values of the start and end range fields, kept current by their value
     * listeners.
     */
    private Integer rangeStart = null;
    private Integer rangeEnd = null;
    
    private void handleCreate()
    {
    	// The dialog is shown again on each pass with the user's previous entries, so a validation
    	// error can be corrected without retyping; only a saved book or Cancel ends the loop.
    	boolean success = false;
    	pnlCreateDetails.setVisible(true);
    	// Fields are reset once per Create press, not on each pass of the loop below.
    	cboIssueType.setSelectedIndex(0);
    	ftxStartRange.setValue(null);
    	ftxEndRange.setValue(null);
    	// The new book and its dockets are stamped with the current session's depot and operator
    	// codes.
    	int depotId = SystemInfo.getDepot().getCod();
    	int operatorId = SystemInfo.getOperator().getCod();
    	
    	while ( ! success )
    	{
    		int res = JOptionPane.showConfirmDialog(this, pnlIssueDockets, "Create Dockets", JOptionPane.OK_CANCEL_OPTION);
    		if ( res != JOptionPane.OK_OPTION )
    		{
    			break;
    		}
    		Integer type = (Integer)((DCSComboBoxModel)cboIssueType.getModel()).getSelectedShadow();
    		if ( type == null )
    		{
    			Helper.msgBoxE(this, "Select a docket type", "Error");
    			continue;
    		}
    		Integer start = (Integer)ftxStartRange.getValue();
    		// Zero and negative numbers are rejected, so numbering starts at 1.
    		if ( null == start || start <= 0 )
    		{
    			Helper.msgBoxE(this, "Range start must be>=1", "Error");
    			continue;
    		}
    		Integer end = (Integer)ftxEndRange.getValue();
    		// Leaving End empty issues a single docket, e.g. start 500 with no end creates only
    		// 500; an end below the start, such as 500 to 499, is rejected.
    		if ( null == end )
    		{
    			/* single number */
    			end = start;
    		}
    		else if ( end.compareTo(start) < 0 )
    		{
    			Helper.msgBoxE(this, "Range end must be >= start", "Error");
    			continue;
    		}
    			
    		DocketBook book = new DocketBook();

    		book.setDocType(type);
    		book.setLocation(depotId);
    		book.setOperatorId(operatorId);

    		List<UsedDocket> dockets = new ArrayList<UsedDocket>();
    		
			String transaction = "managedockets";
			// The named transaction commits in the finally block only when success is set, so an
			// early break, a failed save or any exception rolls it back.
			DBConnection.startTransaction(transaction);
    		try
    		{
    			/* stop at the first docket number that already exists */
    			int i = start;
    			// Worked case: range 100 to 102 where 101 exists. Docket 100 is queued, the lookup
    			// for 101 succeeds, the message shows and the loop breaks with i = 101, so the i >
    			// end test fails, nothing is saved, the transaction rolls back and the dialog
    			// reopens. With no clashes i ends at 103 and the book is saved.
    			for ( i = start ; i <= end; i++ )
    			{
    				try
    				{
    					// A docket that is found is a clash; JDataNotFoundException is the normal
    					// path, meaning the number is free, and it queues a new docket on the
    					// book.
    					UsedDocket.findByTypeReference(type, i);
    					Helper.msgBoxE(this, "Docket type " + DocketBook.getTypeDescription(type) + ", #" + i + " already exists", "Error");
    					break;
    				} catch ( JDataNotFoundException e )
    				{
    					UsedDocket d = new UsedDocket();
    					// Each new docket carries the depot and the type narrowed to short, as the
    					// UsedDocket setters take them.
    					d.setLocation((short)depotId);
    					d.setTyp(type.shortValue());
    					d.setRef(i);
    					book.addDocket(d);
    				}
    			}
    			if ( i > end )
    			{
    				try
					{
						// Writes the book with every queued docket; a user-level failure is
						// rethrown unchecked and rolled back by the finally block.
						book.save();
					} catch (JDataUserException e)
					{
						throw new JDataRuntimeException("Error saving docket", e);
					}
    				// The table is reloaded and success set only after save has returned.
    				handlePopulate();
    				success = true;
    			}
    		}
    		catch ( Exception e )
    		{
    			// Any failure, including the wrapped save error, leaves as a RuntimeException once
    			// the finally has rolled back; the dialog does not reopen.
    			throw new RuntimeException("Exception", e);
    		}
    		finally
    		{
    			DBConnection.commitOrRollback(transaction, success);
    		}
    	}
    }
    
    private void handleDelete(DocketBook b)
    {
    	// Books for which canDelete is false are refused before any transaction starts.
    	if ( ! b.canDelete())
    	{
    		Helper.msgBoxI(this, "Docket book has used/cancelled dockets, cannot delete", "Cannot Delete");
    		return;
    	}
    	DocketBook.Range r = b.getMinMax();
    	// The prompt shows the book's range, e.g. "dockets 100 to 150"; declining changes nothing.
    	if (  Helper.msgBoxOKCancel(this, "Delete " + b.getTypeDescription() +" dockets " + r.min + " to " + r.max + "?", "Confirm Delete"))
    	{
			String transaction = "delete docket book";
			boolean success = false;
			DBConnection.startTransaction(transaction);
	    	try
			{
				// deleteBook is followed by save, and both run inside the same transaction, which
				// commits only when success is set.
				b.deleteBook();
				b.save();
				handlePopulate();
				success = true;
			}
			catch (JDataUserException e1)
			{
				throw new RuntimeException(e1);
			} finally
			{
				DBConnection.commitOrRollback(transaction, success);
			}
		}

    }
    
    private void handleUpdateTable(DCSTableModel tm)
    {
    	// A sorter is bound to one model, so every new model gets its own; callers must map view
    	// rows with convertRowIndexToModel before reading shadow values.
    	tblDockets.setModel(tm);
    	tblDockets.setRowSorter(new TableRowSorter<>(tm));
    }    
    
    private void handleCancel(DocketBook b)
    {
    	DocketBook.Range r = b.getMinMax();
    	// The prompt shows the book's full min to max range, even though only ISSUED dockets
    	// inside it will change.
    	if (  Helper.msgBoxOKCancel(this, "Cancel unused " + b.getTypeDescription() +" docket " + r.min + " to " + r.max + "?", "Confirm cancel"))
    	{
			String transaction = "cancel docket book";
			boolean success = false;
			DBConnection.startTransaction(transaction);
	    	boolean committed = false;
	    	try
			{
	    		/* mark unused dockets as cancelled */
	    		for ( UsedDocket d:b.getDockets() )
	    		{
	    			// Only ISSUED dockets are changed to CANCELLED. Dockets in any other
	    			// status keep it, so cancelling a partly used book leaves its used entries as
	    			// they are.
	    			if ( d.getStatus() == UsedDocket.ISSUED )
	    			{
	    				d.setStatus(UsedDocket.CANCELLED);
	    			}
	    		}
	    		// A single save writes every status change in the transaction; if it fails, none
	    		// of them is committed.
	    		b.save();
	    		success = true;
			}
			catch (JDataUserException e1)
			{
				log.error(e1.getLocalizedMessage(),e1);
				throw new RuntimeException(e1);
			} finally
			{
				DBConnection.commitOrRollback(transaction, success);
			}
		}

    }

    private void handleEdit(DocketBook book)
    {
    	
    }
    

    /**
     * Component fields set up by initComponents; the handlers read the date pickers, range and
     * docket-number fields, both combos and the row buttons.
     */
    private beanDatePicker beanIssuedFromDate;
    private beanDatePicker beanIssuedToDate;
    private JButton btnCancel;
    private JButton btnCreate;
    private JButton btnDelete;
    private JButton btnSearch;
    private JButton btnView;
    private JComboBox cboIssueType;
    private JComboBox cboType;
    private JButton cmdFinished;
    private JFormattedTextField docketNumber;
    private JFormattedTextField ftxEndRange;
    private JFormattedTextField ftxStartRange;
    private JButton jButton1;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JPanel pnlCreateDetails;
    private JPanel pnlDockets;
    private JPanel pnlEdit;
    private JPanel pnlFilter;
    private JPanel pnlIssueDockets;
    private JPanel pnl_BottomNavigation;
    private JTable tblDockets;

}
