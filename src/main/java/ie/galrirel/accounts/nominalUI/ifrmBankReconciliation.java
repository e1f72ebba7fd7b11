/*
 * Shows a bank reconciliation in an internal frame: the user picks a bank account, a show option
 * and a statement date, and each change rebuilds a BankReconciliation and puts its table model
 * into the transaction table. Load builds the reconciliation, then on the Swing event thread
 * installs the model and a myListeners instance. That listener turns an edit to a cell into a
 * clear or unclear call on bankrec, and refreshes the three total fields whenever bankrec notifies
 * its observers. The bankrec field is shared by the loader, the listeners, the New menu and
 * SaveWorker, and is null until the first load. Save writes bankrec and then closes the frame,
 * while the toolbar builds a report from the table as shown and the text of the total fields.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.BankReconciliation;
import ie.galrirel.accounts.nominal.JournalDetailEntry;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.rptBankReconciliation;
import ie.galrirel.accounts.purchases.ProcessPurchasePaymentBatch;
import ie.galrirel.accounts.purchasesUI.ifrmSupplierPayment;
import ie.galrirel.accounts.sales.ProcessPaymentBatch;
import ie.galrirel.accounts.salesUI.ifrmCustomerPayment;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Loader;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.TableModelFromTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Internal frame holding the reconciliation screen; its state is the current reconciliation, the
 * model it shows and the last statement date seen.
 */
public class ifrmBankReconciliation extends DCSInternalFrame
{
	/**
	 * Model currently shown in tableRecTransactions; it is replaced on every load with the model
	 * of the newly built bankrec.
	 */
	DCSTableModel transModel = null;
	/**
	 * Last statement date acted on, so that property events from the date picker that leave the
	 * date unchanged do not trigger a reload.
	 */
	private Date sDate;

	/**
	 * Report built by the most recent toolbar action; prepareReport makes a new one each time, so
	 * no settings carry over between reports.
	 */
	rptBankReconciliation rpt = null;
	/**
	 * Reconciliation for the selected account and date, rebuilt by each Load; it stays null until
	 * a load has run with a bank account selected.
	 */
	BankReconciliation bankrec = null;
	
	private JButton btnCSV;
	private JButton btnEmail;
	private JButton btnPreview;
	private JButton btnPrint;
	private JButton btnUpdate;
	private JButton buttonNew;
	private BankAccountsCombo cboBank;
	private ButtonGroup grpOptions;
	private JButton jButton5;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel61;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private JToolBar jToolBar1;
	private JMenuItem mnuCustPayment;
	private JMenuItem mnuExpensePayment;
	private JMenuItem mnuOther;
	private JMenuItem mnuSuppPayment;
	private JPanel panelFooter;
	private JPopupMenu popMnuNew;
	private JRadioButton radioAll;
	private JRadioButton radioCleared;
	private JRadioButton radioUncleared;
	private beanDatePicker statementDate;
	private JTable tableRecTransactions;
	private JTextField txtClearedBalance;
	private JTextField txtCurrency;
	private JTextField txtOverallTotal;
	private JTextField txtUnclearedTxTotal;

	/** Creates new form ifrmBankReconciliation */
	public ifrmBankReconciliation()
	{
		initComponents();

		// The currency field is for display only; Load fills it from the selected account's
		// nominal currency.
		Helper.setComponentEnabled(txtCurrency, false);

		// If setting the date fires the picker's property listener, sDate is still null at this
		// point, so the listener reloads; Load then returns early if no bank account is selected
		// yet.
		statementDate.setDate(SystemInfo.getOperatingDate());
		sDate = SystemInfo.getOperatingDate();

		// The combo is filled before the renderer and the first selection are set, so that index 0
		// exists when there is at least one account.
		cboBank.init();
		cboBank.setRenderer(new BankAccountRenderer());
		try
		{
			// Choosing the first account is what drives the first load, through the action
			// listener registered on cboBank in initComponents. An empty combo makes this call
			// throw, which is turned into an application error, so the frame cannot be built
			// without a bank account.
			cboBank.setSelectedIndex(0);
		}
		catch(IllegalArgumentException ill)
		{
				throw new ApplicationException("You don't have any bank accounts set up!");		
		} 
	}
	// Display the account code & the nominal description in each item.
	public class BankAccountRenderer extends DefaultListCellRenderer
	{

