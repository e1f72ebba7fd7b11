/*
 * Wraps one row of the sale_line_feature table in a JDataRow and exposes its id, feature id and
 * feature text through typed getters and setters. The static block builds the shared EntityTable
 * keyed on "id", and the constructors, finders and list methods all depend on it. Each list method
 * queries one cross-reference table by its own keys, loads the feature row that each
 * cross-reference points to, and attaches that cross-reference to the loaded object. save then
 * keeps the attached junction row in step: it deletes the junction row before the feature row, or
 * stamps the junction row with this row's id after writing. The feature name comes from a
 * FeatureDAO that is loaded lazily from the feature id.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SaleLineFeatureDAO implements BusinessObject
{
    /**
     * Set once in the static block at the end of the class; class initialisation runs that block
     * before any constructor or static method here can use the table.
     */
    private static EntityTable thisTable;
    
    private JDataRow myRow = null;
    
    /**
     * Junction row tying this feature to a quotation, order or detail line; save dereferences it
     * on both of its paths, so it must be set through a list method or setXRef before save is
     * called.
     */
    private FeatureXRefInterface xRef = null;

    /**
     * Starts an unsaved row flagged as in creation, so a later cancel marks it deleted rather than
     * reverting it.
     */
    public SaleLineFeatureDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        
        initialise();
    }

    /**
     * Adopts an existing row as given, without touching its creation or deleted flags.
     */
    public SaleLineFeatureDAO(JDataRow dr)
    {
        myRow = dr;
    }
	
    private void initialise()
    {
    }

    
    /**
     * The cast relies on the shared table producing instances of this class, which the static
     * block registers it to do.
     */
    public static final SaleLineFeatureDAO findbyPK(Integer key)
    {
        return (SaleLineFeatureDAO)thisTable.loadbyPK(key);
    }

    /**
     * mappedstatement names a registered statement whose placeholders are filled from the map's
     * keys, as findByJobId in ServiceEnquiryDAO does with "jobId".
     */
    public static SaleLineFeatureDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (SaleLineFeatureDAO)(thisTable.loadbyHashMap(key, mappedstatement));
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
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }
    
    /**
     * A row that was never saved or virtually saved is marked deleted; any other row is rolled
     * back through revert.
     */
    public final void cancel()
    {
        if (isInCreation())
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }

    /**
     * Clears the creation flag and snapshots the row without a database write, so a later cancel
     * takes the revert branch instead of deleting.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();

        myRow.setInCreation(false);
        myRow.snapShot();
    }

    
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getFeatureId()
    {
        return myRow.getInt("feature_id");
    }

    public final void setFeatureId(int featureId)
    {
        myRow.setInt("feature_id", featureId);
    }

    public final void setFeatureId(Integer featureId)
    {
        myRow.setInteger("feature_id", featureId);
    }

    /**
     * Reads the raw column value, because getFeatureId returns a primitive int and cannot report
     * null itself.
     */
    public final boolean isnullFeatureId()
    {
        if (myRow.getColumnValue("feature_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final String getFeatureText()
    {
        return myRow.getString("feature_text");
    }

    public final void setFeatureText(String featureText)
    {
        myRow.setString("feature_text", featureText);
    }

    public final boolean isnullFeatureText()
    {
        if (myRow.getColumnValue("feature_text") == null)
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

    /**
     * Called first by both save and virtualSave; its body is empty, so neither method validates
     * anything here.
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    public final void save() throws JDataUserException
    {
        readyToSave();
        
        //if this was a deleted, deleted from junction table first
        if (isDeleted())
        {
            getXRef().setDeleted();
            getXRef().save();
        }
        
        // The junction step below reads getId only after this write, so the cross-reference
        // receives the id as it stands once the feature row is saved.
        myRow.save();
        
        //now save junction table
        if (!isDeleted())
        {
            // Runs on every save of a row that is not deleted, including updates, so the
            // cross-reference is relinked each time.
            getXRef().setSaleLineFeatureId(this.getId());
            getXRef().save();
        }
    }
    
    public String toString()
    {
        return myRow.toString();
    }
    
    /**
     * Looks up quotation cross-references by q_sale_id, then loads each referenced feature with
     * findbyPK and attaches its cross-reference; the result has one entry per cross-reference row,
     * in the order buildList returns them, and is empty when none match.
     */
    public static Collection<SaleLineFeatureDAO> listbyQuotationSaleLine(int qSaleId)
    {
        HashMap map = new HashMap();
        map.put("q_sale_id", new Integer(qSaleId));
        Collection<SaleLineFeatureDAO> myCollection = new Vector<SaleLineFeatureDAO>();

        Collection aList =   QuotationSaleLineFeatureXRefDAO.getET().buildList(map, "q_sale_feature_xref.SELECT_BY_Q_SALE_ID");

        Iterator it = aList.iterator();
        
        while(it.hasNext())
        {
            // The cast requires every object in the built list to implement FeatureXRefInterface.
            FeatureXRefInterface myXRef = (FeatureXRefInterface)it.next();
            SaleLineFeatureDAO mySLFDAO = findbyPK(myXRef.getSaleLineFeatureId());
            mySLFDAO.setXRef(myXRef);
            myCollection.add(mySLFDAO);
        }
        
        return myCollection;
    }
    
    /**
     * Follows the same steps as listbyQuotationSaleLine, but queries the customer order
     * cross-reference keyed by o_sale_id.
     */
    public static Collection<SaleLineFeatureDAO> listbyCustOrderSaleLine(int oSaleId)
    {
        HashMap map = new HashMap();
        map.put("o_sale_id", new Integer(oSaleId));
        Collection<SaleLineFeatureDAO> myCollection = new Vector<SaleLineFeatureDAO>();

        Collection aList =   CustOrderSaleLineFeatureXRefDAO.getET().buildList(map, "o_sale_feature_xref.SELECT_BY_O_SALE_ID");

        Iterator it = aList.iterator();
        
        while(it.hasNext())
        {
            FeatureXRefInterface myXRef = (FeatureXRefInterface)it.next();
            SaleLineFeatureDAO mySLFDAO = findbyPK(myXRef.getSaleLineFeatureId());
            mySLFDAO.setXRef(myXRef);
            myCollection.add(mySLFDAO);
        }
        
        return myCollection;
    }
    
    /**
     * Passes all three values, under location_id, contract_id and lin_id, to the codetail
     * statement, then follows the same loading steps as the other list methods.
     */
    public static Collection<SaleLineFeatureDAO> listbyCodetail(int location, int contract, int lin)
    {
        HashMap map = new HashMap();
        map.put("location_id", new Integer(location));
        map.put("contract_id", new Integer(contract));
        map.put("lin_id", new Integer(lin));
        
        Collection<SaleLineFeatureDAO> myCollection = new Vector<SaleLineFeatureDAO>();

        Collection aList =   CodetailFeatureXRef.getET().buildList(map, "codetail_feature_xref.SELECT_BY_LOC_CONTRACT_LIN");

        Iterator it = aList.iterator();
        
        while(it.hasNext())
        {
            FeatureXRefInterface myXRef = (FeatureXRefInterface)it.next();
            SaleLineFeatureDAO mySLFDAO = findbyPK(myXRef.getSaleLineFeatureId());
            mySLFDAO.setXRef(myXRef);
            myCollection.add(mySLFDAO);
        }
        
        return myCollection;
    }

    /**
     * The argument goes into the map as detail_id for the iodetail statement.
     */
    public static Collection<SaleLineFeatureDAO> listbyIodetail(int oSaleId)
    {
        HashMap map = new HashMap();
        map.put("detail_id", new Integer(oSaleId));
        Collection<SaleLineFeatureDAO> myCollection = new Vector<SaleLineFeatureDAO>();

        Collection aList =   IodetailFeatureXRef.getET().buildList(map, "iodetail_feature_xref.SELECT_BY_DETAIL_ID");

        Iterator it = aList.iterator();
        
        while(it.hasNext())
        {
            FeatureXRefInterface myXRef = (FeatureXRefInterface)it.next();
            SaleLineFeatureDAO mySLFDAO = findbyPK(myXRef.getSaleLineFeatureId());
            mySLFDAO.setXRef(myXRef);
            myCollection.add(mySLFDAO);
        }
        
        return myCollection;
    }

    /**
     * Uses the same detail_id key as listbyIodetail, but runs the ioh_sale cross-reference
     * statement.
     */
    public static Collection<SaleLineFeatureDAO> listbyIohSale(int oSaleId)
    {
        HashMap map = new HashMap();
        map.put("detail_id", new Integer(oSaleId));
        Collection<SaleLineFeatureDAO> myCollection = new Vector<SaleLineFeatureDAO>();

        Collection aList =   IohSaleFeatureXRef.getET().buildList(map, "ioh_sale_feature_xref.SELECT_BY_DETAIL_ID");

        Iterator it = aList.iterator();
        
        while(it.hasNext())
        {
            FeatureXRefInterface myXRef = (FeatureXRefInterface)it.next();
            SaleLineFeatureDAO mySLFDAO = findbyPK(myXRef.getSaleLineFeatureId());
            mySLFDAO.setXRef(myXRef);
            myCollection.add(mySLFDAO);
        }
        
        return myCollection;
    }

    static
    {
        String[] pks = { "id" };
        thisTable = new EntityTable("sale_line_feature", SaleLineFeatureDAO.class, pks);
    }

    /**
     * Package-private cache; it stays null until getMyFeatureDAO loads it for a persistent row or
     * setMyFeatureDAO assigns it.
     */
    FeatureDAO myFeatureDAO = null;
    
    /**
     * Loads at most once, and only for a persistent row; a new row returns null unless
     * setMyFeatureDAO was called. A cached value is kept even if setFeatureId later changes the
     * id.
     */
    public FeatureDAO getMyFeatureDAO()
    {
        if (myFeatureDAO == null && isPersistent())
        {
            myFeatureDAO = FeatureDAO.findbyPK(new Integer(getFeatureId()));
        }
        
        return myFeatureDAO;
    }
        
    public void setMyFeatureDAO(FeatureDAO dao)
    {
        myFeatureDAO = dao;
    }
    
    /**
     * Returns an empty string rather than null when no FeatureDAO is available, for example on a
     * new row with no FeatureDAO set.
     */
    public String getFeatureName()
    {
        if(this.getMyFeatureDAO() != null)
        {
            return getMyFeatureDAO().getFeatureName();
        }

        return "";
    }
    
    public void setXRef(FeatureXRefInterface anXRef)
    {
        xRef = anXRef;
    }
    
    public FeatureXRefInterface getXRef() 
    {
        return xRef;
    }
}
