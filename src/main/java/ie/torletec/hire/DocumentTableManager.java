/*
 * Fills DCSTableModel tables for a list of hire documents and a list of their detail lines, each
 * row pairing visible cells with hidden shadow cells that hold the source object, an editable flag
 * and, for detail lines, a PriceItem. The constructor builds the business-document layouts; adding
 * an Hmhead docket or a DocketDetailLine to an empty model first swaps in a docket layout instead.
 * addDocument and addDetailLine search for a matching row, leave the table alone when that row's
 * flag is false, replace it in place when true, and append otherwise. Adding a sale or rental line
 * also writes its VAT amount and rate back onto the line. The price and total methods sum the
 * PriceItem kept in detail shadow column 2, so they rely on rows added through the business-detail
 * path.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class DocumentTableManager
{
    /**
     * Detail-line model; rebuilt by buildDetailTM, buildDocketDetailTM or loadDocumentDetails, or
     * replaced by setDetailTM, and the add and total methods always work on whichever instance is
     * current.
     */
    protected DCSTableModel thisDetailTM;
    /**
     * Document model; starts with the business layout and is replaced by buildDocketTM when a
     * docket is added while it holds no rows.
     */
    protected DCSTableModel thisDocumentTM;
    /**
     * Holds the result of the last getPriceItem call.
     */
    private PriceItem totalPriceItem = null;
    /**
     * Off by default; when on, charge-detail rental lines also get length, width and height looked
     * up from Chdetailext.
     */
    private boolean useDimensions = false;
    
    /**
     * Both business layouts are built here so every add method has a model to search; docket
     * layouts appear only later, and only on an empty model.
     */
    public DocumentTableManager()
    {
        buildDocumentTM();
        buildDetailTM();
    }

    public DCSTableModel getDocumentTM()
    {
        return thisDocumentTM;
    }

    /**
     * Eighteen visible columns, three headed "Date" (entered, last action completed, next action
     * scheduled), plus two shadow cells: the BusinessDocument itself, read back by addDocument
     * when matching, and the editable Boolean.
     */
    public void buildDocumentTM()
    {
        Vector dataVector = new Vector();
        Class[] dataTypes =
        {
            String.class, Integer.class, String.class,
            String.class, String.class, String.class, Date.class, String.class, String.class,
            String.class, String.class, String.class, Date.class, String.class, Date.class,
            BigDecimal.class, BigDecimal.class, BigDecimal.class
        };

        String[] headings =
        {
            "Location", "Document", "Customer", "Site", "Order No", "Contact", "Date", "Status", "Description",
            "Notes", "Sales Rep", "Last Action", "Date", "Next Action", "Date", "Goods", "VAT", "Total"
        };

        Class[] shadowDataTypes =
        {
            BusinessDocument.class, Boolean.class
        };

        String[] shadowHeadings =
        {
            "contract", "editable"
        };

        thisDocumentTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);

    }
    
    /**
     * Docket layout for Hmhead rows; the shadow cells hold the docket's type, number and location
     * as Short, Integer and Short, the values that identify it.
     */
    private void buildDocketTM()
    {
        Vector dataVector = new Vector();
        Class[] dataTypes =
        {
            String.class, Integer.class, String.class,
            String.class, Date.class, String.class, String.class, String.class
        };

        String[] headings =
        {
            "Type", "Number", "Location", "Customer", "Date", "Driver", "Truck", "Manual"
        };

        Class[] shadowDataTypes =
        {
            Short.class, Integer.class, Short.class
        };

        String[] shadowHeadings =
        {
            "Type", "Number", "Location"
        };

        thisDocumentTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);

    }

    /**
     * Ten visible columns; the four shadow cells are the DetailLine used for matching (index 0),
     * the editable flag (1), the line's PriceItem that every total method reads (2), and the
     * original line passed to addDetailLine, or null (3).
     */
    public void buildDetailTM()
    {
        Vector dataVector = new Vector();
        Class[] dataTypes =
        {
            Integer.class, String.class, String.class,
            Date.class, Date.class, BigDecimal.class, BigDecimal.class, String.class, 
		    BigDecimal.class, BigDecimal.class
        };

        String[] headings =
        {
            "Document", "Code", "Description", "From", 
		    "To", "Qty", "Days", "Period", "Rate", "Invoiced"
        };

        Class[] shadowDataTypes =
        {
            DetailLine.class, Boolean.class, PriceItem.class, DetailLine.class
        };

        String[] shadowHeadings =
        {
            "q_sale", "editable", "", ""
        };

        thisDetailTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);

    }

    /**
     * Docket detail layout with six visible columns and no shadow cells, so its rows carry no
     * source object, flag or PriceItem.
     */
    private void buildDocketDetailTM()
    {
        Vector dataVector = new Vector();
        Class[] dataTypes =
        {
            String.class, Integer.class, String.class, String.class, String.class, BigDecimal.class
        };

        String[] headings =
        {
            "Type", "Number", "Location", "Code", "Description", "Qty"
        };

        thisDetailTM = new DCSTableModel(headings, dataTypes);

    }

    /**
     * Fills one row per document, identified by location and number. Cells whose lookup fails stay
     * blank: an unknown customer or site gives "", while an unknown depot leaves Location null.
     */
    public void addDocument(BusinessDocument thisDocument)
    {
        Object[] dataRow = new Object[19];
        Object[] shadowRow = new Object[3];

        Customer thisCustomer;
        CustomerSite thisCustomerSite;

        PlantDesc thisPlantDesc = null;
        SingleItem thisSingleItem = null;
        boolean updating = false;
        Boolean editable = new Boolean(false);

        int currentIndex = 0;

        // Searches for a row with the same location and number; when no row matches, the loop ends
        // with currentIndex equal to the row count and updating still false.
        for (currentIndex = 0; currentIndex < thisDocumentTM.getRowCount(); currentIndex++)
        {
            BusinessDocument aDocument = (BusinessDocument) thisDocumentTM.getShadowValueAt(currentIndex, 0);

            if (aDocument.getLocation() == thisDocument.getLocation() && aDocument.getNumber() == thisDocument.getNumber())
            {
                editable = (Boolean) thisDocumentTM.getShadowValueAt(currentIndex, 1);

                // A false flag ends the call with the table unchanged; a true flag marks the row
                // for replacement at currentIndex. Rows added by this class always carry true.
                if (editable == false)
                {
                    return;
                }
                else
                {
                    updating = true;

                    break;
                }
            }
        }

        try
        {
            // A missing depot is ignored here and leaves this cell null rather than "".
            dataRow[0] = Depot.getDescription(new Short((short) thisDocument.getLocation()));
        }
        catch (JDataNotFoundException thisException)
        {}

        dataRow[1] = new Integer(thisDocument.getNumber());

        try
        {
            thisCustomer = Customer.findbyLocationCust((short) thisDocument.getDepot(), thisDocument.getCust());

            dataRow[2] = thisCustomer.getName();
        }
        catch (JDataNotFoundException thisException)
        {
            dataRow[2] = "";
        }

        try
        {
            thisCustomerSite = CustomerSite.findbyDepotCustSite((short) thisDocument.getDepot(), thisDocument.getCust(), (short) thisDocument.getSite());

            dataRow[3] = thisCustomerSite.getDescription();
        }
        catch (JDataNotFoundException thisException)
        {
            dataRow[3] = "";
        }

        dataRow[4] = thisDocument.getOrderNo();

        CustomerContact thisCustomerContact;

        // A contact id of zero skips the lookup and leaves the Contact cell null; a nonzero id
        // that is not found gives "".
        if (thisDocument.getCustomerContact() != 0)
        {
            try
            {
                thisCustomerContact = CustomerContact.findbyPK(new Integer(thisDocument.getCustomerContact()));

                dataRow[5] = thisCustomerContact.getNam();
            }
            catch (JDataNotFoundException thisException)
            {
                dataRow[5] = "";
            }
        }

        dataRow[6] = thisDocument.getDateEntered();
        dataRow[7] = thisDocument.getStatusDescription();
        dataRow[8] = thisDocument.getNoteText();
        dataRow[9] = thisDocument.getInternalNoteText();

        dataRow[10] = Operator.getOperatorName(thisDocument.getOperator());

        // Without a previous or next action, the matching comment and date cells stay null.
        if (thisDocument.getPrevAction() != null)
        {
            dataRow[11] = thisDocument.getPrevAction().getComment();
            dataRow[12] = thisDocument.getPrevAction().getDateCompleted();
        }

        if (thisDocument.getNextAction() != null)
        {
            dataRow[13] = thisDocument.getNextAction().getComment();
            dataRow[14] = thisDocument.getNextAction().getDateScheduled();
        }


        // Money columns are rounded to two places half-up, e.g. 12.345 becomes 12.35 and 12.344
        // becomes 12.34.
        dataRow[15] = thisDocument.getGoods().setScale(2, BigDecimal.ROUND_HALF_UP);
        dataRow[16] = thisDocument.getVat().setScale(2, BigDecimal.ROUND_HALF_UP);
        dataRow[17] = thisDocument.getTot().setScale(2, BigDecimal.ROUND_HALF_UP);

        shadowRow[0] = thisDocument;

        // Every row written here is marked editable, so a later addDocument for the same document
        // replaces it.
        editable = new Boolean(true);
        shadowRow[1] = editable;

        // The old row is removed and the new one placed at the same index so it keeps its
        // position; e.g. a match at index 2 of 5 rows leaves 4 rows after removal, and the new row
        // goes back in at index 2.
        if (updating)
        {
            thisDocumentTM.removeDataRow(currentIndex);

            if (currentIndex > thisDocumentTM.getRowCount())
            {
                thisDocumentTM.addDataRow(dataRow, shadowRow);
            }
            else
            {
                thisDocumentTM.insertDataRow(currentIndex, dataRow, shadowRow);
            }
        }
        else
        {
            thisDocumentTM.addDataRow(dataRow, shadowRow);
        }
    }
    
    /**
     * Switches the document model to the docket layout only when it is empty; if rows are already
     * present they stay and the docket row is appended to the current model. Dockets are never
     * matched or replaced, so adding the same docket twice gives two rows.
     */
    public void addDocument(Hmhead thisDocket)
    {
        if (thisDocumentTM.getRowCount() == 0)
            buildDocketTM();
            
        Object[] dataRow = new Object[8];
        Object[] shadowRow = new Object[3];

        // Type, number and location are kept as the hidden key of this docket row.
        shadowRow[0] = new Short ( thisDocket.getDocType() );
        shadowRow[1] = new Integer ( thisDocket.getDocNumber() );
        shadowRow[2] = new Short ( thisDocket.getLocation() );
        
        dataRow[0] = Hmhead.documentType(thisDocket.getDocType());
        dataRow[1] = new Integer ( thisDocket.getDocNumber() );
        
        try
        {
            dataRow[2] = Depot.getDescription(new Short(thisDocket.getLocation()));
        }
        catch (JDataNotFoundException thisException)
        {}

        try
        {
            // As with customer, an unknown driver gives "", while an unknown depot above leaves
            // Location null.
            Customer thisCustomer = Customer.findbyLocationCust(thisDocket.getDepot(), thisDocket.getCust());

            dataRow[3] = thisCustomer.getName();
        }
        catch (JDataNotFoundException thisException)
        {
            dataRow[3] = "";
        }

        dataRow[4] = thisDocket.getDat();
        
        try
        {
            Driver thisDriver = Driver.findbyPK( new Integer ( thisDocket.getDriver() ) );

            dataRow[5] = thisDriver.getName();
        }
        catch (JDataNotFoundException thisException)
        {
            dataRow[5] = "";
        }

        // The Truck cell joins the two values directly, with no separator.
        dataRow[6] = thisDocket.getPdesc() + thisDocket.getCod();
        dataRow[7] = new Integer ( thisDocket.getManualRef() );

        thisDocumentTM.addDataRow(dataRow, shadowRow);
    }

    /**
     * Form with no original line, so the Document cell uses documentNumber and shadow cell 3 is
     * null.
     */
    public void addDetailLine(int documentNumber, DetailLine thisDetailLine)
    {
        addDetailLine( documentNumber, thisDetailLine,null);
    }

    /**
     * Builds or replaces one detail row. Row arrays are sized from the current detail model's
     * column counts. Sale and rental lines have VAT computed and stored on the line itself before
     * the row is filled, so this call changes the DetailLine as well as the table.
     */
    public void addDetailLine(int documentNumber, DetailLine thisDetailLine, DetailLine originalLine)
    {
        Object[] dataRow = new Object[thisDetailTM.getColumnCount()];
        Object[] shadowRow = new Object[thisDetailTM.getShadowColumnCount()];

        PlantDesc thisPlantDesc = null;
        SingleItem thisSingleItem = null;
        boolean updating = false;
        Boolean editable = new Boolean(false);

        int currentIndex = 0;

        // Saved lines match on equal getRow() values; unsaved lines match only the very same
        // object, so two unsaved copies of a line get separate rows.
        for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
        {
            DetailLine aDetailLine = (DetailLine) thisDetailTM.getShadowValueAt(currentIndex, 0);

            if ((thisDetailLine.isPersistent() && thisDetailLine.getRow().equals(aDetailLine.getRow())) || (!thisDetailLine.isPersistent() && aDetailLine == thisDetailLine))
            {
                editable = (Boolean) thisDetailTM.getShadowValueAt(currentIndex, 1);

                if (editable == false)
                {
                    return;
                }
                else
                {
                    updating = true;

                    break;
                }
            }
        }


        // If it is a Sale Line then we need to get some info together concerning price and vat and
        // vat rates
        if (thisDetailLine instanceof SaleLine)
        {
            SaleLine thisSaleLine = (SaleLine) thisDetailLine;

            // The VAT multiplier is rate/100 kept to four places rounded up, e.g. a rate of 13.5
            // gives 0.1350, so goods of 200 get VAT of 27; a rate of 23.125 gives 0.23125, rounded
            // up to 0.2313.
            Vat vatCode = Vat.findbyPK((short)thisSaleLine.getVcode());
            
            BigDecimal vatRate = vatCode.getRate();
            BigDecimal vatMultiply = (vatRate.divide(new BigDecimal("100"), 4, BigDecimal.ROUND_CEILING));

            thisSaleLine.setVat(thisSaleLine.getGoods().multiply(vatMultiply));
            thisSaleLine.setVrate(vatRate);

            PriceItem thisPriceItem = thisDetailLine.getPriceItem();

            // For sales, Rate is the ex-VAT unit price and Invoiced is that price times quantity,
            // each rounded separately; e.g. 4.995 × 3 = 14.985 shows as 14.99, while the rate
            // shows 5.00.
            dataRow[8] = thisPriceItem.getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
            dataRow[9] = (thisPriceItem.getSellPriceExVat().multiply(thisPriceItem.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        if (thisDetailLine instanceof RentalLine)
        {
            RentalLine thisRentalLine = (RentalLine) thisDetailLine;
            Date startTime = null;
            Date startDate = null;

            Date dateFrom = null;
            Date dateTo = null;
            Date timeTo = null;

            startTime = thisRentalLine.getTimeOut();
            startDate = thisRentalLine.getDateStarted();
            dateFrom = thisRentalLine.getDateFrom();

            // A charge line due back before the operating date is shown as running to the
            // operating date; e.g. one due back two days earlier shows To as the operating date
            // itself.
            if (thisRentalLine instanceof Chdetail)
            {
                dateTo = thisRentalLine.getDateDueBack();
                timeTo = thisRentalLine.getTimeDueBack();

                if (dateTo.compareTo(SystemInfo.getOperatingDate()) < 0)
                {
                    dateTo = SystemInfo.getOperatingDate();
                    timeTo = SystemInfo.getOperatingDate();
                }

                Chdetail aChdetail = (Chdetail) thisRentalLine;
                dataRow[8] = aChdetail.getUnitSell();
                dataRow[9] = aChdetail.getAlreadyInvoiced();
                // The row array is sized from the detail model, so writing columns 10 to 12 needs
                // a model with at least 13 columns; a missing extension record leaves those cells
                // empty.
                if (useDimensions)
                {
                    try
                    {
                        Chdetailext ext=Chdetailext.findbyLocationContractLine(thisRentalLine.getLocation(),thisRentalLine.getDocumentNo(), thisRentalLine.getLineNumber());
                        if(null!=ext)
                        {
                            dataRow[10]=ext.getLength();
                            dataRow[11]=ext.getWidth();
                            dataRow[12]=ext.getHeight();
                        }
                    }
                    catch (JDataNotFoundException ex)
                    {
                    }
                    
                }
            }

            // Checked after the Chdetail branch, so for a line that is both, the return docket's
            // date, time and amounts replace those set above.
            if (thisRentalLine instanceof IohChdetail)
            {
                IohChdetail anIohChdetail = (IohChdetail) thisRentalLine;
                dateTo = anIohChdetail.getMyReturnDocket().getDat();
                timeTo = anIohChdetail.getMyReturnDocket().getTim();
                
                dataRow[8] = anIohChdetail.getUnitSell();
                dataRow[9] = anIohChdetail.getAlreadyInvoiced();
                
            }

            // If no return time has been entered yet, fall back to the operating date
            if(timeTo == null)
            {
                timeTo = SystemInfo.getOperatingDate();
            }

            if (!updating && !(thisRentalLine instanceof Chdetail) &&
              thisRentalLine.isPersistent())
            {
            }

            // From shows the date started, not getDateFrom; To stays null for a rental line that
            // is neither a Chdetail nor an IohChdetail.
            dataRow[3] = startDate;
            dataRow[4] = dateTo;
            dataRow[6] = new BigDecimal(thisRentalLine.getDayes());
            
            
            // Single-letter codes map to labels; any code other than S, W, H or F shows as "Days".
            String chargePeriod = thisRentalLine.getChargePeriod();
            
            if (chargePeriod.equals("S"))
            {
                chargePeriod = "Same";
            }
            else if (chargePeriod.equals("W"))
            {
                chargePeriod = "Weeks";
            }
            else if (chargePeriod.equals("H"))
            {
                chargePeriod = "Hours";
            }
            else if (chargePeriod.equals("F"))
            {
                chargePeriod = "Half-Day";
            }
            else
            {
                chargePeriod = "Days";
            }

            dataRow[7] = chargePeriod;

            System.out.println(startDate + " " + dateFrom + " " + dateTo + " " + 
                dataRow[6].toString());

            // Same VAT step as for sales, here using the rental line's own VAT code and goods
            // value.
            Vat vatCode = Vat.findbyPK(thisRentalLine.getVcode());
            
            BigDecimal vatRate = vatCode.getRate();
            BigDecimal vatMultiply = (vatRate.divide(new BigDecimal("100"), 4, BigDecimal.ROUND_CEILING));

            thisRentalLine.setVat(thisRentalLine.getGoods().multiply(vatMultiply));
            thisRentalLine.setVrate(vatRate);
        }

        // An original line's document number takes priority over the number passed in.
        if(originalLine!=null)
            dataRow[0] = new Integer(originalLine.getDocumentNumber());
        else
            dataRow[0] = new Integer(documentNumber);
            
        dataRow[1] = thisDetailLine.getCode();
        dataRow[2] = thisDetailLine.getDescription();
        // Qty is rounded to two places half-up; the code and description cells take the line's
        // values unchanged.
        dataRow[5] = thisDetailLine.getBDQty().setScale(2, BigDecimal.ROUND_HALF_UP);

        shadowRow[0] = thisDetailLine;

        editable = new Boolean(true);
        shadowRow[1] = editable;
        // The PriceItem is stored here so the total methods can read it from the table row by row.
        shadowRow[2] = thisDetailLine.getPriceItem();
        shadowRow[3] = originalLine;

        // Same remove-then-insert as addDocument, keeping a replaced line in its original
        // position.
        if (updating)
        {
            thisDetailTM.removeDataRow(currentIndex);

            if (currentIndex > thisDetailTM.getRowCount())
            {
                thisDetailTM.addDataRow(dataRow, shadowRow);
            }
            else
            {
                thisDetailTM.insertDataRow(currentIndex, dataRow, shadowRow);
            }
        }
        else
        {
            thisDetailTM.addDataRow(dataRow, shadowRow);
        }
    }

    /**
     * Docket detail rows are always appended, with no matching and no shadow cells; the first one
     * added to an empty model switches it to the docket detail layout.
     */
    public void addDetailLine(DocketDetailLine thisDetailLine)
    {

        Object[] dataRow = new Object[6];

        if (thisDetailTM.getRowCount() == 0)
        {
            buildDocketDetailTM();
        }

        dataRow[0] = Hmhead.documentType(thisDetailLine.getDocType());
        dataRow[1] = new Integer(thisDetailLine.getDocNumber());
        dataRow[2] = Depot.getDescription(thisDetailLine.getLocation());
        dataRow[3] = thisDetailLine.getCode();
        dataRow[4] = thisDetailLine.getDescription();
        // Quantity is stored as given, without the rounding used for business detail lines.
        dataRow[5] = thisDetailLine.getBDQty();

        thisDetailTM.addDataRow(dataRow);
    }

    public DCSTableModel getDetailTM()
    {
        return (thisDetailTM);
    }

    /**
     * Later adds size their rows from this model's column counts, and the totals read its shadow
     * column 2, so the totals need the shadow layout that buildDetailTM makes.
     */
    public void setDetailTM(DCSTableModel aModel)
    {
        this.thisDetailTM = aModel;
    }

    /**
     * Folds every detail row's PriceItem into one total; cost, list and VAT-inclusive sell prices
     * are weighted by quantity. The discount percentage survives only if every row shares it: rows
     * at 10 and 10 keep 10, while rows at 10 then 5 reset it to 0, and once reset it stays 0. The
     * result is also kept in totalPriceItem.
     */
    public PriceItem getPriceItem()
    {
        int currentIndex = 0;

        BigDecimal costPrice = new BigDecimal(0);
        BigDecimal listPrice = new BigDecimal(0);
        BigDecimal discPercent = new BigDecimal(0);
        BigDecimal discount = new BigDecimal(0);
        BigDecimal sellIncVat = new BigDecimal(0);

        boolean sameDiscount = true;

        for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
        {
            PriceItem detailPriceItem = (PriceItem) thisDetailTM.getShadowValueAt(currentIndex, 2);

            costPrice = costPrice.add(detailPriceItem.getCostPrice().multiply(detailPriceItem.getQuantity()));
            listPrice = listPrice.add(detailPriceItem.getListPrice().multiply(detailPriceItem.getQuantity()));

            if (currentIndex == 0)
            {
                discPercent = detailPriceItem.getDiscountPercentage();
            }
            else if (discPercent.compareTo(detailPriceItem.getDiscountPercentage()) != 0)
            {
                discPercent = new BigDecimal(0);
            }

            // Discounts are summed as stored, not multiplied by quantity.
            discount = discount.add(detailPriceItem.getDiscount());
            sellIncVat = sellIncVat.add(detailPriceItem.getSellPriceIncVat().multiply(detailPriceItem.getQuantity()));
        }

        // A percentage equal to Helper.ZERO picks the constructor without a percentage; an empty
        // table also lands here, with every sum at zero.
        if (discPercent.compareTo(Helper.ZERO) == 0)
        {
            totalPriceItem = new PriceItem(costPrice, listPrice, sellIncVat);
        }
        else
        {
            totalPriceItem = new PriceItem(costPrice, listPrice, discPercent, sellIncVat);
        }

        return (totalPriceItem);
    }

    public void setPriceItem(PriceItem thisPriceItem)
    {
        int currentIndex = 0;

        for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
        {
            PriceItem detailPriceItem = (PriceItem) thisDetailTM.getShadowValueAt(currentIndex, 2);
        }
    }

    /**
     * Replaces the detail model with a fresh business layout, dropping any previous rows, then
     * adds rental lines before sale lines, all under the document's number. On the fresh model
     * each line is appended unless two saved lines share a row, in which case the later one
     * replaces the earlier.
     */
    public void loadDocumentDetails(BusinessDocument theDocument)
    {
        DetailLine aDetailLine;

        buildDetailTM();

        Iterator i = theDocument.getRentalLines().iterator();

        while (i.hasNext())
        {
            aDetailLine = (DetailLine) i.next();

            addDetailLine(theDocument.getNumber(), aDetailLine);
        }

        i = theDocument.getSaleLines().iterator();

        while (i.hasNext())
        {
            aDetailLine = (DetailLine) i.next();

            addDetailLine(theDocument.getNumber(), aDetailLine);
        }
    }

   /**
    * Sum of list price times quantity over all detail rows, unrounded; e.g. 10.00 × 3 plus 2.50 ×
    * 4 gives 40.
    */
   public BigDecimal getListPrice()
   {
       BigDecimal total = BigDecimal.valueOf(0);
       for(int i = 0;i < getDetailTM().getRowCount();i++)
       {
           BigDecimal value = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getListPrice();
           BigDecimal qty = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getQuantity();
           
           total = total.add(qty.multiply(value));
       }
       return total;
       
   }
   /**
    * Same sum using the ex-VAT sell price.
    */
   public BigDecimal getSellExVat()
   {
       BigDecimal total = BigDecimal.valueOf(0);
       for(int i = 0;i < getDetailTM().getRowCount();i++)
        {
            BigDecimal value = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getSellPriceExVat();
            BigDecimal qty = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getQuantity();

            total = total.add(qty.multiply(value));
        }       
      return total;
   }   
   /**
    * Same sum using the VAT-inclusive sell price; it is not rounded, so it can differ in the last
    * places from the rounded cells shown in the rows.
    */
   public BigDecimal getSellIncVat()
   {
       BigDecimal total = BigDecimal.valueOf(0);
       for(int i = 0;i < getDetailTM().getRowCount();i++)
        {
            BigDecimal value = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getSellPriceIncVat();
            BigDecimal qty = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getQuantity();

            total = total.add(qty.multiply(value));
        }
      return total;
   }
  /**
   * Same sum using getVatValue2 per unit, so each row contributes unit VAT times quantity rather
   * than the VAT that addDetailLine stores on the line.
   */
  public BigDecimal getVatAmount()
   {
       BigDecimal total = BigDecimal.valueOf(0);
       for(int i = 0;i < getDetailTM().getRowCount();i++)
        {
            BigDecimal value = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getVatValue2();
            BigDecimal qty = ((PriceItem) getDetailTM().getShadowValueAt(i, 2)).getQuantity();

            total = total.add(qty.multiply(value));
        }
      return total;
   }   

    public boolean isUseDimensions()
    {
        return useDimensions;
    }

    /**
     * Affects only lines added after it is set; rows already in the table are not revisited.
     */
    public void setUseDimensions(boolean ud)
    {
        this.useDimensions = ud;
    }
   
}
