/*
 * Keeps two table models of one supplier's purchase ledger transactions: a master model holding
 * every loaded row and a filtered model that the user sees and edits. The master is loaded once
 * per supplier through the enquiry object and the Supplier, and each row gets a running total of
 * original amounts. loadAndFilter then copies the rows that pass the age, type and allocation
 * filters into a new filtered model, recording each row's master index so that edits can be
 * written back. tableChanged listens on the filtered model, keeps allocation plus discount within
 * the outstanding amount and mirrors both values to the master. setSupplier must come before any
 * load, and the aged debt model must be built or set before setAgeDebtTable fills it from a stored
 * procedure.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BigDecimalCbxCellEditor;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * <p>Title: Pledger Table Manager </p>
 * <p>Description: Controls PledgerTM in purchases. The filtering will be done here</p>
 */

public class PurchaseAccountTableManager implements TableModelListener {
    /**
     * Column positions shared by the master and filtered models; they follow the order of the
     * column arrays in initBlankTM, so the two must change together.
     */
    public static int QUERYICON_COLUMN = 0;
    public static int PASSED_COLUMN = 1;
    public static int DATE_COLUMN = 2;
    public static int DUEDATE_COLUMN = 3;
    public static int TYPEDESC_COLUMN = 4;
    public static int YOURREF_COLUMN = 5;
    public static int REF_COLUMN = 6;
    public static int PONUMBER_COLUMN = 7;
    public static int ORIGINAL_COLUMN = 8;
    public static int AMOUNT_COLUMN = 9;
    public static int OS_COLUMN = 10;
    public static int ALLOCATED_COLUMN = 11;
    public static int DISCOUNT_COLUMN = 12;
    public static int TYP_COLUMN = 13;
    public static int QUERYNOTE_COLUMN = 14;
    public static int INDEX_COLUMN = 15;
    public static int VISIBLE_COLUMN = 16;
    public static int CUMULATIVE_COLUMN = 17;

    /**
     * Installed on each new filtered model in loadAndFilter; it decides editability per row from
     * the ledger object in shadow column 0.
     */
    private CustomIsCellEditable cellChecker = new MyCustomCellChecker();

    /**
     * Returned by getAllocationEditor and getDiscountEditor; the constructor replaces both with
     * configured instances in buildCbxEditors.
     */
    private BigDecimalCbxCellEditor thisAllocationEditor = new BigDecimalCbxCellEditor();
    private BigDecimalCbxCellEditor thisDiscountEditor = new BigDecimalCbxCellEditor();

    /**
     * Filtered view shown to the user; loadAndFilter replaces it with a new model on every call,
     * and its INDEX_COLUMN values point back to master rows.
     */
    private DCSTableModel thisPledgerTransactionsTM;
    /**
     * Every loaded transaction; tableChanged, resetLedgerTM and getCurrentAllocated work on it
     * through the master index or directly.
     */
    private DCSTableModel masterTransactionsTM;

    /**
     * Re-entry guard for tableChanged, also raised by removeFromTM while it rewrites master
     * indexes.
     */
    private boolean tabledChangedBusy = false;

    // When set, fully settled transactions are left out of the filtered model
    private boolean allocating = false;

    private DCSTableModel BlankModel = new DCSTableModel();

    private int numberOfAccounts = 0;
    /**
     * Filled by setAgeDebtTable, so it must first come from buildAgedDebtTM or setAgedDebtModel.
     */
    private DCSTableModel thisAgedDebtTM;
    /**
     * Null until setSupplier; loadTransactions(List) and setAgeDebtTable dereference it.
     */
    private Supplier thisSupplier = null;

    // Remembered so that reloadAndFilter can repeat the last loadAndFilter call
    private String currentSupplier;
    private int currentAgeFilter;
    private boolean currentPlFilter;

    // Tells if the master TM was loaded before. If yes it is not reloaded
    private boolean isLoaded = false;

    /**
     * Holds the query criteria; setSupplier passes it the supplier and loadTransactions sets the
     * outstanding filter and sort order before getList runs.
     */
    private SupplierTransactionEnquiry myEnquiryProcess = new SupplierTransactionEnquiry();

    /**
     * Starts with empty models so the getters return usable models before any load.
     */
    public PurchaseAccountTableManager() {
        initTransactionModels();
        buildCbxEditors();
    }

