/*
 * Swing internal frame that collects aged-debt filter choices (depot, account type, a balance
 * amount with a comparison operator, and whether to exclude zero balances) and runs an
 * rptAgedDebtAcGroup report with them. Generate goes through handleOK, which checks the amount and
 * turns the combo choices into codes, then threadedReport, which starts doReport on a new thread
 * and shows a DlgCancel dialog. On success doReport enables the print, preview, email and CSV
 * toolbar buttons, which act on the report held in rpt. When the worker finishes it closes the
 * dialog through the Swing event queue, and cancel asks the current report to stop.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.rptAgedDebtAcGroup;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DlgCancel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ifrmAgedDebtAC 
	extends DCSInternalFrame
	implements Cancellable
{
	//---------------------------------------------<Class Level Variables>---------------------------------//
	private DCSComboBoxModel
		dcs_cboDepot = new DCSComboBoxModel();
	
	/**
	 * Class.toString() gives "class " followed by the fully qualified name; used as the key for
	 * reuseFrame and returned by getStringKey.
	 */
	private static String PAGENAME = ifrmAgedDebtAC.class.toString();
	
	/**
	 * The most recently generated report; the export buttons and cancel act on whatever this holds
	 * when they run.
	 */
	rptAgedDebtAcGroup rpt = null;
	/**
	 * Worker thread that runs doReport; replaced on each Generate.
	 */
	private Thread t  = null;
	/**
	 * Progress dialog shared between threadedReport, which creates it, and the event-queue task in
	 * doReport, which disposes it and sets it back to null.
	 */
	private DlgCancel dlgCancel=null;

    /** Creates new form ifrmAgedDebtAC */
    private ifrmAgedDebtAC() 
    {
    	// Order matters: initComponents creates the widgets that loadCombos and setupToolbar then
    	// configure.
    	super();
        initComponents();
        loadCombos();
        setupToolbar();
		setPreferredSize(640, 300);
    }
    
    /**
     * Instances come only from here since the constructor is private; a frame found by reuseFrame
     * under PAGENAME is returned, and a new one is built only when that lookup gives null.
     */
    public static final ifrmAgedDebtAC newIFrame()
	{
		ifrmAgedDebtAC frm = (ifrmAgedDebtAC)reuseFrame(PAGENAME);
		if (frm == null)
		{
			return new ifrmAgedDebtAC();
		}
		else
		{
			return frm;
		}
	}
    
    public String getMenuName()
	{
		return "Aged Debt Analyis";
	}
	
    public String getStringKey()
	{
		return PAGENAME;
	}
	
	/**
	 * Export buttons start disabled because rpt is still null; doReport enables them once a report
	 * reports ok().
	 */
	private void setupToolbar()
	{
		btnPrint.setEnabled(false);
		btnPreview.setEnabled(false);
		btnEmail.setEnabled(false);
		btnCSV.setEnabled(false);
	}
	
	private void loadCombos()
	{
		dcs_cboDepot = Depot.getCBM(); 
		// "All Depots" goes in at index 0 with an Integer value of -1, not a Depot, so handleOK
		// leaves the depot id at -1 when this entry is chosen.
		dcs_cboDepot.insertElementAt("All Depots", new Integer(-1), 0);
		cboDepot.setModel(dcs_cboDepot);
		
		// Selects "All Depots" as the default filter.
		cboDepot.setSelectedIndex(0);
		
	}
	
    /** This method is called from within the constructor to
     * initialize the form().
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        panelReportDetails = new JPanel();
        lblDepot = new JLabel();
        txtADAmount = new JTextField();
        cboADAccountType = new JComboBox();
        cboOperator = new JComboBox();
        lblAccountType = new JLabel();
        cboDepot = new JComboBox();
        lblAccountBalance = new JLabel();
        chk_ZeroBalance = new JCheckBox();
        panelControls = new JPanel();
        cmdADCreate = new JButton();
        jToolBar62 = new JToolBar();
        btnPrint = new JButton();
        btnPreview = new JButton();
        btnEmail = new JButton();
        btnCSV = new JButton();
        jSeparator91 = new JSeparator();

        // Content pane rows: toolbar at gridy 0, separator at gridy 1, report panel at gridy 3;
        // the panel itself uses rows 0 to 4 for depot, account type, balance, the zero-balance
        // checkbox and the Generate button.
        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setTitle("Aged Debt Analysis Report");
        setMinimumSize(new Dimension(640, 240));
        setPreferredSize(new Dimension(700, 300));

        panelReportDetails.setLayout(new GridBagLayout());

        panelReportDetails.setBorder(new TitledBorder("Report Details"));
        panelReportDetails.setMaximumSize(new Dimension(600, 180));
        panelReportDetails.setMinimumSize(new Dimension(600, 180));
        panelReportDetails.setPreferredSize(new Dimension(600, 180));
        lblDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepot.setText("Depot");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        panelReportDetails.add(lblDepot, gridBagConstraints1);

        txtADAmount.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtADAmount.setText("0.00");
        txtADAmount.setMaximumSize(new Dimension(4, Integer.MAX_VALUE));
        txtADAmount.setMinimumSize(new Dimension(80, 20));
        txtADAmount.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 0);
        panelReportDetails.add(txtADAmount, gridBagConstraints1);

        cboADAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
        // handleOK maps these by index, not by text: 0 to "B", 1 to "A", anything else to "C".
        cboADAccountType.setModel(new DefaultComboBoxModel(new String[] { "Both", "Account", "Cash" }));
        cboADAccountType.setMinimumSize(new Dimension(80, 24));
        cboADAccountType.setPreferredSize(new Dimension(80, 24));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
        panelReportDetails.add(cboADAccountType, gridBagConstraints1);

        cboOperator.setFont(new Font("Dialog", Font.PLAIN, 11));
        // handleOK matches these exact strings to SQL-style operators, so renaming an entry here
        // changes what it produces.
        cboOperator.setModel(new DefaultComboBoxModel(new String[] { "Greater Than or Equal To", "Equal To", "Less Than or Equal To" }));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
        panelReportDetails.add(cboOperator, gridBagConstraints1);

        lblAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAccountType.setText("Account Type");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        panelReportDetails.add(lblAccountType, gridBagConstraints1);

        cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepot.setMinimumSize(new Dimension(170, 24));
        cboDepot.setPreferredSize(new Dimension(170, 24));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
        panelReportDetails.add(cboDepot, gridBagConstraints1);

        lblAccountBalance.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAccountBalance.setText("Account Balance");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        panelReportDetails.add(lblAccountBalance, gridBagConstraints1);

        chk_ZeroBalance.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Checked by default, so zero balances are excluded unless the user clears it.
        chk_ZeroBalance.setSelected(true);
        chk_ZeroBalance.setText("Exclude Zero Balances");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 6, 6, 0);
        panelReportDetails.add(chk_ZeroBalance, gridBagConstraints1);

        panelControls.setLayout(new GridBagLayout());

        cmdADCreate.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmdADCreate.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
        cmdADCreate.setText("Generate");
        cmdADCreate.setBorder(new BevelBorder(BevelBorder.RAISED,Color.white, Color.gray,null,null));
        cmdADCreate.setMaximumSize(new Dimension(80, 20));
        cmdADCreate.setMinimumSize(new Dimension(80, 20));
        cmdADCreate.setPreferredSize(new Dimension(80, 20));
        // Generate runs handleOK, which validates input before anything is started.
        cmdADCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdADCreateActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 28;
        gridBagConstraints1.ipady = 10;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        panelControls.add(cmdADCreate, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 3;
        panelReportDetails.add(panelControls, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(panelReportDetails, gridBagConstraints1);

        jToolBar62.setFloatable(false);
        btnPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });

        jToolBar62.add(btnPrint);

        btnPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        btnPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPreviewActionPerformed(evt);
            }
        });

        jToolBar62.add(btnPreview);

        btnEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        btnEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEmailActionPerformed(evt);
            }
        });

        jToolBar62.add(btnEmail);

        btnCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        btnCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCSVActionPerformed(evt);
            }
        });

        jToolBar62.add(btnCSV);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jToolBar62, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator91, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void btnCSVActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_btnCSVActionPerformed
         // Saves the last generated report as CSV; only reachable after doReport has set rpt and
         // enabled the button.
         rpt.saveAsCSV(this);
    }//GEN-LAST:event_btnCSVActionPerformed

    private void btnEmailActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_btnEmailActionPerformed
        // Emails the current report, passing the desktop pane as the parent for whatever the
        // report shows.
        rpt.sendByEmail(getDesktopPane());
    }//GEN-LAST:event_btnEmailActionPerformed

    private void btnPreviewActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_btnPreviewActionPerformed
        rpt.previewPDF();
    }//GEN-LAST:event_btnPreviewActionPerformed

    private void btnPrintActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_btnPrintActionPerformed
        // Prints the current report's PDF with false as its only argument.
        rpt.printPDF(false);
    }//GEN-LAST:event_btnPrintActionPerformed

    private void cmdADCreateActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_cmdADCreateActionPerformed
        handleOK();
    }//GEN-LAST:event_cmdADCreateActionPerformed

    /**
     * Closes this frame; a PropertyVetoException from a listener is swallowed, leaving the frame
     * open.
     */
    private void shutUpShop()
    {
	    try
	    {
	    	setClosed(true);
	    }
		catch (java.beans.PropertyVetoException e){}
    }

    private void handleOK()
    {
	    String ls_Operator = "";
        
	    // A text of only spaces passes this check but fails parsing below and lands in the
	    // NumberFormatException branch.
	    if (! txtADAmount.getText().equals(""))
	    {
	        String ls_Text = txtADAmount.getText();
        	
	        try
	        {
	            // Accepts any Double-parsable text, e.g. "150" gives 150.0 and "-20.5" gives
	            // -20.5; "abc" throws and resets the field to 0.00.
	            double dbl_Amount = (new Double(ls_Text)).doubleValue();
        	    
	            // Example: "Equal To" selected leaves ls_Operator as "="; each check is separate,
	            // so the last matching string wins.
	            if (cboOperator.getSelectedItem().toString().equals("Greater Than or Equal To"))
	            {
	                ls_Operator = ">=";
	            }
	            if (cboOperator.getSelectedItem().toString().equals("Equal To"))
	            {
	                ls_Operator = "=";
	            }
	            if (cboOperator.getSelectedItem().toString().equals("Less Than or Equal To"))
	            {
	                ls_Operator = "<=";
	            }
	            if (cboOperator.getSelectedItem().toString().equals("Not Equal To"))
	            {
	                ls_Operator = "<>";
	            }
        	               	
	            String ls_ACType = "";
	            // With index 2 ("Cash") selected the default branch gives "C"; an index of -1
	            // would also fall to "C".
	            switch (cboADAccountType.getSelectedIndex())
	            {
                	case 0: 
                	    ls_ACType = "B";
                	    break;
                	    
                	case 1: 
                	    ls_ACType = "A";
                	    break;
                	
                	default:
                	    ls_ACType = "C";
                	break;
	            }
        	    
        	    
	            int i = -1;
        		
        		// The selected entry's stored value; only a Depot yields a real depot id, so "All
        		// Depots" keeps i at -1.
        		Object obj = dcs_cboDepot.getSelectedShadow();
        		
        		if(obj instanceof Depot)
        		{
        			i = ((Depot)obj).getAcdepot();
        			
        		}
        		
        		// Mirrors the checkbox: checked passes true, unchecked passes false.
        		boolean exclZero = true;
        		
        		if(chk_ZeroBalance.isSelected())
        			exclZero = true;
        		else
        			exclZero = false;
        		
        		// Hands the parsed values to the background run; handleOK returns once
        		// threadedReport returns.
        		this.threadedReport(dbl_Amount, ls_Operator, ls_ACType, i, exclZero);
	        }
	        catch(NumberFormatException n)
	        {
	            // Resets the cursor before the error dialog so the user is not left with a busy
	            // pointer.
	            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            JOptionPane.showMessageDialog(this, "Debt Amount value entered is invalid.");
	            txtADAmount.setText("0.00");
	        }
	    }
	    else
	    {
	        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        JOptionPane.showMessageDialog(this,"Cannot generate Aged Debt Account Group Analysis Report. \n No Debt Amount has been entered");
	    }
    }
    
    
    
    /**
     * Runs on the worker thread started by threadedReport; Generate is disabled for the run and
     * re-enabled in finally, whether the report succeeds, fails or throws.
     */
    private void doReport(double dbl_Amount, String ls_Operator, String ls_ACType, int depot, boolean exclZero)
    {
        try
        {
            cmdADCreate.setEnabled(false); 
            
			// A new report object replaces rpt each time, so exports and cancel then act on this
			// run.
			rpt = new rptAgedDebtAcGroup();
	        rpt.agedDebt(dbl_Amount, ls_Operator, ls_ACType, depot, exclZero);
        	// When ok() is false no message appears and the export buttons keep their earlier
        	// state.
        	if(rpt.ok())
        	{
        	    btnPrint.setEnabled(true);
        	    btnPreview.setEnabled(true);
        	    btnEmail.setEnabled(true);
        	    btnCSV.setEnabled(true);
            	
        	    JOptionPane.showMessageDialog(this,"Report Generated");
        	}
		}
        catch(Exception te)
        {
            // Any exception from building the report is logged and shown with the frame as parent,
            // and the finally block still runs.
            Helper.errorMessageLogged(this, te, "Error running Report");
        }
        finally
        {
            // The close is queued on the Swing event thread so it runs only after threadedReport
            // has called show().
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Checks for null so a second run of this task, or a dialog already cleared,
                    // does nothing.
                    if(dlgCancel!=null)
                    {
                        dlgCancel.dispose();
                        dlgCancel=null;
                    }
                }
            });

            cmdADCreate.setEnabled(true);
        }
        
    }
    
    /**
     * Arguments are final so the anonymous Runnable can capture them for doReport.
     */
    private void threadedReport(final double dbl_Amount, final String ls_Operator, final String ls_ACType, final int depot, final boolean exclZero)
    {
        t = new Thread(new Runnable()
        {
            public void run()
            {
                doReport(dbl_Amount, ls_Operator, ls_ACType, depot, exclZero);
            }
        });

        // The dialog is assigned before t.start(), so the worker's finally block sees it and can
        // dispose it.
        dlgCancel=new DlgCancel(this);
        dlgCancel.setLocationRelativeTo(this);
        t.start();
        // Shown after the thread starts; doReport's close request is queued on the event thread
        // and runs after this call.
        dlgCancel.show();
        // Prints to standard output once show() returns.
        System.out.println("Stopping Report");

    }
    //------------------------------------------------<Cancellable Interface>------------//

    
    public void cancel()
    {
        
	  // Cancellable hook: asks the current report to stop; does nothing before any report has been
	  // created.
	  if(rpt!=null) rpt.stop();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCSV;
    private JButton btnEmail;
    private JButton btnPreview;
    private JButton btnPrint;
    private JComboBox cboADAccountType;
    private JComboBox cboDepot;
    private JComboBox cboOperator;
    private JCheckBox chk_ZeroBalance;
    private JButton cmdADCreate;
    private JSeparator jSeparator91;
    private JToolBar jToolBar62;
    private JLabel lblAccountBalance;
    private JLabel lblAccountType;
    private JLabel lblDepot;
    private JPanel panelControls;
    private JPanel panelReportDetails;
    /**
     * Holds the debt amount as text; starts and is reset to "0.00", and handleOK parses it as a
     * double.
     */
    private JTextField txtADAmount;
    // End of variables declaration//GEN-END:variables
    
}