		/**
		 * The superclass call sets the selection colours and the default text; only BankAccounts
		 * values then get their text replaced. For example, an account with code "1000" and
		 * nominal description "Current Account" shows as "1000 Current Account".
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean hasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected,
					hasFocus);

			if(value instanceof BankAccounts)
			{
				BankAccounts ac = (BankAccounts) value;
				
				setText(ac.getCod() + " " + ac.getNominal().getDescription());
			}

			return this;
		}
	}

	/**
	 * My listeners class will listen to the bankrec bean and will also listen
	 * to changes within the table model .
	 */
	private class myListeners implements Observer, TableModelListener
	{
		/**
		 * Registers on the current bankrec, both as its observer and on its table model, and must
		 * therefore run only after Load has assigned bankrec and installed its model. The touch
		 * call comes last so that any notification it causes reaches this listener and fills the
		 * totals at once.
		 */
		public myListeners()
		{
			bankrec.addObserver(this);
			DCSTableModel myTab = bankrec.getTableModel();
			myTab.addTableModelListener(this);
			
			bankrec.touch();
		}

		/**
		 * Interface Observer
		 */
		public void update(Observable observable, Object obj)
		{
			// Refresh the totals
			
			txtClearedBalance.setText(new Double(bankrec
					.getClearedAccountBalance()).toString());
			// Each total is shown through Double.toString, matching the "0.0" the fields start
			// with. For example, 1234.5 shows as "1234.5", and values of ten million or more
			// switch to exponent form, such as "1.0E7".
			txtUnclearedTxTotal.setText(new Double(bankrec
					.getUnclearedTxTotal()).toString());
			txtOverallTotal.setText(new Double(bankrec.getOverallTotal())
					.toString());
		}
		/**
		 * TableModelEvent
		 */
		public void tableChanged(TableModelEvent e)
		{
			// Row and column come in model coordinates, which are the indexes clearTransaction and
			// unClearTransaction expect even when the row sorter has reordered the view.
			int row = e.getFirstRow();
			int column = e.getColumn();
            System.out.println(e);
            // Whole-table, structure or all-column events report -1 here and are ignored, so only
            // single-cell edits change the cleared state.
            if(row >= 0 && column >= 0)
            {
		        // Any single-cell edit is read as a Boolean cleared flag, so the model is assumed
		        // to make only that column editable. True clears the transaction at that row and
		        // false unclears it, and either call may lead bankrec to notify update with new
		        // totals.
		        Boolean clearedFlag = (Boolean)bankrec.getTableModel().getValueAt(row, column);
			
		        if(clearedFlag)
		        {
			        bankrec.clearTransaction(row);
		        }
		        else
		        {
			        bankrec.unClearTransaction(row);
		        }
            }
		}
	}

	private void shutUpShop()
	{
		try
		{
			// Closing can be vetoed by a listener; the veto is ignored and the frame simply stays
			// open.
			setClosed(true);
		}
		catch (PropertyVetoException ex)
		{
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	private void initComponents()
	{
		// Builds the whole form: the New popup menu, the report toolbar, the transaction table,
		// the selection panel, the totals panel and the footer buttons. Each control's event is
		// routed to its own handler method below.
		grpOptions = new ButtonGroup();
		popMnuNew = new JPopupMenu();
		mnuSuppPayment = new JMenuItem();
		mnuCustPayment = new JMenuItem();
		mnuExpensePayment = new JMenuItem();
		mnuOther = new JMenuItem();
		jToolBar1 = new JToolBar();
		btnPrint = new JButton();
		btnPreview = new JButton();
		btnEmail = new JButton();
		btnCSV = new JButton();
		jScrollPane1 = new JScrollPane();
		tableRecTransactions = new JTable();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jLabel61 = new JLabel();
		jLabel2 = new JLabel();
		statementDate = new beanDatePicker();
		jLabel3 = new JLabel();
		txtCurrency = new JTextField();
		jPanel3 = new JPanel();
		radioUncleared = new JRadioButton();
		radioCleared = new JRadioButton();
		radioAll = new JRadioButton();
		cboBank = new BankAccountsCombo();
		jPanel2 = new JPanel();
		jLabel4 = new JLabel();
		txtClearedBalance = new JTextField();
		jLabel7 = new JLabel();
		txtOverallTotal = new JTextField();
		jLabel8 = new JLabel();
		txtUnclearedTxTotal = new JTextField();
		panelFooter = new JPanel();
		buttonNew = new JButton();
		btnUpdate = new JButton();
		jButton5 = new JButton();

		mnuSuppPayment.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuSuppPayment.setText("Supplier Payment");
		mnuSuppPayment.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuSuppPaymentActionPerformed(evt);
			}
		});