    /**
     * Clearing isLoaded makes the next loadAndFilter reload the master for the new supplier.
     */
    public void setSupplier(Supplier aSupplier) {
        thisSupplier = aSupplier;
        isLoaded = false;
        myEnquiryProcess.setSupplier(aSupplier);
    }

    public void setAllocating(boolean aFlag) {
        allocating = aFlag;
    }

    public void setAgedDebtModel(DCSTableModel aModel) {
        thisAgedDebtTM = aModel;
    }

    /**
     * Eight BigDecimal columns, one for each of the eight slots that setAgeDebtTable writes per
     * result row.
     */
    public DCSTableModel buildAgedDebtTM() {
        Object[] modelVal = new Object[8];

        String[] heads = {
            "Current",
            "30 Days",
            "60 Days",
            "90 Days",
            "120 Days",
            "150 Days",
            "UnAllocated",
            "Total" }
        ;
        Class[] dataTypes = {
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class }
        ;
        thisAgedDebtTM = new DCSTableModel(heads, dataTypes);
        return thisAgedDebtTM;
    }

    private void initTransactionModels() {
        masterTransactionsTM = initBlankTM();
        initTransactions();
    }

    private void initTransactions() {
        thisPledgerTransactionsTM = initBlankTM();
    }

    /**
     * Eighteen visible columns in the order of the column constants; shadow column 0 carries the
     * ledger object that the cell checker, resetLedgerTM and tableChanged read back.
     */
    public DCSTableModel initBlankTM() {
        String[] ls_Columns = {
            "",
            "",
            "Date",
            "Due Date",
            "Type",
            "Supplier Ref",
            "Our Ref",
            "PO",
            "Original",
            "Amount",
            "Outstanding",
            "Allocation",
            "Discount",
            "Type",
            "NoteGroup",
            "MasterIndex",
            "Visible",
            "Cumulative" }
        ;
        Class[] lcl_DataTypes = {
            ImageIcon.class,
            Boolean.class,
            java.util.Date.class,
            java.util.Date.class,
            String.class,
            String.class,
            String.class,
            String.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            Integer.class,
            Integer.class,
            Integer.class,
            Boolean.class,
            BigDecimal.class }
        ;

        String[] ls_ShadowColumns = {
            "Pledger",
            "Note Group",
            "Note Active" }
        ;
        Class[] lcl_ShadowDataTypes = {
            Pledger.class,
            Integer.class,
            Short.class }
        ;
        Object[] lobj_Visible = null;
        Object[] lobj_Shadow = null;

        return new DCSTableModel(
            ls_Columns,
            lcl_DataTypes,
            ls_ShadowColumns,
            lcl_ShadowDataTypes);
    }

    /** Loads all transactions if loadAll is set or the JPOINT_TEST environment variable is set,
    * otherwise only outstanding transactions
    */
    public DCSTableModel loadTransactions(boolean loadAll) {
    	
    	// Any non-empty value of this variable forces the load-all branch whatever loadAll says.
    	String o = System.getenv("JPOINT_TEST");
    	boolean testRun = false;
    	if(o != null && !o.isEmpty()) {
    		testRun = true;
    	}
    	
        // The load-all branch passes null as the outstanding criterion; the other asks for
        // outstanding <> 0, so settled rows are not fetched.
        if (testRun || loadAll) {
            myEnquiryProcess.setOutstanding(null);

        } else {
            myEnquiryProcess.setOutstanding(BigDecimal.ZERO);
            myEnquiryProcess.setOutstandingOp("<>");
        }
        // Sorting by pl.ser fixes the row order that calculateCumulative's running total follows.
        myEnquiryProcess.setOrderBy("pl.ser");
        // The list overload already stores the master and computes the cumulative column; the
        // lines below do the same again on the same model.
        DCSTableModel workingTableModel = this.loadTransactions(myEnquiryProcess.getList());
        isLoaded = true;
        masterTransactionsTM = workingTableModel;
        calculateCumulative();
        return masterTransactionsTM;
    }

    /**
     * With loadPledgerOSOnly true this passes loadAll false, so only nonzero outstanding rows are
     * fetched unless JPOINT_TEST is set.
     */
    public DCSTableModel loadTransactions() {
        // Only outstanding transactions are loaded if the system is set to load outstanding only
        return loadTransactions(!SystemConfiguration.loadPledgerOSOnly());
    }

