/*
 * Wraps one row of the ioh_cdisposal table, keyed by contract, lin and location, and exposes its
 * columns through typed getters, setters and null checks that all read and write the JDataRow held
 * in myRow. A new instance builds a fresh row marked as in creation, while an existing one wraps a
 * row supplied by the static finders on the shared EntityTable. save and virtualSave both run
 * readyToSave first, and virtualSave then clears the in-creation flag and snapshots the row, which
 * cancel relies on to choose between deleting and reverting. The DisposalLine and DetailLine
 * methods map line concepts onto columns or fixed values, and the source detail and head are
 * looked up lazily and kept once found.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.SOToDDDisposal;
import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 
 * This class represents a line from the Contract Disposal table.
 * The key used by this implementation is contract, lin and location.
 * 
 */
public class IohCdisposal extends AbstractDisposalLine implements BusinessObject, DisposalLine, DetailLine
{
    /* Entity Table for this DataObject */
    private static EntityTable       thisTable;


    /**
     * Runs once when the class loads, so every instance, finder and getET call shares this one
     * EntityTable with its three-column primary key.
     */
    static
    {
        // These key names are the same column names read by getContract, getLin and getLocation
        // below.
        String[] pks = { "contract", "lin", "location" };
        thisTable = new EntityTable("ioh_cdisposal", IohCdisposal.class, pks);
    }


    /**
     * Constructor for a new instance of this business object
     * 
     */
    public IohCdisposal()
    {
        // A new row is flagged as in creation so that cancel marks it deleted rather than
        // reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }


    /**
     * Constructor for an existing instance of this business object, based on the row supplied
     * 
     */
    public IohCdisposal(JDataRow dr)
    {
        // The supplied row is wrapped as it stands; its in-creation flag and snapshot are left
        // untouched.
        myRow = dr;
    }


    private void initialise()
    {
        // None for now
    }


    public static final IohCdisposal findbyPK(HashMap key)
    {
        // The key map is handed to the table loader and the result is cast, so the loader must
        // yield an IohCdisposal for this table.
        return (IohCdisposal)thisTable.loadbyPK(key);
    }


    public static IohCdisposal findbyHashMap(HashMap key, String mappedstatement)
    {
        // mappedstatement names the statement the table loader runs with the values in key.
        return (IohCdisposal)thisTable.loadbyHashMap(key, mappedstatement);
    }


    public final void setDeleted()
    {
        myRow.setDeleted();
    }


    public final void unDelete()
    {
        myRow.unDelete();
    }


    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }


    public void setRow(JDataRow row)
    {
        myRow = row;
    }


    public JDataRow getRow()
    {
        return myRow;
    }


    public static EntityTable getET()
    {
        return thisTable;
    }


    public boolean equals(Object o)
    {
        // The argument is passed to the row's equals unchanged, so the result depends on how
        // JDataRow compares itself with whatever object is given.
        return myRow.equals(o);
    }


    public void revert()
    {
        myRow.revert();
    }


    public final void cancel()
    {
        // A line never saved has no earlier state to go back to, so it is marked deleted; a line
        // already saved or virtually saved is reverted instead.
        if (isInCreation())
            setDeleted();
        else
            revert();
    }


    public final void virtualSave() throws JDataUserException
    {
        // readyToSave runs first, so if it throws JDataUserException the in-creation flag and
        // snapshot stay as they were.
        readyToSave();
        // Clearing the flag here means a later cancel reverts to this snapshot instead of deleting
        // the line, even though nothing was written to the store.
        myRow.setInCreation(false);
        myRow.snapShot();
    }


    /**
     *         returnDocket type=INT Comment =
     */
    public final int getReturnDocket()
    {
        return myRow.getInt("return_docket");
    }


    /**
     * returnDocket type=INT
     */
    public final void setReturnDocket(int returnDocket)
    {
        myRow.setInt("return_docket", returnDocket);
    }


    public final void setReturnDocket(Integer returnDocket)
    {
        myRow.setInteger("return_docket", returnDocket);
    }