		popMnuNew.add(mnuSuppPayment);

		mnuCustPayment.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuCustPayment.setText("Customer Payment");
		mnuCustPayment.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuCustPaymentActionPerformed(evt);
			}
		});

		popMnuNew.add(mnuCustPayment);

		mnuExpensePayment.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuExpensePayment.setText("Expense Payment");
		mnuExpensePayment.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuExpensePaymentActionPerformed(evt);
			}
		});

		popMnuNew.add(mnuExpensePayment);

		mnuOther.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuOther.setText("Other");
		mnuOther.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mnuOtherActionPerformed(evt);
			}
		});

		popMnuNew.add(mnuOther);

		// The content pane uses a two-column grid: toolbar on row 0, the selection panel and the
		// totals panel side by side on row 1, the table on row 2 and the footer below it.
		getContentPane().setLayout(new GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Bank Reconciliation");
		setFont(new Font("Arial", Font.PLAIN, 10));
		setMinimumSize(new Dimension(780, 602));
		setPreferredSize(new Dimension(780, 602));
		addInternalFrameListener(new InternalFrameListener()
		{
			public void internalFrameActivated(InternalFrameEvent evt)
			{
			}

			public void internalFrameClosed(InternalFrameEvent evt)
			{
			}

			public void internalFrameClosing(InternalFrameEvent evt)
			{
			}

			public void internalFrameDeactivated(InternalFrameEvent evt)
			{
			}

			public void internalFrameDeiconified(InternalFrameEvent evt)
			{
			}

			public void internalFrameIconified(InternalFrameEvent evt)
			{
			}

			public void internalFrameOpened(InternalFrameEvent evt)
			{
				formInternalFrameOpened(evt);
			}
		});
		jToolBar1.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		btnPrint.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/Print16.gif")));
		btnPrint.setToolTipText("Print Report");
		btnPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPrintActionPerformed(evt);
			}
		});

		jToolBar1.add(btnPrint);

		btnPreview.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/PrintPreview16.gif")));
		btnPreview.setToolTipText("Preview Report");
		btnPreview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPreviewActionPerformed(evt);
			}
		});

		jToolBar1.add(btnPreview);

		btnEmail.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/SendMail16.gif")));
		btnEmail.setToolTipText("Email Report");
		btnEmail.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnEmailActionPerformed(evt);
			}
		});

		jToolBar1.add(btnEmail);

		btnCSV.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/SaveAs16.gif")));
		btnCSV.setToolTipText("Save as CSV File");
		btnCSV.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCSVActionPerformed(evt);
			}
		});

		jToolBar1.add(btnCSV);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0D;
		getContentPane().add(jToolBar1, gridBagConstraints);

		// Starts with an empty placeholder model; the real columns and rows only appear once Load
		// installs bankrec's model.
		tableRecTransactions
				.setModel(new DefaultTableModel(new Object[][]
				{

				}, new String[]
				{

				}));
		jScrollPane1.setViewportView(tableRecTransactions);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		// The table is the only part of the content pane with vertical weight, so it takes all
		// extra height when the frame is resized.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		getContentPane().add(jScrollPane1, gridBagConstraints);

		jPanel1.setLayout(new GridBagLayout());

		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel1.setText("Bank Account");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanel1.add(jLabel1, gridBagConstraints);

		jLabel61.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel61.setText("Show");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanel1.add(jLabel61, gridBagConstraints);

		jLabel2.setText("Statement Date");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		jPanel1.add(jLabel2, gridBagConstraints);

		statementDate.setBackground(new Color(255, 255, 255));
		statementDate.setEditable(true);
		statementDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		statementDate.setMaximumSize(new Dimension(120, 20));
		statementDate.setMinimumSize(new Dimension(120, 20));
		statementDate.setPreferredSize(new Dimension(120, 20));
		// Every property change of the picker reaches the handler, which then decides for itself
		// whether the date actually changed.
		statementDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				statementDatePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(2, 4, 0, 0);
		jPanel1.add(statementDate, gridBagConstraints);

		jLabel3.setText("Currency");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		jPanel1.add(jLabel3, gridBagConstraints);

		txtCurrency.setColumns(4);
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		jPanel1.add(txtCurrency, gridBagConstraints);

		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The three radio buttons share one group, so exactly one of them is selected at any time,
		// starting with Uncleared; each one reloads the table when chosen.
		grpOptions.add(radioUncleared);
		radioUncleared.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioUncleared.setSelected(true);
		radioUncleared.setText("Uncleared");
		radioUncleared.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radioUnclearedActionPerformed(evt);
			}
		});

		jPanel3.add(radioUncleared);
		grpOptions.add(radioCleared);
		radioCleared.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioCleared.setText("Cleared");
		radioCleared.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radioClearedActionPerformed(evt);
			}
		});

		jPanel3.add(radioCleared);
		grpOptions.add(radioAll);
		radioAll.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioAll.setText("All");
		radioAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				radioAllActionPerformed(evt);
			}
		});

		jPanel3.add(radioAll);
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(jPanel3, gridBagConstraints);

		cboBank.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboBankActionPerformed(evt);
			}
		});

		// No grid position is set here, so the combo takes the default relative placement, which
		// follows on from the components added to the panel before it.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets  = new Insets(2,2,2,2);
		jPanel1.add(cboBank, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.5D;
		getContentPane().add(jPanel1, gridBagConstraints);

		jPanel2.setLayout(new GridBagLayout());

		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel4.setText("Cleared Balance");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(jLabel4, gridBagConstraints);

		// The three total fields start at "0.0", the same form update writes, so the display does
		// not change format after the first refresh.
		txtClearedBalance.setBackground(new Color(255, 255, 204));
		txtClearedBalance.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtClearedBalance
				.setHorizontalAlignment(SwingConstants.RIGHT);
		txtClearedBalance.setText("0.0");
		txtClearedBalance.setMinimumSize(new Dimension(100, 20));
		txtClearedBalance.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		jPanel2.add(txtClearedBalance, gridBagConstraints);

		jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel7.setText("Total");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(jLabel7, gridBagConstraints);

		txtOverallTotal.setBackground(new Color(255, 255, 204));
		txtOverallTotal.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtOverallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		txtOverallTotal.setText("0.0");
		txtOverallTotal.setMinimumSize(new Dimension(100, 20));
		txtOverallTotal.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		jPanel2.add(txtOverallTotal, gridBagConstraints);

		jLabel8.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel8.setText("Uncleared");
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(jLabel8, gridBagConstraints);

		txtUnclearedTxTotal.setBackground(new Color(255, 255, 204));
		txtUnclearedTxTotal.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtUnclearedTxTotal
				.setHorizontalAlignment(SwingConstants.RIGHT);
		txtUnclearedTxTotal.setText("0.0");
		txtUnclearedTxTotal.setMinimumSize(new Dimension(100, 20));
		txtUnclearedTxTotal.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		jPanel2.add(txtUnclearedTxTotal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.5D;
		getContentPane().add(jPanel2, gridBagConstraints);

		// Pressing New shows the popup menu of payment types rather than creating anything itself.
		buttonNew.setIcon(new ImageIcon(getClass().getResource(
				"/ie/galrirel/icons/16x16/shadow/document_new.png")));
		buttonNew.setText("New");
		buttonNew.setActionCommand(null);
		buttonNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				buttonNewActionPerformed(evt);
			}
		});

		panelFooter.add(buttonNew);

		btnUpdate.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnUpdate.setIcon(new ImageIcon(getClass().getResource(
				"/ie/galrirel/icons/16x16/shadow/save.png")));
		btnUpdate.setText("Save");
		btnUpdate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnUpdateActionPerformed(evt);
			}
		});

		panelFooter.add(btnUpdate);

		jButton5.setFont(new Font("Dialog", Font.PLAIN, 11));
		jButton5.setIcon(new ImageIcon(getClass().getResource(
				"/ie/galrirel/icons/16x16/shadow/delete.png")));
		jButton5.setText("Cancel");
		jButton5.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton5ActionPerformed(evt);
			}
		});

		panelFooter.add(jButton5);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelFooter, gridBagConstraints);

		pack();
	}

	/**
	 * Opens the expense frame without passing the selected bank account, unlike the supplier and
	 * customer payment entries.
	 */
	private void mnuExpensePaymentActionPerformed(ActionEvent evt)
	{
		Loader.load(ifrmExpense.class);
	}

	/**
	 * The comparison is by object identity, so a different Date object holding the same time still
	 * counts as a change and triggers a reload.
	 */
	private void statementDatePropertyChange(PropertyChangeEvent evt)
	{
		if(statementDate.getDate() != sDate)
		{
			sDate = statementDate.getDate();
			handleLoad();
		}
	}

	private void cboBankActionPerformed(ActionEvent evt)
	{
		handleLoad();
	}

	private void radioAllActionPerformed(ActionEvent evt)
	{
		handleLoad();
	}

	private void radioClearedActionPerformed(ActionEvent evt)
	{
		handleLoad();
	}

	private void radioUnclearedActionPerformed(ActionEvent evt)
	{
		handleLoad();
	}

	private void btnCSVActionPerformed(ActionEvent evt)
	{
		// Each export first rebuilds the report from what is on screen at that moment, so it
		// reflects the current sort order and totals.
		prepareReport();
		rpt.saveAsCSV(this);
	}

	private void btnEmailActionPerformed(ActionEvent evt)
	{
		prepareReport();
		rpt.sendByEmail(getDesktopPane());
	}

	private void btnPrintActionPerformed(ActionEvent evt)
	{
		prepareReport();
		rpt.printPDF(false);
	}

	private void btnPreviewActionPerformed(ActionEvent evt)
	{
		prepareReport();
		rpt.previewPDF();
	}
	
	private void prepareReport()
	{
		rpt = new rptBankReconciliation();
		
		// Rows are taken from the table through its sorted model, and the totals are passed as the
		// exact text shown in the fields rather than recomputed.
		rpt.setTableModel(new TableModelFromTable(tableRecTransactions).getSortedModel());
		rpt.addProperty("ClearedBal", txtClearedBalance.getText());
		rpt.addProperty("Uncleared", txtUnclearedTxTotal.getText());
		rpt.addProperty("Total", txtOverallTotal.getText());
		rpt.addProperty("BankAccount", cboBank.getDescription());
	}

	private void mnuOtherActionPerformed(ActionEvent evt)
	{
		handleNew();
	}

	private void mnuCustPaymentActionPerformed(ActionEvent evt)
	{
		// A payment needs a bank account code, so with nothing selected the user is told to pick
		// one and no frame opens.
		if (cboBank.getSelectedItem() == null)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Please select a bank account first!", "Error!");
		}
		else
		ifrmCustomerPayment.newIFrame
				(
					new ProcessPaymentBatch(), 
					cboBank.getBankAccount().getCod(),
					"Y"
				).showMe();
	}

	private void mnuSuppPaymentActionPerformed(ActionEvent evt)
	{
		if (cboBank.getSelectedItem() == null)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Please select a bank account first!", "Error!");
		}
		else
		{
			// The supplier payment frame gets a new empty batch and the selected account code, but
			// unlike the customer payment it gets no extra flag.
			ProcessPurchasePaymentBatch newBatch = new ProcessPurchasePaymentBatch();
			ifrmSupplierPayment.newIFrame(newBatch, cboBank.getBankAccount().getCod()).showMe();
		}
	}

	private void buttonNewActionPerformed(ActionEvent evt)
	{
		// The menu opens at the New button's own top-left corner, measured within the footer
		// panel, so it appears over the button.
		popMnuNew.show(panelFooter, buttonNew.getX(), buttonNew.getY());
	}

	private void formInternalFrameOpened(InternalFrameEvent evt)
	{
	}

	private void btnUpdateActionPerformed(ActionEvent evt)
	{
		// Saving runs through SaveWorker, whose finished step closes the frame, so Save both saves
		// and closes.
		new SaveWorker().start();
	}

	private void jButton5ActionPerformed(ActionEvent evt)
	{
		shutUpShop();
	}

	private void handleNew()
	{
		// A manual entry has to be added to an existing reconciliation, so it is refused until a
		// load has built bankrec.
		if (bankrec == null)
		{
			Helper.msgBoxI(this, "Please select a Bank Account",
					"Bank Account not selected");
			return;
		}

		JournalDetailEntry newEntry = new JournalDetailEntry();
		// The dialog is given an empty entry and the reconciliation's currency; the same entry
		// object is then handed to bankrec, so whatever the dialog sets on it is what gets added.
		dlgJournalNLDetail newDialog = new dlgJournalNLDetail(newEntry, bankrec
				.getCurrency());

		newDialog.showMe(false);
		// The return status is read right after showMe, so this relies on showMe returning only
		// once the dialog is closed; a cancelled dialog adds nothing.
		if (newDialog.getReturnStatus() == dlgJournalNLDetail.RET_OK)
		{
			bankrec.newTransactionFromJournalDetailEntry(newEntry);
		}
	}

	private void handleLoad()
	{
				// construct is called directly rather than through start, so the whole load runs
				// on the thread that called handleLoad, and finished is not called on this path.
				new Load().construct();
	}

	public class Load extends SwingWorker
	{

		public Load()
		{
		}

		public Object construct()
		{
			// With no account selected there is nothing to reconcile; the table, totals and
			// bankrec are left as they were.
			if (cboBank.getSelectedIndex() == -1)
			{
				return null;
			}
			int option = 0;

			if (radioUncleared.isSelected())
			{
				option = BankReconciliation.NEW_UNCLEARED_TRANSACTIONS;
			}
			else if (radioCleared.isSelected())
			{
				option = BankReconciliation.NO_NEW_UNCLEARED_TRANSACTIONS;
			}
			else if (radioAll.isSelected())
			{
				option = BankReconciliation.ALL_TRANSACTIONS;
			}

			// The nominal lookup uses the account code as stored, while the reconciliation is
			// given the code with surrounding spaces trimmed.
			final String nomCode = ((BankAccounts) cboBank.getSelectedItem())
					.getCod();
			final Nominal nom = Nominal.findbyPK(nomCode);

			// Option values follow the radio buttons: Uncleared, Cleared and All.
			// The value stays 0 only if no button is selected, but radioUncleared starts selected
			// inside a ButtonGroup.
			bankrec = new BankReconciliation(nomCode.trim(), option,
					statementDate.getDate());

			// The widget updates are queued to the Swing event thread, so they run after the
			// current event has been handled, while bankrec has already been replaced. The
			// runnable reads the bankrec field when it runs, so if two loads overlap, the model
			// and listeners come from the newer one.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					txtCurrency.setText(nom.getCurrency().getCod());
					transModel = bankrec.getTableModel();
					tableRecTransactions.setModel(transModel);
					// A new sorter is made for each new model, because a sorter is tied to the
					// model it was built with.
					tableRecTransactions.setRowSorter(new TableRowSorter<TableModel>(transModel));
					
					DCSUtils.setTableStandards(tableRecTransactions);
					// Created only after the new model is in the table, since its constructor
					// reads bankrec and its table model and then triggers the first totals
					// refresh.
					new myListeners();
				}
			});
			return null;
		}

		public void finished()
		{
			// Nothing is left to do here, because all the visible work is queued in construct.
			return;
		}
	}

	/**
	 * Saves the current reconciliation and then closes the frame.
	 */
	private class SaveWorker extends SwingWorker
	{
		public Object construct()
		{
			// Saves whatever bankrec holds at this moment, including any clear and unclear changes
			// made through the table and entries added with New.
			bankrec.save();
			return null;
		}
		public void finished()
		{
			// The frame closes once the save has run, so unsaved edits are not kept on screen
			// after Save.
			shutUpShop();
		}
	}

}
