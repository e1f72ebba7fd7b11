/*
 * Builds an internal frame where a user picks a date range or a period range and generates a sales
 * ledger allocations report, shown in a table and as a PDF preview. The constructor builds the
 * Swing components, fills both period combo boxes from one period list with the current period
 * selected, and disables the four output buttons. Generate puts a new rptAllocations in rpt and
 * starts a Process worker. Its nonGui chooses which fetch to run from the pickers and combos, and
 * its postGui loads the report's model into the table and enables print, preview, email and CSV.
 * Those buttons all act on rpt, so they stay disabled until a run has finished.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.rptAllocations;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ifrmAllocationsReport extends DCSInternalFrame
{
    /**
     * Class.toString gives "class " followed by the qualified name. The same string is passed to
     * reuseFrame and returned by getStringKey, so lookup and registration use one key.
     */
    private static final String PAGENAME = ifrmAllocationsReport.class.toString();
    
    private Thread t=null;

    /**
     * Null until the first Generate. The output handlers dereference it without a check, so they
     * must only be reachable after postGui enables their buttons.
     */
    rptAllocations rpt = null;
    
    private beanDatePicker beanDateFrom;
    private beanDatePicker beanDateTo;
    private JButton btnCSV;
    private JButton btnEmail;
    private JButton btnPreview;
    private JButton btnPrint;
    private JButton butCancel;
    private JButton butGenerate;
    private JComboBox cboPeriodFrom;
    private JComboBox cboPeriodTo;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator91;
    private JToolBar jToolBar62;
    private JPanel panelControls;
    private JPanel panelPeriod;
    private JTable tblTable;
    
    /**
     * Private, so newIFrame is the only way to get an instance. The period list is read once here,
     * and later changes to the stored periods do not show until a new frame is built.
     */
    private ifrmAllocationsReport()
    {
        this.initComponents();
        
        Period currentPeriod = Dparams.loadCurrentPeriod();     
        List periods = Period.getUniquePeriodsP("sallocper");
        
        // Each combo gets its own model over its own Vector copy of the list, so choosing a from
        // period does not move the to period.
        DCSComboBoxModel fromModel = new DCSComboBoxModel(new Vector(periods), new HashMap());
        DCSComboBoxModel toModel =   new DCSComboBoxModel(new Vector(periods), new HashMap());
        
        // Both selections are set on the models before they are installed, so the combos first
        // appear already showing the current period.
        fromModel.setSelectedItem(currentPeriod);
        toModel.setSelectedItem(currentPeriod);
        
        cboPeriodFrom.setModel(fromModel);
        cboPeriodTo.setModel(toModel);
        
        // Must run after initComponents, since the buttons it disables are created there.
        this.setupToolbar();
    }
    
    /**
     * Returns the frame that reuseFrame finds under PAGENAME when there is one, and builds a new
     * one only when it returns null.
     */
    public static final ifrmAllocationsReport newIFrame()
    {
        ifrmAllocationsReport frm = (ifrmAllocationsReport) reuseFrame(PAGENAME);
        
        if (frm == null)
             return new ifrmAllocationsReport();
        else
            return frm;
    }

    public String getMenuName()
    {
        return "Allocations Report";
    }

    public String getStringKey()
    {
        return PAGENAME;
    }    
    
    /**
     * All four output buttons call into rpt, which is still null here; postGui is the only place
     * that turns them back on.
     */
    private void setupToolbar()
    {
        btnPrint.setEnabled(false);
        btnPreview.setEnabled(false);
        btnEmail.setEnabled(false);
        btnCSV.setEnabled(false);
    }
    
    /**
     * The content pane is one column: toolbar in row 0, separator in row 1, and jPanel1 in row 2.
     * Only jPanel1 has vertical weight, so it takes all extra height when the frame grows.
     */
    private void initComponents()
    {
        jToolBar62 = new JToolBar();
        btnPrint = new JButton();
        btnPreview = new JButton();
        btnEmail = new JButton();
        btnCSV = new JButton();
        jSeparator91 = new JSeparator();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblTable = new JTable();
        panelPeriod = new JPanel();
        JLabel lblDate = new JLabel();
        JLabel lblDate1 = new JLabel();
        JLabel lblPeriodFrom = new JLabel();
        JLabel lblPeriodTo = new JLabel();
        beanDateFrom = new beanDatePicker();
        beanDateTo = new beanDatePicker();
        cboPeriodFrom = new JComboBox<>();
        cboPeriodTo = new JComboBox<>();
        panelControls = new JPanel();
        butGenerate = new JButton();
        butCancel = new JButton();
        GridBagConstraints gridBagConstraints;

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Sales Ledger Allocations Report");
        setMinimumSize(new Dimension(640, 240));
        setPreferredSize(new Dimension(700, 300));
        jToolBar62.setFloatable(false);
        btnPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif"))); // NOI18N
        btnPrint.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnPrintActionPerformed(evt);
            }
        });

        jToolBar62.add(btnPrint);
        btnPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif"))); // NOI18N
        btnPreview.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnPreviewActionPerformed(evt);
            }
        });

        jToolBar62.add(btnPreview);
        btnEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif"))); // NOI18N
        btnEmail.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnEmailActionPerformed(evt);
            }
        });

        jToolBar62.add(btnEmail);
        btnCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif"))); // NOI18N
        btnCSV.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnCSVActionPerformed(evt);
            }
        });

        jToolBar62.add(btnCSV);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jToolBar62, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator91, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new TitledBorder(null, "Sales Ledger Allocations Report", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 11))); // NOI18N
        jPanel1.setPreferredSize(new Dimension(400, 150));
        jScrollPane1.setPreferredSize(new Dimension(300, 100));
        // Starts with six blank headers and no rows. postGui replaces the model, so the table's
        // real columns come from the report.
        tblTable.setModel(new DefaultTableModel(
                new Object [][]
                {

                },
                new String []
                {
                    "", "", "", "", "", ""
                }
                ));
        jScrollPane1.setViewportView(tblTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Gives the table most of jPanel1's extra height; the period and button panels have no
        // weight and keep their preferred size.
        gridBagConstraints.weighty = 0.8;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        panelPeriod.setLayout(new GridBagLayout());

        // panelPeriod is a four-column grid: date labels in column 0, date pickers in 1, period
        // labels in 2, combos in 3. The "from" controls sit in row 1 and the "to" controls in row
        // 2.
        lblDate.setText("From Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(lblDate, gridBagConstraints);

        lblDate1.setText("To Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(lblDate1, gridBagConstraints);

        lblPeriodFrom.setText("From Period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(lblPeriodFrom, gridBagConstraints);

        lblPeriodTo.setText("To Period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(lblPeriodTo, gridBagConstraints);

        beanDateFrom.setPreferredSize(new Dimension(100, 20));
        // Only the from-date picker is watched, because only the from date decides whether nonGui
        // uses dates or periods. The to-date picker changes nothing here.
        beanDateFrom.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanDateFromPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(beanDateFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(beanDateTo, gridBagConstraints);

        cboPeriodFrom.setMinimumSize(new Dimension(80, 20));
        cboPeriodFrom.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(cboPeriodFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelPeriod.add(cboPeriodTo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        jPanel1.add(panelPeriod, gridBagConstraints);

        butGenerate.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png"))); // NOI18N
        butGenerate.setText("Generate");
        butGenerate.setHorizontalAlignment(SwingConstants.LEFT);
        // Generate listens for mouseClicked rather than an action. Swing still delivers mouse
        // events to a disabled button, which is why butGenerateMouseClicked tests isEnabled
        // itself. Keyboard activation of the button starts nothing.
        butGenerate.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                butGenerateMouseClicked(evt);
            }
        });
        panelControls.add(butGenerate);

        butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png"))); // NOI18N
        butCancel.setText("Cancel");
        butCancel.setHorizontalAlignment(SwingConstants.LEFT);
        butCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                butCancelActionPerformed(evt);
            }
        });
        panelControls.add(butCancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        jPanel1.add(panelControls, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

    /**
     * Reacts only to the "Date" property. A null from date enables both combos and any set date
     * disables them. This matches nonGui, where a from date takes priority over the periods.
     */
    private void beanDateFromPropertyChange(PropertyChangeEvent evt)
    {
        boolean enableCombo = false;

        if ("Date".equals(evt.getPropertyName()))
        {
            if(null == beanDateFrom.getDate())
                enableCombo = true;
            
            cboPeriodFrom.setEnabled(enableCombo);
            cboPeriodTo.setEnabled(enableCombo);
        }
    }

    /**
     * Like the email, print and preview handlers below, this assumes postGui has already given rpt
     * a filled report.
     */
    private void btnCSVActionPerformed(ActionEvent evt)
    {
        rpt.saveAsCSV(this);
    }

    private void btnEmailActionPerformed(ActionEvent evt)
    {
        // Passes the desktop pane rather than this frame, unlike the CSV handler, which passes the
        // frame itself.
        rpt.sendByEmail(this.getDesktopPane());
    }

    private void btnPreviewActionPerformed(ActionEvent evt)
    {
        handlePreview();
    }

    private void btnPrintActionPerformed(ActionEvent evt)
    {
        rpt.printPDF(false);
    }

    /**
     * Closes the frame through setClosed. If a listener vetoes the close, the exception is
     * swallowed and the frame stays open with no message.
     */
    private void butCancelActionPerformed(ActionEvent evt)
    {
        shutUpShop();
    }

    /**
     * Each click that gets past the isEnabled check replaces rpt with a new report before the
     * worker starts.
     */
    private void butGenerateMouseClicked(MouseEvent evt)
    {
        String period = "";
        ResultSet rsDparams = null;
        // rpt must be assigned before the worker is made, because the worker keeps it as the
        // report it fills and shows. The button stays disabled until nonGui has finished with it.
        if (!butGenerate.isEnabled())
            return;
        butGenerate.setEnabled(false);
        rpt = new rptAllocations();

        // The worker runs its own steps; this method returns at once and the frame stays
        // responsive while allocations are fetched.
        new Process().go();
    }

    private void shutUpShop()
    {
        try
        {
            this.setClosed(true);
        }
        catch (PropertyVetoException e)
        {
        }
    }

    /**
     * Fixed preview size of 700 by 900, used both by the Preview button and automatically at the
     * end of each run.
     */
    private void handlePreview()
    {
        rpt.previewPDF(700, 900);
    }
    
    /**
     * Inner worker class, so it reads the pickers, combos and buttons of the enclosing frame
     * directly. It keeps its own report in myRpt.
     */
    class Process extends DCSSwingWorker
    {
        /** The report this run fills and shows, whatever a later Generate puts in rpt. */
        private final rptAllocations myRpt = rpt;

        public Process()
        {
            // Passes true to the DCSSwingWorker constructor.
            super(true);
        }
        
        /**
         * Branches are tested in order. First, all four inputs empty gives the current period as
         * both ends. Since the combos start on the current period, this happens only when both
         * combos have no selection. Second, a set from date D gives getAllocations(D, D2) with a
         * to date D2, or getAllocations(D, D) without one. Otherwise the combos are used, and a to
         * date entered without a from date is ignored.
         */
        @Override
        public Void nonGui()
        {
            String period = "";
            setNote("Getting allocations...");
            if  (beanDateFrom.getDate() == null &&
                 beanDateTo.getDate() == null &&
                 cboPeriodFrom.getSelectedItem() == null &&
                 cboPeriodTo.getSelectedItem() == null)
            {
                setProgress(25);
                this.setIndeterminate(true);
                // Uses Dparams.getCurrentPeriod, while the constructor's default selection comes
                // from Dparams.loadCurrentPeriod.
                Period p = Dparams.getCurrentPeriod();
                myRpt.getPeriodAllocations(p,p);
                this.setIndeterminate(false);
                setProgress(50);
            }
            else if(beanDateFrom.getDate() != null)
            {
                setProgress(25);
                java.util.Date fromDate = beanDateFrom.getDate();
                if(beanDateTo.getDate() != null)
                {
                    java.util.Date toDate = beanDateTo.getDate();
                    this.setIndeterminate(true);
                    myRpt.getAllocations(fromDate, toDate);
                    this.setIndeterminate(false);
                    setProgress(50);
                }
                else
                {
                    this.setIndeterminate(true);
                    myRpt.getAllocations(fromDate, fromDate);
                    this.setIndeterminate(false);
                    setProgress(50);
                }
            }
            else
            {
                // A null from period skips the fetch entirely. Progress still jumps to 100 and
                // postGui still runs against the empty report.
                Period pFrom = (Period)cboPeriodFrom.getSelectedItem();
                Period pTo = (Period) cboPeriodTo.getSelectedItem();
                if (pFrom != null)
                {
                    if (pTo != null)
                    {
                        // This branch sets progress straight to 50, skipping the 25 step that the
                        // other branches use.
                        setProgress(50);
                        this.setIndeterminate(true);
                        myRpt.getPeriodAllocations(pFrom, pTo);
                        this.setIndeterminate(false);
                    }
                    else
                    {    
                        setProgress(50);
                        this.setIndeterminate(true);
                        myRpt.getPeriodAllocations(pFrom, pFrom);
                        this.setIndeterminate(false);
                    }
                }
            }
            // Reached after every branch, including the one that fetched nothing, so Generate is
            // always given back when nonGui returns normally.
            setProgress(100);
            butGenerate.setEnabled(true);
            return null;
        }

        /** A failed fetch gives Generate back, as a finished one does. */
        @Override
        public void finishedWithErrors()
        {
            butGenerate.setEnabled(true);
        }
        
        /**
         * Runs after nonGui finishes. It makes this run's report rpt again, as the output buttons
         * act on rpt, then swaps in the report's model, hides column 0 and
         * right-aligns columns 7 and 8. So the model from rptAllocations must have at least nine
         * columns, or getColumn throws.
         */
        public void postGui()
        {
            rpt = myRpt;
            // The table now shows the report's model in place of the blank six-column model built
            // by initComponents.
            tblTable.setModel(rpt.getTableModel());
            // Called after the table has taken the report's model, so anything it builds is
            // produced from the fetched allocations.
            rpt.produceDepotModel();
            // Column 0 stays in the model but is hidden from the view.
            DCSUtils.hideColumn(tblTable, 0);
            TableColumn column = null;
            
            CellAlignment rend = new CellAlignment();
            
            // One CellAlignment instance is shared by columns 7 and 8. Each column is passed to
            // setValue before that column's renderer is set.
            column = tblTable.getColumnModel().getColumn(7);
            rend.setValue(column);
            column.setCellRenderer(rend);

            column = tblTable.getColumnModel().getColumn(8);
            rend.setValue(column);
            column.setCellRenderer(rend);
            
            // Opens the preview automatically before the output buttons are enabled, so every
            // successful run ends with the PDF on screen.
            handlePreview();            
            btnPrint.setEnabled(true);
            btnPreview.setEnabled(true);
            btnEmail.setEnabled(true);
            btnCSV.setEnabled(true);
            
            column = null;
            rend = null;            
        }
    }
    /**
     * Makes the same branch choice as Process.nonGui, but with no progress updates. It fills rpt
     * directly rather than a captured report and runs on the calling thread.
     */
    private void process()
    {
        String period = "";
        
        // Same first case as nonGui: with no dates and no selected periods, the report covers only
        // the current period.
        if  (beanDateFrom.getDate() == null &&
             beanDateTo.getDate() == null &&
             cboPeriodFrom.getSelectedItem() == null &&
             cboPeriodTo.getSelectedItem() == null)
        {
            Period p = Dparams.getCurrentPeriod();
            rpt.getPeriodAllocations(p,p);
        }
        else if(beanDateFrom.getDate() != null)
        {
            java.util.Date fromDate = beanDateFrom.getDate();
            if(beanDateTo.getDate() != null)
            {
                java.util.Date toDate = beanDateTo.getDate();
                rpt.getAllocations(fromDate, toDate);
            }
            else
            {
                rpt.getAllocations(fromDate, fromDate);
            }
        }
        else
        {
            Period pFrom = (Period)cboPeriodFrom.getSelectedItem();
            Period pTo = (Period) cboPeriodTo.getSelectedItem();
            // As in nonGui, a null from period leaves the report unfilled, and a null to period
            // makes the range that single period.
            if (pFrom != null)
            {
                if (pTo != null)
                {
                    rpt.getPeriodAllocations(pFrom, pTo);
                }
                else
                {    
                    rpt.getPeriodAllocations(pFrom, pFrom);
                }
            }
        }
    }
}
