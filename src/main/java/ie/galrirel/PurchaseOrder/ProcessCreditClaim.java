/*
 * Wraps one credit claim for screens and persistence. It builds table models of the claim's detail
 * lines, sums their claim values, caches the supplier contact and reports whether anything is
 * dirty. completeProcess saves the claim and, when the return-to-supplier flag is set, builds and
 * completes a return from it. The no-argument constructor starts a new claim with unauthorised
 * status. Static modelCreditClaims overloads build a query on cc_head, reload each matching claim
 * by the key in the first column and list it with a shadow reference to the claim.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.accounts.stock.ProcessReturnToSupplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.map.LinkedMap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a credit claim and its details for processing.
 */
public class ProcessCreditClaim
  {
    
    private static final BigDecimal ZERO = BigDecimal.valueOf(0);
    
    // instance variables
    private BigDecimal total = ZERO;
    /**
     * Set by either constructor; every instance method reads it without a null check.
     */
    private CreditClaim myClaim = null;
    /**
     * Filled lazily by getSupplierContact and replaced by setSupplierContact.
     */
    private SupplierContact contact = null;
    /**
     * Read only by completeProcess, which decides from it whether to run a return to supplier.
     */
    protected boolean isReturnToSupplier = false;
  
    /**
     * Constructor 
     * @param cc
     */
    public ProcessCreditClaim(CreditClaim cc)
      {
        super();
        // The supplied claim is used as given; its status is not changed.
        myClaim = cc;
      }
  
    
    public ProcessCreditClaim()
    {
    	super();
        myClaim = new CreditClaim();
        // New claims always start with the unauthorised status key.
        myClaim.setStatus(PoStatus.UNAUTHORISED_STATUS.getNsuk());
    }
    
    public void setReturnToSupplier(boolean aFlag)
    {
    	isReturnToSupplier = aFlag;
    }
    
    public boolean isReturnToSupplier()
    {
    	return isReturnToSupplier;
    }
  
    /**
     * Get the underlying claim
     * @return the claim
     */
    public final CreditClaim getClaim()
      {
        return myClaim;
      }
  
    /**
     * Create and return a new CcDetail for the claim
     * @return the new detail
     */
    public final CcDetail newDetail()
      {
        return myClaim.newDetail();
      }
  
    /**
     * Maps each column heading to a property name of the detail rows for BeanTableModel.
     */
    public LinkedMap getColumns()
      {
        LinkedMap map = new LinkedMap();
        map.put("Description","description");
        map.put("Qty Claimed","qty"); 
        map.put("Qty Credited","qtyAbsorbed");      
        map.put("Value","claimValue");
        map.put("Credited","claimAbsorbed");
        map.put("Complete","complete");
        return map;
      }
    
    
    /**
     * Wrap up the transaction.
     * Saves the claim unless its claim type is 0, and
     * processes a return to supplier when one is flagged
     * 
     * @throws JDataUserException
     */
    public final void completeProcess() throws JDataUserException
      {
    	// Claims of type NO_CLAIM are not saved, but a flagged return to supplier still runs
    	// below.
    	if(myClaim.getClaimType() != CreditClaim.NO_CLAIM)
    	{
    		myClaim.save();
    	}
    	
    	if(isReturnToSupplier)
    	{
            // The return takes its operator, date, supplier and depot from the claim's keys, so
            // each key must resolve.
            ProcessReturnToSupplier returnProcess = new ProcessReturnToSupplier();
            returnProcess.setOperator(Operator.findbyPK(myClaim.getEnteredBy()));            
            returnProcess.setDate(myClaim.getDateEntered());
            returnProcess.setSupplier(Supplier.findbyPK(myClaim.getSupplier()));
            returnProcess.setDepot(Depot.findbyPK(myClaim.getLocation()));
    		
            returnProcess.buildFromCreditClaim(myClaim);
    		returnProcess.completeProcess();
    	}
    	
      }
    
    public final boolean isPersistent()
      {
        return myClaim.isPersistent();
      }
    
    
    /**
     * Get the Claims Total value
     * @return the total
     */
    public final BigDecimal getTotal()
      {
        // recalculated from the details, which the screen shows through getTM
        listDetailsTM();
        return total;
      }
    
    
    public final BeanTableModel getTM()
      {

        // Counted from zero in getColumns' order, the editable columns 2, 4 and 5 are Qty
        // Credited, Credited and Complete.
        return new BeanTableModel(myClaim.getDetails(), getColumns())
        {
          public boolean isCellEditable(int row, int col)
          {
            if (col != 2 && col != 4 && col != 5)
            {
              return false;
            }
            return true;
          }
        };
      }
  
    
    /**
     * Builds a table model of the claim details and recalculates the total
     * @return the model
     */
    public final DCSTableModel listDetailsTM()
      {
        String[] ls_Columns = new String[]
        {
          "Code", "Description", "Qty Claimed", "Qty Credited", "Price"
        };
        Class[] lcl_DataTypes = new Class[]
        {
          String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class
        };
        String[] ls_ShadowColumns = new String[]
        {
          "CcDetail"
        };
        Class[] lcl_ShadowDataTypes = new Class[]
        {
          CcDetail.class
        };
    
        Object[] lobj_Visible = null;
        Object[] lobj_Shadow = null;
        // The hidden shadow column carries the CcDetail for each row, so a selected row leads back
        // to its detail object.
        DCSTableModel model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
        myClaim.getDetails();
          List detail = myClaim.getDetails()   ;
          // total is reset first, so repeated calls rebuild it rather than adding to the old sum.
          total = ZERO;
        for (Iterator it = detail.iterator(); it.hasNext();)
          {
            CcDetail cc = (CcDetail) it.next();
            // Lines still in creation or marked deleted are left out of both the model and the
            // total.
            if (cc.isInCreation() || cc.isDeleted())
            {
            	continue;
            }
            // Each line's product type supplies the code (plu) and description, with one lookup
            // per line.
            ProductType pt = ProductType.findbyPK(new Integer(cc.getProductType()));
            String cod = pt.getPlu();
            String desc = pt.getDescr();
            BigDecimal qtyclaimed = cc.getQty();
            BigDecimal qtycredited = cc.getQtyAbsorbed();
            BigDecimal price = cc.getClaimValue();
            // Each line's claim value is added as it stands, without using the quantity. Lines of
            // 12.50 and 7.50 give 20.00.
            total = total.add(price);
            lobj_Visible = new Object[]
            {
              cod, desc, qtyclaimed, qtycredited, price
            };
            lobj_Shadow = new Object[]
            {
              cc
            };
            model.addDataRow(lobj_Visible, lobj_Shadow);
          }
          return model;
      }
  
    
    /**
     * Returns a DefaultTableModel for rows returned from a query
     * @param rs
     * @return the model
     */
    private static DCSTableModel modelCreditClaims(ResultSet rs)
      {
        String[] ls_Columns = new String[]
        {
          "Claim No", "Supplier", "Location", "Entered", "Entered By", "Status"
        };
        Class[] lcl_DataTypes = new Class[]
        {
          String.class, String.class, String.class, Date.class, String.class, String.class
        };
        String[] ls_ShadowColumns = new String[]
        {
          "CcHead"
        };
        Class[] lcl_ShadowDataTypes = new Class[]
        {
          CreditClaim.class
        };
    
        Object[] lobj_Visible = null;
        Object[] lobj_Shadow = null;
        DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
  
        // A null result set yields an empty model with headings only.
        if (rs == null)
          {
            return obj_Model;
          }
    
    
        try
          {
            while (rs.next())
              {
                // Only the key in column 1 is read; each claim is reloaded in full, with one
                // lookup per row.
                CreditClaim cc = CreditClaim.findbyPK(new Integer(rs.getInt(1)));
                String supplier = Supplier.getName(cc.getSupplier());
                String location = Depot.getDescription(new Short(cc.getLocation()));
                String enteredBy;
                try
                  {
                    // An operator that cannot be found gives a blank name instead of failing the
                    // whole list.
                    enteredBy = Operator.getOperatorName(cc.getEnteredBy());
                  }
                catch (JDataNotFoundException dce)
                  {
                    enteredBy = "";
                  }
                String status = PoStatus.getDescription(new Short(cc.getStatus()));
                lobj_Visible = new Object[]
                {
                  Integer.toString(cc.getClaimNumber()), supplier.trim(), location.trim(), cc.getDateEntered(), enteredBy.trim(), status.trim()
                };
                lobj_Shadow = new Object[]
                {
                  cc
                };
                obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
              }
              return obj_Model;
          }
        catch (SQLException ex)
          {
            // SQLException is rethrown unchecked, so callers see no checked exception.
            throw new RuntimeException("SQL", ex);
          }
      }
  
    
    /**
     * Escapes double quotes for use inside a double-quoted SQL literal.
     */
    private static String quoteLiteral(String value)
      {
        // Each double quote is doubled, e.g. A"B becomes A""B, so the value stays inside the
        // double-quoted literal.
        return value.replace("\"", "\"\"");
      }
  
    
    /**
     * Returns a DefaultTableModel for credit claims for the given supplier.
     * @param iSupplier
     * @return the model.
     */
    public static final DCSTableModel modelCreditClaims(String iSupplier)
      {

        // iSupplier must not be null because it is trimmed. Results come ordered by claim number.
        String sql = "SELECT nsuk, claim_number FROM cc_head WHERE supplier = \"" + quoteLiteral(iSupplier.trim()) + "\" ORDER BY claim_number";

        ResultSet rs = Helper.executeQuery(sql);

        DCSTableModel model = modelCreditClaims(rs);

        // The result set is handed to Helper.killResultSet once the model holds every row.
        Helper.killResultSet(rs);

        return model;
      }
  
    /**
     * Returns a DefaultTableModel for credit claims filtered by 
     * the attributes and values in iFilters.
     * If there are no filters, all credit claims will be returned.
     * @param iFilters  supplier String; status, location and enteredby Integer;
     * dateentered a String holding the comparison to apply to date_entered.
     * @return a DCSTableModel.
     */
    public static final DCSTableModel modelCreditClaims(HashMap iFilters)
      {
        String sql = "SELECT nsuk, claim_number FROM cc_head ";

        // A null or empty map adds no WHERE clause, so every claim is listed.
        if (iFilters != null && iFilters.size() > 0)
          {
    
            // filterCount makes the first present filter open with WHERE and each later one with
            // AND. For example, supplier X and status 3 give WHERE supplier = "X" AND status = 3.
            int filterCount = 0;
            String strFilter = null;
            Integer intFilter = null;
      
            strFilter = (String) iFilters.get("supplier");
            if (strFilter != null)
              {
                sql += "WHERE supplier = \"" + quoteLiteral(strFilter.trim()) + "\" ";
                filterCount++;
              }
      
      
            // Status, location and enteredby must be Integer values; another type fails the cast.
            intFilter = (Integer) iFilters.get("status");
            if (intFilter != null)
            {
                if (filterCount > 0)
                {
                 sql += "AND ";
                }
                else
                {
                 sql += "WHERE ";
                }
                sql += "status = " + intFilter.intValue() + " ";
                filterCount++;
            }

            intFilter = (Integer) iFilters.get("location");
            if (intFilter != null)
              {
                if (filterCount > 0)
            {
             sql += "AND ";
                }
                else
                {
             sql += "WHERE ";
                }
                sql += "location = " + intFilter.intValue() + " ";
                filterCount++;
            }

            intFilter = (Integer) iFilters.get("enteredby");
            if (intFilter != null)
              {
                if (filterCount > 0)
                {
             sql += "AND ";
                }
                else
                {
             sql += "WHERE ";
                }
                sql += "entered_by = " + intFilter.intValue() + " ";
                filterCount++;
            }

            strFilter = (String) iFilters.get("dateentered");

            if (strFilter != null)
              {
                if (filterCount > 0)
                {
                    sql += "AND ";
                }
                else
                {
                    sql += "WHERE ";
                }
                // The trimmed dateentered string follows the column name verbatim, so it must
                // carry its own operator and value.
                sql += "date_entered " + strFilter.trim() + " ";
                filterCount++;
            }

          }
    
        sql += "ORDER BY claim_number";
    
        ResultSet rs = DCSUtils.getRecords(sql);
    
        return modelCreditClaims(rs);
      }
    
    
    /**
     * Is anything in the backing Credit Claim attached to this object dirty?
     * @return true if the claim or any of its details is dirty
     */
    public boolean isDirty()
      {
        // Stops at the first dirty detail; the claim's own row is checked after the loop either
        // way.
        boolean childrendirty = false;
      List myChildren = myClaim.getDetails();
      // With a null details list, only the claim row is checked.
      if (myChildren != null)
        {
          CcDetail ccd;
          for (Iterator i = myChildren.iterator(); i.hasNext();)
            {
              ccd = (CcDetail) i.next();
              if (ccd.getRow().isDirty())
                {
                    childrendirty = true;
                    break;
                }
            }
        }
        return (myClaim.getRow().isDirty() || childrendirty);
      }
  

    /**
     * Set the contact
     * @param newcontact
     */
    public final void setSupplierContact(SupplierContact newcontact)
      {
        contact = newcontact;
        // A null contact clears the contact key on the claim; otherwise the contact's nsuk is
        // stored.
        if (contact == null)
          {
            myClaim.setContact(null);
          }
        else
          {
            myClaim.setContact(contact.getNsuk());
          }
      }
  
    /**
     * Get the contact
     * @return the contact, or null if none is set
     */
    public final SupplierContact getSupplierContact()
      {
      // Load the contact from the claim if not already loaded
    if (contact == null)
        {
            int i = myClaim.getContact();
            // A key of 0 means no contact, and null is returned. A loaded contact is cached, so
            // later calls skip the lookup until setSupplierContact replaces it.
            if (i != 0)
              {
                contact = SupplierContact.findbyPK(new Integer(i));
            }
      }
      return contact;
      }
  }
