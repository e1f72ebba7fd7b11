/*
 * A Swing internal frame that lets the user pick a start period, a finish period and a department,
 * then builds a stock reconciliation table and shows it. The Show Results button, by click or key,
 * runs ShowReport, which checks both periods and calls threadProcess. threadProcess starts a
 * worker thread running doProcess and shows a DlgCancel dialog. doProcess gets a table model from
 * rptStockReconciliation.getTableModel and installs it on the event thread as dtm, which the
 * print, preview, email and CSV actions later hand to a new report object. DisplayData is a second
 * route that queries stock_movement directly for a range of departments and appends the rows to
 * dtm.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DlgCancel;
import ie.galrirel.common.Period;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Instances come only from newIFrame because the constructor is private; the Cancellable hook lets
 * a running report be told to stop through rptStockReconciliation.stopped.
 */
public class jifEnquiryStockReconciliation extends DCSInternalFrame implements Cancellable
{
    /** The key that identifies this JInternalFrame object
     */

    private static final String PAGENAME = "ie.galrirel.accounts.stock.jifEnquiryStockReconciliation";

    /**
     * Needed global variables for this class
     */

    protected DCSTableModel dtm = new DCSTableModel();
    /**
     * Model behind the department combo. ShowReport casts its selected shadow value to Integer and
     * passes it on as the department number for the report.
     */
    private DCSComboBoxModel thisDeptFrom;
    /**
     * Worker thread of the most recent report run; each press of Show Results replaces it with a
     * new thread.
     */
    private Thread t = null;
    /**
     * Set by threadProcess just before the worker starts. It is disposed and cleared on the event
     * thread when doProcess finishes, and the null check there keeps a second clean-up from
     * failing.
     */
    private DlgCancel dlgCancel = null;

    /**
     * Start and finish periods each get their own model because a JComboBox keeps its selection in
     * its model, so a shared model would move both combos together.
     */
    private DCSComboBoxModel modelStart;

    private DCSComboBoxModel modelFinish;
    private JButton but_CSV;
    private JButton but_Close;
    private JButton but_Email;
    private JButton but_Preview;
    private JButton but_Print;
    private JButton but_ShowReport;
    private JComboBox cbo_DeptFrom;
    private JComboBox cbxPeriodFinish;
    private JComboBox cbxPeriodStart;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lbl_DeptStart;
    private JLabel lbl_PeriodFinish;
    private JLabel lbl_PeriodStart;
    private JLabel lbl_Result;
    private JLabel lbl_ResultsLabel;
    private JToolBar tbar;
    private JTable tbl_Display;

    /**
     * Constructor  -
     * InitComponents is called and the period and department models are set.
     */

    private jifEnquiryStockReconciliation()
    {
        // Initialize Values

        initComponents();

        // Both lists are built around the current period, but each call returns a separate model
        // instance.
        modelStart = Period.getPeriods(DparamsDB.getCurrentPeriod().toString());
        modelFinish = Period.getPeriods(DparamsDB.getCurrentPeriod().toString());

        cbxPeriodStart.setModel(modelStart);
        cbxPeriodFinish.setModel(modelFinish);

        // The department list comes from Department.getComboModel. The first entry is then
        // selected so ShowReport always has a selection to read; JComboBox.setSelectedIndex(0)
        // throws IllegalArgumentException when the model is empty, so at least one department must
        // exist.
        thisDeptFrom = Department.getComboModel();
        cbo_DeptFrom.setModel(thisDeptFrom);
        cbo_DeptFrom.setSelectedIndex(0);
    }

    /**
     * Factory for the frame; each call builds a new frame with fresh combo models and an empty
     * dtm.
     */
    public static jifEnquiryStockReconciliation newIFrame()
    {
        return new jifEnquiryStockReconciliation();
    }

    /**
     * getStringKey returns the key that identifies this JInternalFrame
     * @return PAGENAME
     */

    public String getStringKey()
    {
        return PAGENAME;
    }

    /**
     * getMenuName returns the display name of the DCSInternalFrame.
     * @return String Enquiry Stock Reconciliation
     */