    public final boolean isnullReturnDocket()
    {
        // Tests the raw column value, because the int returned by the primitive getter cannot show
        // that the column is empty.
        if (myRow.getColumnValue("return_docket") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         contract type=INT Comment =
     */
    public final int getContract()
    {
        return myRow.getInt("contract");
    }


    /**
     * contract type=INT
     */
    public final void setContract(int contract)
    {
        myRow.setInt("contract", contract);
    }


    public final void setContract(Integer contract)
    {
        myRow.setInteger("contract", contract);
    }


    public final boolean isnullContract()
    {
        if (myRow.getColumnValue("contract") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         discount type=DEC Comment = if TYPE = N
     */
    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }


    /**
     * discount type=DEC
     */
    public final void setDiscount(BigDecimal discount)
    {
        myRow.setBigDecimal("discount", discount);
    }


    public final boolean isnullDiscount()
    {
        if (myRow.getColumnValue("discount") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         notes type=SINT Comment =
     */
    public final short getNotes()
    {
        return myRow.getshort("notes");
    }


    /**
     * notes type=SINT
     */
    public final void setNotes(short notes)
    {
        myRow.setshort("notes", notes);
    }


    public final void setNotes(Short notes)
    {
        myRow.setShort("notes", notes);
    }


    public final boolean isnullNotes()
    {
        if (myRow.getColumnValue("notes") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         pdesc type=CHAR Comment = if TYPE = N
     */
    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }


    /**
     * pdesc type=CHAR
     */
    public final void setPdesc(String pdesc)
    {
        myRow.setString("pdesc", pdesc);
    }


    public final boolean isnullPdesc()
    {
        if (myRow.getColumnValue("pdesc") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         qty type=INT Comment = if TYPE = N
     */
    public final int getQty()
    {
        return myRow.getInt("qty");
    }


    /**
     * qty type=INT
     */
    public final void setQty(int qty)
    {
        myRow.setInt("qty", qty);
    }


    public final void setQty(Integer qty)
    {
        myRow.setInteger("qty", qty);
    }


    public final boolean isnullQty()
    {
        if (myRow.getColumnValue("qty") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         operator type=SINT Comment = M/C operator
     */
    public final short getOperator()
    {
        return myRow.getshort("operator");
    }


    /**
     * operator type=SINT
     */
    public final void setOperator(short operator)
    {
        myRow.setshort("operator", operator);
    }


    public final void setOperator(Short operator)
    {
        myRow.setShort("operator", operator);
    }


    public final boolean isnullOperator()
    {
        if (myRow.getColumnValue("operator") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         returned type=INT Comment = Qty Returned
     */
    public final int getReturned()
    {
        return myRow.getInt("returned");
    }


    /**
     * returned type=INT
     */
    public final void setReturned(int returned)
    {
        myRow.setInt("returned", returned);
    }


    public final void setReturned(Integer returned)
    {
        myRow.setInteger("returned", returned);
    }


    public final boolean isnullReturned()
    {
        if (myRow.getColumnValue("returned") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         unitSell type=DEC Comment = Unit Charge
     */
    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }


    /**
     * unitSell type=DEC
     */
    public final void setUnitSell(BigDecimal unitSell)
    {
        myRow.setBigDecimal("unit_sell", unitSell);
    }


    public final boolean isnullUnitSell()
    {
        if (myRow.getColumnValue("unit_sell") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         vcode type=SINT Comment = VAT Code (If Akw)
     */
    public final short getVcode()
    {
        return myRow.getshort("vcode");
    }


    /**
     * vcode type=SINT
     */
    public final void setVcode(short vcode)
    {
        myRow.setshort("vcode", vcode);
    }


    public final void setVcode(Short vcode)
    {
        myRow.setShort("vcode", vcode);
    }


    public final boolean isnullVcode()
    {
        if (myRow.getColumnValue("vcode") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         lin type=SINT Comment = Item Lin (Cre8) Ref
     */
    public final short getLin()
    {
        return myRow.getshort("lin");
    }


    /**
     * lin type=SINT
     */
    public final void setLin(short lin)
    {
        myRow.setshort("lin", lin);
    }


    public final void setLin(Short lin)
    {
        myRow.setShort("lin", lin);
    }


    public final boolean isnullLin()
    {
        if (myRow.getColumnValue("lin") == null)
        {
            return true;
        }
        return false;
    }


    /**
     *         reg type=CHAR Comment = Asset Reg Number
     */
    public final String getReg()
    {
        return myRow.getString("reg");
    }


    /**
     * reg type=CHAR
     */
    public final void setReg(String reg)
    {
        myRow.setString("reg", reg);
    }


    public final boolean isnullReg()
    {
        if (myRow.getColumnValue("reg") == null)
        {
            return true;
        }
        return false;
    }


    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }


    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }


    // Need to add extra constraints logic here
    private final void readyToSave() throws JDataUserException
    {
    }


    public final void save() throws JDataUserException
    {
        readyToSave();
        // The row is written only after readyToSave returns without throwing.
        myRow.save();
    }


    public String toString()
    {
        return myRow.toString();
    }


    /* Business Methods */

    public String getAssetReg()
    {
        // Always returns the constant "H", whatever the reg column holds.
        return "H";
    }


    /**
     * The argument is ignored; use setReg to change the reg column.
     */
    public void setAssetReg(String assetReg)
    {
        // Not supported
    }


    /**
     * An int argument, including a literal such as 3, binds to this overload and leaves vcode
     * unchanged; only a short or Short value reaches the column through the other overloads.
     */
    public void setVcode(int vatCode)
    {
        // Ignored
    }


    public int getNote()
    {
        return getNotes();
    }


    public void setNote(int note)
    {
        // The cast keeps the low 16 bits, so values outside -32768 to 32767 wrap: 40000 is stored
        // as -25536.
        setNotes(new Short((short)note));
    }


    public BigDecimal getBDQty()
    {
        // Built from the int quantity, so the result has scale 0, for example 5 gives 5 rather
        // than 5.00.
        return new BigDecimal(getQty());
    }


    public String getCode()
    {
        return null;
    }


    public Integer getDays()
    {
        return null;
    }


    public String getDescription()
    {
        return null;
    }


    public int getDocumentNumber()
    {
        // The contract number serves as the document number for this line.
        return getContract();
    }


    public java.util.Date getFrom()
    {
        return null;
    }


    public int getHeadNsuk()
    {
        return 0;
    }


    public int getNsuk()
    {
        return 0;
    }


    public String getPeriod()
    {
        return null;
    }


    public PriceItem getPriceItem()
    {
        return null;
    }


    public String getUnit()
    {
        return null;
    }


    public BigDecimal getUnitCost()
    {
        // A zero cost with scale 0 is returned rather than null, so callers can do arithmetic with
        // it directly.
        return new BigDecimal(0);
    }


    public void setPriceItem(PriceItem aPriceItem)
    {
    }


    public int getLineNumber()
    {
        // The short lin column is widened to int without change.
        return getLin();
    }


    public void setLineNumber(int lineNumber)
    {
        // The cast keeps the low 16 bits, so 70000 is stored as 4464.
        setLin((short)lineNumber);
    }


    public BigDecimal getGoods()
    {
        return null;
    }


    public void setGoods(BigDecimal goods)
    {
    }


    // If this is linked to a Contract Line (Disposal) then return a reference to it as source
    // otherwise leave blank
    public DetailLine getSourceDetail()
    {
        // A source set through setSourceDetail or found by an earlier lookup is returned without
        // querying again.
        if (mySourceDetail != null)
        {
            return mySourceDetail;
        }
        // A line that is not persistent skips the lookup and returns null unless a source was set.
        if (this.isPersistent())
        {
            try
            {
                // The link row is found by the same three key values as this line, and its
                // ODisposal value is the primary key of the matching CustOrderDisposal.
                SOToDDDisposal myLink = SOToDDDisposal.findby(getContract(), getLin(), getLocation());
                mySourceDetail = CustOrderDisposal.findbyPK(new Integer(myLink.getODisposal()));
            }
            catch (JDataNotFoundException e)
            {
                // Do nothing
            }
        }
        // If either lookup throws JDataNotFoundException the field stays null, so each later call
        // repeats the lookup.
        return mySourceDetail;
    }


    public void setSourceDetail(DetailLine aSource)
    {
        mySourceDetail = aSource;
    }


    /**
     * location type=INT FK to LOC.CODE
     */
    public final int getLocation()
    {
        return myRow.getInt("location");
    }


    /**
     * location type=INT FK to LOC.CODE
     */
    public final void setLocation(int location)
    {
        myRow.setInt("location", location);
    }


    public final void setLocation(Integer location)
    {
        myRow.setInteger("location", location);
    }


    public final boolean isnullLocation()
    {
        if (myRow.getColumnValue("location") == null)
        {
            return true;
        }
        return false;
    }


    @Override
    public BigDecimal getVat()
    {
        // No VAT amount is kept on this line, so null is returned; callers must handle it.
        return null;
    }


    @Override
    public boolean isDetailValid()
    {
        // No checks are made, so every line reports itself valid and getValidationErrors returns
        // an empty string.
        return true;
    }


    @Override
    public String getValidationErrors()
    {
        return "";
    }

@Override
public BusinessDocument getHead() {
    // The head is loaded by location then contract and kept once found; a null result leaves the
    // field empty so the next call tries again.
    if (myHead == null)
        myHead = Chead.findbyPK(this.getLocation(), this.getContract());
    return myHead;
}
    
    
 }
