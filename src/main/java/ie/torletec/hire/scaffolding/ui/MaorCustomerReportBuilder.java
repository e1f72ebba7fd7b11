/*
 * Fills a 15-column table model with the lines of one contract. Each rental line gives one row
 * with dates, dimensions, volume and a charge worked out up to invoiceDate, followed by rows for
 * the sale lines linked to it by package sequence. sumTotals keeps a running total of rental
 * charges and sale amounts. The charge is computed by a RentalLineManager that is rebuilt for each
 * rental line on a shared ProcessModifyContract and calls saveDetails. invoiceDate defaults to
 * creation time and must be changed with setInvoiceDate before createDataRows for a different
 * charge period.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.CodetailPackageLinkDAO;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaorCustomerReportBuilder
{
    private DCSTableModel tableModel;
    private Hmhead hmhead;
    /**
     * Replaced by populateHireAndSaleLines; starting empty means nothing is added if no contract
     * is loaded.
     */
    private List<Chdetail> hireLines        = new ArrayList<>();
    private List<Codetail> saleLines        = new ArrayList<>();
    /**
     * Never reset, so calling createDataRows twice on one builder adds both contracts' amounts
     * together.
     */
    private BigDecimal      sumTotals = BigDecimal.ZERO;
    private RentalLineManager rentalLineManager;
    private ProcessModifyContract processModifyContract;
    /**
     * Defaults to the moment the builder is created.
     */
    private Date invoiceDate;

    public MaorCustomerReportBuilder(DCSTableModel tableModel)
    {
        this.processModifyContract = new ProcessModifyContract();
        invoiceDate = new Date();
        this.tableModel = tableModel;
    }

    /**
     * Only location and docNumber are used to find the contract; docType is only printed.
     */
    public void createDataRows(Short location, Integer docType, Integer docNumber)
    {
        populateHireAndSaleLines(location, docType, docNumber);
        System.out.println("DocType = " + docType + " docNumber = " + docNumber);
        addHireLinesToTableModel();

    }

    private void populateHireAndSaleLines(Short location, Integer docType, Integer docNumber)
    {
        Chead chead = Chead.findbyLocationContract(location, docNumber);
            hireLines = chead.getRentalLines();
            saleLines = chead.getSaleLines();
    }

    private void addHireLinesToTableModel()
    {
        for (Chdetail chdetail : hireLines)
        {
            addChdetailToTableModel(chdetail);
        }
    }

    /**
     * Column layout: 0 contract, 1 date out, 2 date due back, 3 description, 4 customer location
     * description (only when a location exists), 5 quantity, 6–8 length/width/height, 9 volume, 10
     * week, 11 rental charge. Columns 12–14 are left for sale rows.
     */
    private void addChdetailToTableModel(Chdetail chdetail)
    {
        Object[] obj = new Object[15];

        obj[0] = chdetail.getContract();
        obj[1] = chdetail.getDateFrom();
        obj[2] = chdetail.getDateDueBack();
        obj[3] = chdetail.getDescription();
        if (chdetail.getMyCustomerLocationDAO() != null)
        {
            obj[4] = chdetail.getMyCustomerLocationDAO().getDescription();
        }
        obj[5] = new BigDecimal(chdetail.getQty());
        obj[6] = chdetail.getLength();
        obj[7] = chdetail.getWidth();
        obj[8] = chdetail.getHeight();

        // Volume is filled only when all three dimensions are present, e.g. length 2 × height 3 ×
        // width 1.5 gives 9.
        if (chdetail.getLength() != null && chdetail.getHeight() != null && chdetail.getWidth() != null)
        {
            obj[9] = chdetail.getLength().multiply(chdetail.getHeight()).multiply(chdetail.getWidth());
        }

        obj[10] = chdetail.getWeek();

        obj[11] = calculateRentalLineTotal(chdetail);

        obj[12] = null;
        obj[13] = null;
        obj[14] = null;

        // The hire row is added before its linked sale rows, so each sale line appears directly
        // beneath its hire line.
        tableModel.addDataRow(obj);
        // obj[11] comes from calculateRentalLineTotal, and its value is added to the running
        // total.
        sumTotals = getSumTotals().add((BigDecimal)obj[11]);
        handleSaleLinesAssociatedWithThisHireLine(chdetail);
    }

    /**
     * Points processModifyContract at this line's contract head and builds a new manager for it,
     * so no manager state carries over from the previous line. After the time calculation, it
     * returns the total sell price excluding VAT from the manager's current rental line.
     */
    private BigDecimal calculateRentalLineTotal(Chdetail chdetail)
    {
        Chead chead = (Chead)chdetail.getHead();
        processModifyContract.setDocument(chead);
        setRentalLineManager(chead);
        // STATUS_OFFHIRE lines are charged up to their date in; all other lines are charged from the
        // date out up to the invoice date.
        if (chdetail.getStatus() != Chdetail.STATUS_OFFHIRE)
        {
            calcTimeCharged(chdetail, chdetail.getDateFrom(), invoiceDate, chdetail.getDateStarted());
        } else
        {
            // Off-hire lines pass their date in as the end date.
            calcTimeCharged(chdetail, chdetail.getDateIn());
        }
        return (getRentalLineManager().getRentalLine().getPriceItem().getTotalSellPriceExVat());
    }


    private void setRentalLineManager(Chead chead)
    {
        this.rentalLineManager = new RentalLineManager(processModifyContract, chead);
    }

    private RentalLineManager getRentalLineManager()
    {
        return this.rentalLineManager;
    }

    /**
     * Sets the line on the manager, runs handleHowManyDays with the contract date as the end date,
     * then switches the end date to the invoice date before saveDetails. The started date is not
     * used here.
     */
    private void calcTimeCharged(RentalLine rental, Date contract, Date invoice, Date started)
    {
        RentalLineManager manager = getRentalLineManager();

        manager.setRentalLine(rental);
        //work out the days up to the contract date first
        Date ctBK = new Date(contract.getTime());
        manager.setDateTo(contract);
        manager.handleHowManyDays(false);
        contract = ctBK;

        //then set the invoice date before saving
        manager.setDateTo(invoice);
        manager.saveDetails();
    }

    /**
     * Records dateFrom, timeOut and alreadyCharged before the manager changes the line, calculates
     * days up to the given date and saves.
     */
    private void calcTimeCharged(RentalLine thisRentalLine, Date invoice)
    {
        Date origFromDate = thisRentalLine.getDateFrom();
        Date origFromTime = thisRentalLine.getTimeOut();
        short origAlreadyCharged = thisRentalLine.getAlreadyCharged();

        RentalLineManager rlm = getRentalLineManager();
        rlm.setRentalLine(thisRentalLine);
        rlm.setDateTo(invoice);
        rlm.handleHowManyDays(false);
        rlm.saveDetails();

        //restore the original values unless the new days calculation is in use
        if (!SystemConfiguration.isUsingNewHowManyDaysCalculation())
        {
            thisRentalLine.setDateFrom(origFromDate);
            thisRentalLine.setTimeOut(origFromTime);
            thisRentalLine.setAlreadyCharged(origAlreadyCharged);
        }
    }


    private void handleSaleLinesAssociatedWithThisHireLine(Chdetail chdetail)
    {

        // Finds the sale lines belonging to this hire line's package by location, contract and
        // package sequence; the short values are converted to int for the lookup.
        List<CodetailPackageLinkDAO> codetailPackageLinks = CodetailPackageLinkDAO.findByLocationContractPackageSeq(new Short(chdetail.getLocation()).intValue(),chdetail.getContract(), new Short(chdetail.getPackageSeq()).intValue());

        for(CodetailPackageLinkDAO codetailPackageLink : codetailPackageLinks)
        {
            handleAddingSaleLine(codetailPackageLink);
        }
    }

    private void handleAddingSaleLine(CodetailPackageLinkDAO codetailPackageLink)
    {
        // Each link names exactly one sale line by location, contract and line number.
        Codetail codetail = Codetail.findbyLocationContractLin(codetailPackageLink.getLocation(),codetailPackageLink.getContract(), codetailPackageLink.getLin());
        addCodetailToTableModel(codetail);
    }

    /**
     * Sale rows leave the date and hire columns empty and fill 12 quantity, 13 unit sell and 14
     * amount, e.g. 4 × 12.50 = 50.00. The amount is added to sumTotals only when both inputs
     * exist.
     */
    private void addCodetailToTableModel(Codetail codetail)
    {
        Object[] obj = new Object[15];

        obj[0] = codetail.getContract();
        obj[1] = null;
        obj[2] = null;
        obj[3] = codetail.getDescription();
        if (codetail.getMyCustomerLocationDAO() != null)
        {
            obj[4] = codetail.getMyCustomerLocationDAO().getDescription();
        }

        obj[12] = codetail.getQty();
        obj[13] = codetail.getUnitSell();
        if (codetail.getQty() != null && codetail.getUnitSell() != null)
        {
            obj[14] = codetail.getQty().multiply(codetail.getUnitSell());
        }

        tableModel.addDataRow(obj);
        if (obj[14] != null)
        {
            sumTotals = getSumTotals().add((BigDecimal)obj[14]);
        }
    }

    /**
     * Running total of all rows added so far; the add methods also read it when accumulating.
     */
    public BigDecimal getSumTotals()
    {
        return sumTotals;
    }

    public Date getInvoiceDate()
    {
        return invoiceDate;
    }

    /**
     * Affects only charges calculated after this call.
     */
    public void setInvoiceDate(Date invoiceDate)
    {
        this.invoiceDate = invoiceDate;
    }
}