    public String getMenuName()
    {
        return "Enquiry Stock Reconciliation";
    }

    /**
     * Zero-pads a numeric code to three digits: "7" gives "007", " 42 " gives "042" after trim,
     * and "123" stays "123". A value of 1000 or more matches none of the three branches and gives
     * an empty string. Non-numeric input makes new Integer throw NumberFormatException.
     */
    private String CleanDeptCode(String asCode)
    {
        /*
         * This code will return a valid 3 character Department Code after being parsed
         * a 1,2 or 3 character department code
         */

        Integer tmp = new Integer(asCode.trim());
        int i = tmp.intValue();
        StringBuffer sb = null;

        sb = new StringBuffer();

        if (i < 10)
             sb.append("00").append(i);

        if (i >= 10 && i < 100)
             sb.append("0").append(i);

        if (i >= 100 && i < 1000)
             sb.append(i);

        String lsCode = sb.toString();
        sb = null;
        return lsCode;
    }

    /**
     * Called by doProcess after a new model is installed. Columns 4 to 11 get a fixed 75-pixel
     * width and the shared CellAlignment renderer, then two columns are dropped from the view.
     * JTable.removeColumn only changes the view, so dtm and every report built from it still hold
     * all of the data.
     */
    private void columnAlignTable()
    {
        /*
         * This method sets the table column alignment and size
         */

        TableColumn column = null;
        CellAlignment rend = new CellAlignment();

        // Widths are set before any removal, so indices 4 to 11 here refer to the view as the new
        // model created it.
        column = tbl_Display.getColumnModel().getColumn(4);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(5);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(6);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(7);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(8);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(9);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(10);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        column = tbl_Display.getColumnModel().getColumn(11);
        column.setMinWidth(75);
        column.setMaxWidth(75);
        rend.setValue(column);
        column.setCellRenderer(rend);

        /*
         * Removed two columns that are not needed
         */

        column = tbl_Display.getColumnModel().getColumn(0);
        tbl_Display.removeColumn(column);

        column = tbl_Display.getColumnModel().getColumn(11);
        tbl_Display.removeColumn(column);

        column = null;
        rend = null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents()
    {
        jPanel1 = new JPanel();
        but_ShowReport = new JButton();
        lbl_PeriodStart = new JLabel();
        lbl_PeriodFinish = new JLabel();
        lbl_DeptStart = new JLabel();
        cbo_DeptFrom = new JComboBox<>();
        cbxPeriodStart = new JComboBox<>();
        cbxPeriodFinish = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tbl_Display = new JTable();
        lbl_ResultsLabel = new JLabel();
        lbl_Result = new JLabel();
        tbar = new JToolBar();
        but_Print = new JButton();
        but_Preview = new JButton();
        but_Email = new JButton();
        but_CSV = new JButton();
        jSeparator1 = new JSeparator();
        but_Close = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Enquiry - Stock Reconciliation");
        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new TitledBorder("Search Range"));
        but_ShowReport.setIcon(new ImageIcon(getClass()
                .getResource("/ie/galrirel/icons/16x16/shadow/results.png")));

        but_ShowReport.setText("Show Results");
        but_ShowReport.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        but_ShowReport.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_ShowReportActionPerformed(evt);
                }
            });

        // Any key pressed while the button has focus starts a report, not only Enter.
        but_ShowReport.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent evt)
                {
                    but_ShowReportKeyPressed(evt);
                }
            });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 9;
        gridBagConstraints.insets = new Insets(10, 30, 0, 0);
        jPanel1.add(but_ShowReport, gridBagConstraints);

        lbl_PeriodStart.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_PeriodStart.setText("Period Start :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 4;
        jPanel1.add(lbl_PeriodStart, gridBagConstraints);

        lbl_PeriodFinish.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_PeriodFinish.setText("Period Finish :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 4;
        jPanel1.add(lbl_PeriodFinish, gridBagConstraints);

        lbl_DeptStart.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_DeptStart.setHorizontalAlignment(SwingConstants.RIGHT);
        lbl_DeptStart.setText("Department :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 11;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        jPanel1.add(lbl_DeptStart, gridBagConstraints);

        cbo_DeptFrom.setFont(new Font("Dialog", Font.PLAIN, 11));
        cbo_DeptFrom.setMinimumSize(new Dimension(200, 20));
        cbo_DeptFrom.setPreferredSize(new Dimension(200, 20));
        cbo_DeptFrom.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    cbo_DeptFromActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(cbo_DeptFrom, gridBagConstraints);

        cbxPeriodStart.setBackground(new Color(255, 255, 204));
        cbxPeriodStart.setMinimumSize(new Dimension(120, 20));
        cbxPeriodStart.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(cbxPeriodStart, gridBagConstraints);

        cbxPeriodFinish.setBackground(new Color(255, 255, 204));
        cbxPeriodFinish.setMinimumSize(new Dimension(120, 20));
        cbxPeriodFinish.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel1.add(cbxPeriodFinish, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.insets = new Insets(8, 10, 0, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        jScrollPane1.setViewportView(tbl_Display);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the table's scroll pane has weights, so it alone takes the extra space when the
        // frame is resized.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        lbl_ResultsLabel.setText("Results :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        getContentPane().add(lbl_ResultsLabel, gridBagConstraints);

        // DisplayData replaces this with the number of rows in the table.
        lbl_Result.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 23;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        getContentPane().add(lbl_Result, gridBagConstraints);

        tbar.setFloatable(false);
        but_Print.setIcon(new ImageIcon(getClass()
                .getResource("/toolbarButtonGraphics/general/Print16.gif")));
        but_Print.setToolTipText("Print Report");
        but_Print.setBorder(null);
        but_Print.setBorderPainted(false);
        but_Print.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_PrintActionPerformed(evt);
                }
            });

        tbar.add(but_Print);

        but_Preview.setIcon(new ImageIcon(getClass()
                .getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        but_Preview.setToolTipText("Preview Report");
        but_Preview.setBorder(null);
        but_Preview.setBorderPainted(false);
        but_Preview.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_PreviewActionPerformed(evt);
                }
            });

        tbar.add(but_Preview);

        but_Email.setIcon(new ImageIcon(getClass()
                .getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        but_Email.setToolTipText("Email Report");
        but_Email.setBorder(null);
        but_Email.setBorderPainted(false);
        but_Email.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_EmailActionPerformed(evt);
                }
            });

        tbar.add(but_Email);

        but_CSV.setIcon(new ImageIcon(getClass()
                .getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        but_CSV.setToolTipText("Save Report to Comma Seperated File");
        but_CSV.setBorder(null);
        but_CSV.setBorderPainted(false);
        but_CSV.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_CSVActionPerformed(evt);
                }
            });

        tbar.add(but_CSV);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Large internal padding on the toolbar and, below, on the separator widens them, and that
        // padding sets the width pack gives the frame.
        gridBagConstraints.ipadx = 596;
        gridBagConstraints.insets = new Insets(0, -2, 0, 0);
        getContentPane().add(tbar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 730;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        getContentPane().add(jSeparator1, gridBagConstraints);

        but_Close.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));

        but_Close.setText("Close");
        but_Close.setBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        but_Close.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    but_CloseActionPerformed(evt);
                }
            });

        // As with Show Results, any key pressed on Close disposes the frame.
        but_Close.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent evt)
                {
                    but_CloseKeyPressed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 23;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(but_Close, gridBagConstraints);

        // Sizes the frame to the preferred sizes of the layout just built.
        pack();
    }

    /**
     * Each export action builds a new rptStockReconciliation over whatever dtm holds at that
     * moment: the model from the last finished run, or the initial empty DCSTableModel if no run
     * has completed.
     */
    private void but_CSVActionPerformed(ActionEvent evt)
    {
        /*
         * Send the report to a CSV saveAs dialog
         */

        rptStockReconciliation rpt = new rptStockReconciliation();
        rpt.setTableModel(dtm);
        rpt.saveAsCSV(this);
        rpt = null;
    }

    private void but_EmailActionPerformed(ActionEvent evt)
    {
        /*
         * Send the report via Email
         */

        rptStockReconciliation rpt = new rptStockReconciliation();
        rpt.setTableModel(dtm);
        rpt.sendByEmail(this.getDesktopPane());
        rpt = null;
    }

    private void but_PrintActionPerformed(ActionEvent evt)
    {
        /*
         * Create a Report and send it straight to the printer
         */

        rptStockReconciliation rpt = new rptStockReconciliation();
        rpt.setTableModel(dtm);
        rpt.printPDF(false);
        rpt = null;
    }

    private void but_PreviewActionPerformed(ActionEvent evt)
    {
        /*
         * Create a Report but send it to a PDF viewer first
         */

        rptStockReconciliation rpt = new rptStockReconciliation();
        rpt.setTableModel(dtm);
        rpt.previewPDF(697, 920);
        rpt = null;
    }

    private void but_CloseActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    private void but_CloseKeyPressed(KeyEvent evt)
    {
        dispose();
    }

    /**
     * Any change of department turns Show Results back on, including a change made while a run has
     * it disabled.
     */
    private void cbo_DeptFromActionPerformed(ActionEvent evt)
    {
        /*
         * Once a department is selected in the combo box,
         * the 'Show Report' JButton can be enabled.
         */

        but_ShowReport.setEnabled(true);
    }

    private void but_ShowReportKeyPressed(KeyEvent evt)
    {
        ShowReport();
    }

    private void but_ShowReportActionPerformed(ActionEvent evt)
    {
        ShowReport();
    }

    /**
     * For each department number from fromDept to toDept inclusive, this walks the department's
     * groups, each group's products and each product's types. For every product type it adds one
     * 12-column row: the opening quantity, then quantity and value totals for two ranges of
     * movement type over the period range. Once the loops finish, it installs dtm in the table,
     * sets column widths and shows the row count. If fromDept is greater than toDept the loop
     * never runs and the table shows dtm unchanged.
     */
    public void DisplayData(int fromDept, int toDept, String fromPeriod, String toPeriod)
    {
        HashMap map = new HashMap();
        Department dept = null;
        Double opQty = null;
        String PosQty = null;
        String PosVal = null;
        String NegQty = null;
        String NegVal = null;

        String dDescr = "";
        String dgDescr = "";
        String ptDescr = "";

        // Parsing and then formatting normalises the period text, because the parser is lenient by
        // default. For example, "2023-3" becomes "2023-03" and "2023-13" rolls over to "2024-01".
        // A period that cannot be parsed prints a message and returns before the table is touched.
        SimpleDateFormat obj_Format = new SimpleDateFormat("yyyy-MM");

        Date obj_FromDate = new Date();
        Date obj_ToDate = new Date();

        try
        {
            obj_FromDate = obj_Format.parse(fromPeriod);
        }
        catch(ParseException p)
        {
            System.out.println("Date Error 1");
            return;
        }

        try
        {
            // The upper bound is toPeriod itself, and the SQL uses period <= lsPeriodTo.
            obj_ToDate = obj_Format.parse(toPeriod);
        }
        catch(ParseException p)
        {
            System.out.println("Date Error 2");
            return;
        }

        String lsPeriodFrom = obj_Format.format(obj_FromDate);
        String lsPeriodTo = obj_Format.format(obj_ToDate);

        /**
         * First find each department in the range by its 3 character code.
         */

        Integer tmp = null;
        StringBuffer sb = null;

        // Each number is padded to three digits the same way CleanDeptCode does it, so 5 is looked
        // up as "005". A number with no department makes findbyCod throw JDataNotFoundException,
        // and that number is skipped.
        for (int i = fromDept; i <= toDept; i++)
        {
            sb = new StringBuffer();

            if (i < 10)
                 sb.append("00").append(i);

            if (i >= 10 && i < 100)
                 sb.append("0").append(i);

            if (i >= 100 && i < 1000)
                 sb.append(i);

            try
            {
                dept = Department.findbyCod(sb.toString());
            }
            catch (JDataNotFoundException d)
            {
                continue;
            }

            /*
             * Now we have a dept record, iterate through each deptgroup
             */

            Iterator dGroups = dept.getDeptGroups().iterator();
            DepartmentGroup deptGroup = null;

            while (dGroups.hasNext()) // for each department group
            {
                deptGroup = (DepartmentGroup)dGroups.next();

                /*
                 * Now find each product of the department group
                 */

                Iterator products = productsOf(deptGroup);
                ProductDB product = null;

                while (products.hasNext()) // for each product
                {
                    product = (ProductDB) products.next();

                    /*
                     * Now find each productType of the product
                     */

                    List ptList = product.getProductTypes();
                    Iterator productTypes = ptList.iterator();
                    ProductTypeDB productType = null;

                    /*
                     * Now loop through each productType record
                     * and sum the quantities of the period range.
                     * The Typ defines what category of movement the
                     * qty belongs to
                     */

                    while (productTypes.hasNext())
                    {
                        productType = (ProductTypeDB) productTypes.next();
                        String[] newItemLine = new String[12];

                        newItemLine[0] = dept.getCod();
                        newItemLine[1] = dept.getDescr();
                        newItemLine[2] = deptGroup.getCod();
                        newItemLine[3] = deptGroup.getDescr();
                        newItemLine[4] = productType.getColumn("plu").toString();

                        // A product type with no description gets an empty string, so the row and
                        // the trim calls below always have a value.
                        if (productType.getColumn("descr") != null)
                            ptDescr = productType.getColumn("descr").toString();
                        else
                            ptDescr = "";

                        newItemLine[5] = ptDescr;

                        /*
                         * Now we have the product type that we
                         * can use to search for records in
                         * the stock_Movement file
                         */

                        int ptNsuk = productType.getInt("nsuk");

                        /*
                         * First find the Opening Quantity for the product type
                         */

                        opQty = new Double(StockDB.getClosingQuantity(ptNsuk, lsPeriodFrom));
                        Statement s = null;
                        ResultSet r = null;

                        /*
                         * Now find the sum of all productType qty in
                         * the required periods
                         */

                        try
                        {
                            s = ConnectDB.getConnection().createStatement();

                            // Sums movements whose typ is from 11 to 19 into the Pos figures.
                            // Periods are compared as strings, which follows date order only
                            // because both bounds and the stored periods are zero-padded yyyy-MM,
                            // where "2023-09" sorts before "2023-10".
                            String ls_SQL = "select sum(qty_physical), sum(qty_physical * unitcost) from stock_movement where product_type = \""
                                    + ptNsuk + "\" and typ > 10 and typ < 20 and period >= \""
                                    + lsPeriodFrom + "\" and period <= \"" + lsPeriodTo + "\"";

                            s.executeQuery(ls_SQL);
                            r = s.getResultSet();
                            // A SUM with no GROUP BY always returns one row, but its values are
                            // NULL when no movement matches, so such a type gets "0".
                            r.next();

                            if (r.getString(1) != null)
                                 PosQty = r.getString(1);
                            else
                                 PosQty = "0";

                            if (r.getString(2) != null)
                                 PosVal = r.getString(2);
                            else
                                PosVal = "0";
                        }
                        catch (SQLException e)
                        {
                            // The continue still runs the finally block first, so the statement is
                            // closed, and this product type gets no row at all.
                            continue;
                        }
                        finally
                    	{
                            Helper.close(r);
                    		r = null;
                            Helper.close(s);
                    		s = null;
                    	}

                        /*
                         * Now find the sum of all productType qty in
                         * the required periods
                         */

                        try
                        {
                            s = ConnectDB.getConnection().createStatement();

                            // Same query for typ 1 to 9, giving the Neg figures.
                            String ls_SQL = "select sum(qty_physical), sum(qty_physical * unitcost) from stock_movement where product_type = \""
                                + ptNsuk + "\" and typ > 0 and typ < 10 and period >= \""
                                + lsPeriodFrom + "\" and period <= \"" + lsPeriodTo + "\"";

                            s.executeQuery(ls_SQL);
                            r = s.getResultSet();
                            r.next();

                            if (r.getString(1) != null)
                                 NegQty = r.getString(1);
                            else
                                NegQty = "0";

                            if (r.getString(2) != null)
                                NegVal = r.getString(2);
                            else
                                NegVal = "0";

                        }
                        catch (SQLException e)
                        {
                            continue;
                        }
                        finally
                        {
                            Helper.close(r);
                            Helper.close(s);
                        }

                        // Columns 1 and 3 take dDescr and dgDescr, which this method never changes
                        // from empty strings, and column 7 is always 0. Quantities and values are
                        // parsed from the database's text form into Double.
                        dtm.addRow(new Object[]
                                               {dept.getCod(), dDescr.trim(), deptGroup.getCod(), dgDescr.trim(),
                                                productType.getColumn("plu").toString().trim(), ptDescr.trim(),
                                                new Double(opQty.toString()), new Double("0"),
                                                new Double(PosQty.toString()), new Double(PosVal.toString()),
                                                new Double(NegQty), new Double(NegVal)});

                        // opQty is reset here and made again for the next product type, while the
                        // four SQL strings are overwritten on each pass.
                        opQty = null;
                    }
                }
            }
        }

        /**
         * Set the models
         */
        tbl_Display.setModel(dtm);
        // Must follow setModel. With the default autoCreateColumnsFromModel, JTable rebuilds its
        // columns on each setModel and would discard widths and renderers set earlier.
        setColumnProperties();

        lbl_Result.setText(Integer.toString(tbl_Display.getRowCount()));

        this.setVisible(true);
    }

    /**
     * Caps the code columns 0, 2 and 4 and the figure columns 6 to 11 at 90 pixels, and gives the
     * figure columns a CellAlignment renderer. Unlike columnAlignTable, it removes no columns, so
     * all 12 columns of DisplayData's rows stay visible.
     */
    private void setColumnProperties()
    {
        TableColumn column = null;
        CellAlignment alignment = new CellAlignment();

        column = tbl_Display.getColumnModel().getColumn(0);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(2);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(4);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(6);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(7);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(8);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(9);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(10);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = tbl_Display.getColumnModel().getColumn(11);
        column.setCellRenderer(alignment);
        column.setMaxWidth(90);

        column = null;
        DefaultTableCellRenderer renderer = null;
    }

    /**
     * Checks the start period first, then the finish period, and shows a message for the first one
     * that fails. Only the period format is checked here, not whether start comes before finish.
     * The department comes from the combo's shadow value rather than its displayed text.
     */
    private void ShowReport()
    {
        String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
        String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();

        if (isValidPeriod(lsPStart))
        {
            if (isValidPeriod(lsPFinish))
            {
                Integer dStart = (Integer)thisDeptFrom.getSelectedShadow();
                threadProcess(dStart.intValue(), lsPStart, lsPFinish);
            }
            else
                JOptionPane.showMessageDialog(null, "Finish Period is not valid.");
        }
        else
            JOptionPane.showMessageDialog(null, "Start Period is not valid.");
    }

    /**
     * The dialog is created and Show Results disabled before the thread starts. That way the
     * clean-up doProcess posts to the event thread finds dlgCancel set, and the user cannot start
     * a second run meanwhile.
     */
    private void threadProcess(final int dept, final String periodStart, final String periodFinish)
    {
        t = new Thread(new Runnable()
            {
                public void run()
                {
                    doProcess(dept, periodStart, periodFinish);
                }
            });

        dlgCancel = new DlgCancel(this);
        dlgCancel.setLocationRelativeTo(this);
        but_ShowReport.setEnabled(false);
        t.start();
        dlgCancel.show();
    }

    /**
     * Runs on the worker thread, so the slow model build keeps the event thread free. Anything
     * that touches Swing components is posted with invokeLater, which runs runnables in the order
     * posted. The model is therefore always installed before the clean-up closes the dialog and
     * enables the button again.
     */
    private void doProcess(int dept, String periodStart, String periodFinish)
    {
        try
        {
            final DCSTableModel model = rptStockReconciliation.getTableModel(dept, periodStart, periodFinish);

            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        dtm = model;

                        // A null model from the report leaves the table showing its previous
                        // model.
                        if (dtm != null)
                        {
                            tbl_Display.setModel(dtm);
                            columnAlignTable();
                        }
                    }
                });
        }
        catch (Exception te)
        {
            Helper.errorMessageLogged(this, te, "Error running Report");
            return;
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (dlgCancel != null)
                        {
                            dlgCancel.dispose();
                            dlgCancel = null;
                        }

                        but_ShowReport.setEnabled(true);
                    }
                });
        }
    }

    /**
     * Returns true when Department.findbyCod finds the code as given and false on
     * JDataNotFoundException. A non-numeric code only prints the parse error, and the lookup still
     * goes ahead.
     */
    private boolean isValidDept(String asDept)
    {
        HashMap map = new HashMap();
        Integer i = null;

        try
        {
            i = new Integer(asDept);
        }
        catch(NumberFormatException nfe)
        {
            System.out.println("Error : " + nfe.getMessage());
        }

        map.put("nsuk", i);
        Department dDB = null;

        try
        {
            dDB = Department.findbyCod(asDept);
        }
        catch (JDataNotFoundException d)
        {
            return false;
        }

        dDB = null;
        return true;
    }

    /**
     * Accepts only 7-character text whose first four and last two characters each parse as
     * integers. The character at index 4 is read but never compared, so "2023/05" passes as well
     * as "2023-05", while "2023-5" fails on length. Month values are not range-checked here, and
     * DisplayData's lenient parse rolls them over.
     */
    private boolean isValidPeriod(String asPeriod)
    {
        StringBuffer sb = new StringBuffer(asPeriod);

        if (sb.length() <= 0)
            return false;

        if (sb.length() != 7)
            return false;

        Integer liYear = null;
        Integer liMonth = null;

        try
        {
            liYear = new Integer(sb.substring(0, 4));
            String lsDash = sb.substring(4, 5);
        }
        catch(NumberFormatException nfe)
        {
            System.out.println("Error " + nfe.getMessage());
            return false;
        }

        try
        {
            liMonth = new Integer(sb.substring(5, 7));
        }
        catch(NumberFormatException nfe)
        {
            System.out.println("Error " + nfe.getMessage());
            return false;
        }

        liYear = null;
        String lsDash = null;
        liMonth = null;
        return true;
    }

	/**
	 * Called through the Cancellable interface. It is a static call on the report class, so the
	 * stop flag it sets belongs to rptStockReconciliation, not to this frame.
	 */
	public void cancel() {
		rptStockReconciliation.stopped(true);
	}

    /**
     * The products (as ProductDB rows) of the department group, by code.
     */
    private static Iterator productsOf(DepartmentGroup deptGroup)
    {
        List products = new java.util.ArrayList();
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = ConnectDB.getConnection().prepareStatement("select nsuk from product where dept_group = ? order by cod");
            ps.setInt(1, deptGroup.getNsuk());
            rs = ps.executeQuery();
            while (rs.next())
            {
                HashMap key = new HashMap();
                key.put("nsuk", Integer.valueOf(rs.getInt(1)));
                products.add(new ProductDB(key));
            }
        }
        catch (SQLException e)
        {
            throw new ie.galrirel.JData.JDataRuntimeException("Cannot list the products of department group " + deptGroup.getNsuk(), e);
        }
        catch (ie.galrirel.common.DCException e)
        {
            throw new ie.galrirel.JData.JDataRuntimeException("Cannot load a product of department group " + deptGroup.getNsuk(), e);
        }
        finally
        {
            Helper.close(rs);
            Helper.close(ps);
        }
        return products.iterator();
    }
}