    public DCSTableModel loadTransactions(List myLedgerTransactions) {
        DCSTableModel workingTableModel = null;
        // Requires setSupplier first; the Supplier turns the enquiry list into the master table
        // model.
        workingTableModel = thisSupplier.getPLedgerAllocationTM(myLedgerTransactions);
        isLoaded = true;
        masterTransactionsTM = workingTableModel;
        calculateCumulative();
        return masterTransactionsTM;
    }

    /**
     * Loads with the configured default through loadTransactions() and recomputes the running
     * totals.
     */
    public void loadSupplierTransactions(final String account) {
        loadTransactions();
        calculateCumulative();
    }

    /**
     * Writes a running sum of ORIGINAL_COLUMN into CUMULATIVE_COLUMN in row order; originals 100,
     * -40 and 25 give 100, 60 and 85. A null original makes add throw and stops the loop.
     */
    private void calculateCumulative() {
        BigDecimal cumulativeOriginal = BigDecimal.ZERO;
        for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++) {
            BigDecimal orig = (BigDecimal) masterTransactionsTM.getValueAt(ix, ORIGINAL_COLUMN);
            cumulativeOriginal = cumulativeOriginal.add(orig);
            masterTransactionsTM.setValueAt(cumulativeOriginal, ix, CUMULATIVE_COLUMN);
        }
    }

    /**
     * Remembers its arguments for reloadAndFilter, loads the master if needed, then builds a new
     * filtered model from the master rows that pass every filter.
     */
    public DCSTableModel loadAndFilter(String account, int ageFilter, boolean plFilter) {
        currentSupplier = account;
        currentAgeFilter = ageFilter;
        currentPlFilter = plFilter;

        // A fresh filtered model each call keeps rows from an earlier filter from piling up.
        initTransactions();

        // The master is reloaded only after setSupplier has cleared the flag; later calls just
        // filter again.
        if (!isLoaded) {
            loadSupplierTransactions(account);
            isLoaded = true;
        }

        Period currentPeriod = null;
        if (SystemConfiguration.usingMultiplePeriods()) {
            currentPeriod = PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate());
        } else {
            currentPeriod = Pparams.getCurrentPeriod();
        }
        currentPeriod.getDate().getTime();
        // Months are counted from year zero so that periods in different years can be subtracted
        // directly.
        int baseMonth = (currentPeriod.getYear() * 12) + currentPeriod.getMonth();
        GregorianCalendar gdate;
        SystemInfo.getOperatingDate();

        for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++) {
            // Every master row starts hidden; only rows that reach the end of the loop are marked
            // visible again.
            masterTransactionsTM.setValueAt(new Boolean(false), ix, VISIBLE_COLUMN);
            Number transType = (Number) masterTransactionsTM.getValueAt(ix, TYP_COLUMN);
            // With ageFilter -1 only outstanding transactions of type 10 and above are shown
            if (ageFilter == -1) {
                BigDecimal value = (BigDecimal) masterTransactionsTM.getValueAt(ix, OS_COLUMN);
                // A null outstanding is treated like zero, so such rows are dropped under this
                // filter.
                if (transType.intValue() < 10 ||
                    (value == null || value.doubleValue() == (double) 0))
                        continue;
            }

            // When plFilter is set, types 4 and 15 never appear, whatever the age filter.
            if (currentPlFilter &&
                (transType.intValue() == 4 || transType.intValue() == 15))
                    continue;

            // While allocating, settled transactions are hidden unless showing unallocated
            BigDecimal outstanding = (BigDecimal) masterTransactionsTM.getValueAt(ix, OS_COLUMN);
            // ageFilter 0 is the only value that keeps zero-outstanding rows in view while
            // allocating.
            if ((outstanding != null && outstanding.doubleValue() == (double) 0)
                && ageFilter != 0 && allocating)
                    continue;

            Date transDate = (Date) masterTransactionsTM.getValueAt(ix, DATE_COLUMN);
            // A null date aborts the whole filter; rows handled before it are already in the new
            // filtered model.
            if (transDate == null) {
                throw new RuntimeException(
                    "Transaction date at row " + ix + " column " + DATE_COLUMN + " is null.");

            }
            gdate = new GregorianCalendar();
            gdate.setTime(transDate);
            // Adding 1 turns Calendar's zero-based month into 1 to 12.
            int thisMonth = (gdate.get(Calendar.YEAR) * 12) + (gdate.get(Calendar.MONTH)) + 1;
            // With a base period in month 6 and a transaction dated in month 4 of the same year,
            // diff is 6 - 4 + 1 = 3, so the row shows under the 90 filter. A transaction in the
            // base month gives 1, and a later-dated one is clamped to 0, so both land in the 30
            // bucket.
            int diff = baseMonth - thisMonth + 1;
            if (diff < 0) diff = 0;
            // Filter values without a case here, such as 0 and -1, apply no age restriction.
            switch (ageFilter) {
                case 30:
                    if (diff > 1)
                        continue;
                    break;
                case 60:
                    if (diff != 2)
                        continue;
                    break;
                case 90:
                    if (diff != 3)
                        continue;
                    break;
                case 120:
                    if (diff != 4)
                        continue;
                    break;
                case 150:
                    if (diff != 5)
                        continue;
                    break;
                // The 180 bucket takes every row six or more months back, so the oldest debt is
                // never dropped.
                case 180:
                    if (diff < 6)
                        continue;
                    break;
            }

            masterTransactionsTM.setValueAt(new Boolean(true), ix, VISIBLE_COLUMN);
            // The master index lets tableChanged and resetLedgerTM find the master row behind a
            // filtered row.
            masterTransactionsTM.setValueAt(new Integer(ix), ix, INDEX_COLUMN);

            // The master's row and shadow vectors are handed to the filtered model together so
            // that shadow column 0 stays with its row.
            Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
            Vector shadow = masterTransactionsTM.getShadowTable().getDataVector().elementAt(
                ix);
            thisPledgerTransactionsTM.addDataRow(addRow, shadow);
        }
        // These columns are opened here, and the custom checker then narrows editing per row.
        thisPledgerTransactionsTM.setColumnEditable(ALLOCATED_COLUMN);
        thisPledgerTransactionsTM.setColumnEditable(DISCOUNT_COLUMN);
        thisPledgerTransactionsTM.setColumnEditable(PASSED_COLUMN);
        // The listener goes on the new model each call because the earlier model was replaced.
        thisPledgerTransactionsTM.addTableModelListener(this);
        thisPledgerTransactionsTM.setCustomChecker(cellChecker);
        return thisPledgerTransactionsTM;
    }

    /**
     * Before any loadAndFilter call this passes a null account, age filter 0 and plFilter false.
     */
    public DCSTableModel reloadAndFilter() {
        return loadAndFilter(currentSupplier, currentAgeFilter, currentPlFilter);
    }

    /**
     * Adds master row ix to the filtered view without running any filter and marks it visible with
     * its master index.
     */
    public void addToLedgerTM(int ix) {
        masterTransactionsTM.setValueAt(new Boolean(true), ix, VISIBLE_COLUMN);
        masterTransactionsTM.setValueAt(new Integer(ix), ix, INDEX_COLUMN);

        Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
        Vector shadow = masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
        thisPledgerTransactionsTM.addDataRow(addRow, shadow);
    }

    /**
     * Fills the aged debt model with one row per result row of the supplier aging procedure, using
     * the operating date or the current period's date.
     */
    public void setAgeDebtTable() throws SQLException {
        Object[] arrAgeDebt = new Object[8];
        // The fourth procedure argument is 1 when aged credit statements are in use, otherwise 0.
        int age = SystemConfiguration.isAgedCreditStatementsUsed() ? 1 : 0;
        java.util.Date date = null;
        if (SystemConfiguration.usingMultiplePeriods()) {
            date = SystemInfo.getOperatingDate();
        } else {
            date = Pparams.getCurrentPeriod().getDate();
        }

        String sql = "";
        if (SystemConfiguration.isUsingNewAgingStoredProcedures()) {
            // Both procedures take the same four arguments; configuration picks the name.
            sql = "{call nsuppaged_at_fx(?,?,?,?)}";
        } else {
            sql = "{call suppaged_at_fx(?,?,?,?)}";
        }

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = Helper.prepareSP(sql);
            ps.setString(1, thisSupplier.getCod());
            ps.setDate(2, new java.sql.Date(date.getTime()));
            ps.setInt(3, 0);
            ps.setInt(4, age);

            rs = ps.executeQuery();

            // Result columns 6 to 11 go to the six age buckets, column 3 to UnAllocated and column
            // 2 to Total.
            while (rs.next()) {
                arrAgeDebt[0] = rs.getBigDecimal(6);
                arrAgeDebt[1] = rs.getBigDecimal(7);
                arrAgeDebt[2] = rs.getBigDecimal(8);
                arrAgeDebt[3] = rs.getBigDecimal(9);
                arrAgeDebt[4] = rs.getBigDecimal(10);
                arrAgeDebt[5] = rs.getBigDecimal(11);
                arrAgeDebt[6] = rs.getBigDecimal(3); //UnAllocated
                arrAgeDebt[7] = rs.getBigDecimal(2);

                thisAgedDebtTM.addRow(arrAgeDebt);
            }
        }
        catch (SQLException sqlExc) {
            // The error is logged and the method returns without rethrowing, so rows added before
            // the failure stay; the finally block still closes the result set and statement.
            Helper.errorMessageLogged(null, sqlExc, "An Error occured running Supplier Aging");
            return;
        }
        finally {
            Helper.killResultSet(rs);
            Helper.killStatement(ps);
        }
    }

    /**
     * Spreads the remaining amount over the filtered rows of type 10 or below in row order, giving
     * each row up to its outstanding amount. The row count comes from the passed model but values
     * come from the filtered model, so the two must hold the same rows. With 150 remaining and
     * rows outstanding 100 and 80, the first gets 100 and the second 50.
     */
    public DCSTableModel autoAllocate(BigDecimal remaining, TableModel model) {
        // A negative or zero amount is treated as 0.
        remaining = validateCurrentRemaining(remaining);
        for (int i = 0; i < model.getRowCount(); i++) {
            int actualRow = i;
            final Short transType=((Number)thisPledgerTransactionsTM.getValueAt(i, TYP_COLUMN)).shortValue();
            if (transType<=10) {
           
                BigDecimal currentAllocated = (BigDecimal) thisPledgerTransactionsTM.getValueAt(
                    actualRow, ALLOCATED_COLUMN);
                // Any earlier allocation on the row is returned to the pool first, so running this
                // again does not allocate twice.
                if (currentAllocated.compareTo(BigDecimal.valueOf(0L)) != 0) {
                    remaining = remaining.add(currentAllocated);
                    thisPledgerTransactionsTM.setValueAt(BigDecimal.valueOf(0L), actualRow, ALLOCATED_COLUMN);
                }
                // compareTo below 1 means remaining is at most the outstanding, so the whole
                // remainder fits on this row.
                if (remaining.compareTo((BigDecimal) thisPledgerTransactionsTM.getValueAt(actualRow,
                    OS_COLUMN)) < 1) {
                    thisPledgerTransactionsTM.setValueAt(remaining, actualRow, ALLOCATED_COLUMN);
                    remaining = new BigDecimal(0);
                }
                else {
                    thisPledgerTransactionsTM.setValueAt(thisPledgerTransactionsTM.getValueAt(
                        actualRow, OS_COLUMN), actualRow, ALLOCATED_COLUMN);

                    remaining = remaining.subtract(
                       (BigDecimal) thisPledgerTransactionsTM.getValueAt(actualRow, OS_COLUMN));
                }
            }
        }
        return thisPledgerTransactionsTM;
    }

    private BigDecimal validateCurrentRemaining(final BigDecimal remaining) {
    	if(remaining.compareTo(BigDecimal.ZERO) <= 0) {
    		return BigDecimal.ZERO;
    	}
    	return remaining;
    }
    
    /**
     * Zeroes every nonzero allocation in the filtered view; the master is not written here.
     */
    public DCSTableModel reverseAllocate() {
        for (int i = 0; i < thisPledgerTransactionsTM.getRowCount(); i++) {
            BigDecimal currentAllocated = (BigDecimal) thisPledgerTransactionsTM.getValueAt(i,
                ALLOCATED_COLUMN);
            if (currentAllocated.compareTo(BigDecimal.valueOf(0L)) != 0) {
                thisPledgerTransactionsTM.setValueAt(BigDecimal.valueOf(0L), i, ALLOCATED_COLUMN);
            }
        }
        return thisPledgerTransactionsTM;
    }

    /**
     * Nets master allocations: rows below type 10 subtract and rows of type 10 and above add, so
     * an invoice allocated 100 and a payment allocated 100 give 0. Values that do not parse are
     * skipped.
     */
    public BigDecimal getCurrentAllocated() {
        BigDecimal currentAllocated = new BigDecimal(0);

        int myCol = ALLOCATED_COLUMN;
        for (int i = 0; i < masterTransactionsTM.getRowCount(); i++) {
            Object anItem = masterTransactionsTM.getValueAt(i, myCol);
            // A null allocation is replaced by 0.00 in the master so the toString call below
            // cannot fail.
            if (anItem == null) {
                masterTransactionsTM.setValueAt(BigDecimal.valueOf(0L, 2), i, myCol);
            }
            Number transType = (Number) masterTransactionsTM.getValueAt(i, TYP_COLUMN);
            if (transType.intValue() < 10) { //Knock allocation off for types below 10
                String curAlloc = masterTransactionsTM.getValueAt(i, myCol).toString();
                BigDecimal bd = null;

                try {
                    bd = new BigDecimal(curAlloc);
                    currentAllocated = currentAllocated.subtract(bd);
                }
                catch (NumberFormatException e) {}
            }
            else { //Add on allocation for types 10 and above
                String curAlloc = masterTransactionsTM.getValueAt(i, myCol).toString();
                BigDecimal bd = null;
                try {
                    bd = new BigDecimal(curAlloc);
                    currentAllocated = currentAllocated.add(bd);
                }
                catch (NumberFormatException e) {}
            }
            // ALLOCATED_COLUMN + 1 is DISCOUNT_COLUMN, so null discounts are also set to 0.00.
            anItem = masterTransactionsTM.getValueAt(i, myCol + 1);
            if (anItem == null) {
                masterTransactionsTM.setValueAt(BigDecimal.valueOf(0L, 2), i, myCol + 1);
            }
        }
        return currentAllocated;
    }

    public DCSTableModel getMasterTransactionsTM() {
        return masterTransactionsTM;
    }

    public DCSTableModel getLedgerTransactionsTM() {
        return thisPledgerTransactionsTM;
    }

    /**
     * Needs to be run with the filtered model.
     * Also updates the master model. The last row is left out.
     */
    public void resetLedgerTM() {
        // Original, amount and outstanding come from the ledger object in shadow column 0, and
        // allocation and discount go to zero.
        for (int i = 0; i < thisPledgerTransactionsTM.getRowCount() - 1; i++) {
            PurchaseLedger pledger = (PurchaseLedger) thisPledgerTransactionsTM.getShadowValueAt(i, 0);
            Integer master = (Integer) thisPledgerTransactionsTM.getValueAt(i, INDEX_COLUMN);

            thisPledgerTransactionsTM.setValueAt(pledger.getOriginal(), i, ORIGINAL_COLUMN);
            thisPledgerTransactionsTM.setValueAt(pledger.getAmount(), i, AMOUNT_COLUMN);
            thisPledgerTransactionsTM.setValueAt(pledger.getOs(), i, OS_COLUMN);
            thisPledgerTransactionsTM.setValueAt(Helper.ZERO, i, ALLOCATED_COLUMN);
            thisPledgerTransactionsTM.setValueAt(Helper.ZERO, i, DISCOUNT_COLUMN);

            // Reset master values as well so that the operation is global, not just on this view
            masterTransactionsTM.setValueAt(pledger.getOriginal(), master, ORIGINAL_COLUMN);
            masterTransactionsTM.setValueAt(pledger.getAmount(), master, AMOUNT_COLUMN);
            masterTransactionsTM.setValueAt(pledger.getOs(), master, OS_COLUMN);
            masterTransactionsTM.setValueAt(Helper.ZERO, master, ALLOCATED_COLUMN);
            masterTransactionsTM.setValueAt(Helper.ZERO, master, DISCOUNT_COLUMN);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getLastRow() < 0 ||
            e.getLastRow() > thisPledgerTransactionsTM.getRowCount() - 1)
                return;

        if (e.getType() == TableModelEvent.DELETE)
            return;

        // The setValueAt calls below raise events on this same model; the busy flag stops them
        // from re-entering. The flag is reset even when an exception is thrown.
        if (tabledChangedBusy)
            return;

        tabledChangedBusy = true;
        try {

        int colOS = OS_COLUMN;
        int colAlloc = ALLOCATED_COLUMN;
        int colDisc = DISCOUNT_COLUMN;

        int rowChanged = e.getLastRow();
        int colChanged = e.getColumn();

        // Values are parsed through toString so any numeric cell type works; text that does not
        // parse is rethrown wrapped.
        String strOS = thisPledgerTransactionsTM.getValueAt(rowChanged, colOS).toString();
        BigDecimal currOS = null;

        try {
            currOS = new BigDecimal(strOS);
        }
        catch (NumberFormatException num) {
            throw new WrappedException(num);
        }

        String strAlloc = thisPledgerTransactionsTM.getValueAt(rowChanged, colAlloc).toString();
        BigDecimal currAlloc = null;

        try {
            currAlloc = new BigDecimal(strAlloc);
        }
        catch (NumberFormatException num) {
            throw new WrappedException(num);
        }

        String strDisc = thisPledgerTransactionsTM.getValueAt(rowChanged, colDisc).toString();
        BigDecimal currDisc = null;

        try {
            currDisc = new BigDecimal(strDisc);
        }
        catch (NumberFormatException num) {
            throw new WrappedException(num);
        }

        Integer master = (Integer) thisPledgerTransactionsTM.getValueAt(rowChanged, INDEX_COLUMN);

        BigDecimal absOS = currOS.abs();
        BigDecimal absAlloc = currAlloc.abs();
        BigDecimal absDisc = currDisc.abs();


        if (colChanged == colAlloc) {
            // compareTo equal to 1 means greater; if the allocation and discount together exceed
            // the outstanding, the allocation becomes outstanding minus discount. With outstanding
            // 100, discount 10 and 120 typed, 130 is over 100, so the allocation becomes 90.
            if ((absAlloc.add(absDisc)).compareTo(absOS) == 1) {
                currAlloc = currOS.subtract(currDisc);
            }
            // The filtered model keeps full scale while the master gets the value rounded half up
            // to two places; the busy flag keeps these writes from re-entering.
            thisPledgerTransactionsTM.setValueAt(currAlloc, rowChanged, colAlloc);
            masterTransactionsTM.setValueAt(currAlloc.setScale(2, BigDecimal.ROUND_HALF_UP), master,
                colAlloc);
        }
        if (colChanged == colDisc) {
            // Same limit as for the allocation: an over-large discount becomes outstanding minus
            // allocation.
            if ((absAlloc.add(absDisc)).compareTo(absOS) == 1) {
                currDisc = currOS.subtract(currAlloc);
            }
            thisPledgerTransactionsTM.setValueAt(currDisc, rowChanged, colDisc);
            masterTransactionsTM.setValueAt(currDisc.setScale(2, BigDecimal.ROUND_HALF_UP), master,
                colDisc);
        }
        
        // Ticking or clearing the passed flag runs ProcessPassInvoices for that row's ledger
        // object with the new value.
        if(colChanged == PASSED_COLUMN && e.getType() == TableModelEvent.UPDATE) {
        	final int row = e.getFirstRow();
        	PurchaseLedger ledger = ((PurchaseLedger)this.getLedgerTransactionsTM().getShadowValueAt(row, 0));
        	Boolean value = ((Boolean)this.getLedgerTransactionsTM().getValueAt(row, PASSED_COLUMN));
        	new ProcessPassInvoices(ledger, value.booleanValue()).runProcess();
        }

        } finally {
            tabledChangedBusy = false;
        }

    }

    /**
     * Removes a row from both models, then moves down every filtered row's master index above the
     * removed row; removing master row 3 turns index 5 into 4.
     */
    public void removeFromTM(int ledgerRow, int masterRow) {
        thisPledgerTransactionsTM.removeDataRow(ledgerRow);
        masterTransactionsTM.removeDataRow(masterRow);
        // The earlier busy state is saved and restored so these index writes do not go through
        // tableChanged.
        boolean wasBusy = tabledChangedBusy;
        tabledChangedBusy = true;
        try {
            for (int i = 0; i < thisPledgerTransactionsTM.getRowCount(); i++) {
                Integer idx = (Integer) thisPledgerTransactionsTM.getValueAt(i, INDEX_COLUMN);
                if (idx.intValue() > masterRow) {
                    thisPledgerTransactionsTM.setValueAt(new Integer(idx.intValue() - 1), i, INDEX_COLUMN);
                }
            }
        } finally {
            tabledChangedBusy = wasBusy;
        }
    }

    private class MyCustomCellChecker
        implements ie.galrirel.common.CustomIsCellEditable {
        public MyCustomCellChecker() {

        }

        public boolean isCellEditable(int row, int col, ie.galrirel.common.DCSTableModel model) {
            // Only discount, allocation and the passed flag can ever be edited.
            if ( (col != DISCOUNT_COLUMN)
                && (col != ALLOCATED_COLUMN)
                && (col != PASSED_COLUMN)
                ) {
                return false;
            }
            else {
                try {
                    PurchaseLedger pl = (PurchaseLedger) model.getShadowValueAt(row, 0);
                    
                    // Types above 10 may take an allocation but neither a discount nor a passed
                    // change.
                    if(pl.getTyp() > 10) {
                    	if(col == DISCOUNT_COLUMN) {
                    		// dont allow a discount on this transaction
                    		return false;
                    	} else if(col == ALLOCATED_COLUMN) {
                    		// allow an allocation to be made to this transaction
                    		return true;
                    	} else {
                    		// dont allow editing of the passed flag
                    		return false;
                    	}
                    } else 
	                    if (pl.getTyp() == PurchaseLedger.INVOICE) {
	                    	// if passed editing is allowed
	                    	if(col == PASSED_COLUMN) {
	                    		return true;
	                    	}
	                    	// otherwise, disallow allocating to unpassed transactions if
	                    	// the system configuration demands it
	                    	if (SystemConfiguration.disallowUnpassedAllocations() &&
	                    			!pl.isPassed()) {
	                    		return false;
	                        } 
	                    	
	                    }

                    // Other types of 10 or below that reach here may edit all three columns.
                    return true;

                }
                catch (Throwable e) {
                    // Any failure, such as a shadow value that is not a PurchaseLedger, makes the
                    // cell read-only.
                    return false;
                }
            }
        }
    }

    /**
     * Both editors are editable combos with an empty border.
     */
    private void buildCbxEditors() {
        thisAllocationEditor = new BigDecimalCbxCellEditor();
        thisAllocationEditor.setEditable(true);
        //overwrite the component border
        thisAllocationEditor.setBorder(BorderFactory.createEmptyBorder());

        thisDiscountEditor = new BigDecimalCbxCellEditor();
        thisDiscountEditor.setEditable(true);
        //overwrite the component border
        thisDiscountEditor.setBorder(BorderFactory.createEmptyBorder());
    }

    public BigDecimalCbxCellEditor getAllocationEditor() {
        return thisAllocationEditor;
    }

    public BigDecimalCbxCellEditor getDiscountEditor() {
        return thisDiscountEditor;
    }

	/**
	 * Appends a master row holding only the ledger object, asks Helper to refresh it and sets the
	 * allocation, negated for credits, so 50 on a credit becomes -50. The row is not put into the
	 * filtered view; addToLedgerTM can add it using the returned index.
	 */
	public int addTransaction(final PurchaseLedger pl, final BigDecimal amt) {
		DCSTableModel thisMasterTM = this.getMasterTransactionsTM();
	    Vector rowData = new Vector();
	    Vector shadowData = new Vector();
	    shadowData.add(0, pl);
	    thisMasterTM.addDataRow(rowData, shadowData);
	    int rowNdx = thisMasterTM.getRowCount()-1;
	    Helper.refreshDCSTableModelRow(thisMasterTM, rowNdx);
	    thisMasterTM.setValueAt(pl.isCreditTX() ? amt.negate() : amt, rowNdx, ALLOCATED_COLUMN);
	    return rowNdx;
	}

	/**
	 * Refreshes an existing master row and sets its allocation with the same sign rule as
	 * addTransaction.
	 */
	public void updateTransaction(final int rowNdx, final PurchaseLedger pl, final BigDecimal amt) {
		DCSTableModel thisMasterTM = this.getMasterTransactionsTM();
	    Helper.refreshDCSTableModelRow(thisMasterTM, rowNdx);
	    thisMasterTM.setValueAt(pl.isCreditTX() ? amt.negate() : amt, rowNdx, ALLOCATED_COLUMN);
	}
}
