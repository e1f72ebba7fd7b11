/*
 * Maps one row of the opportunity_sale table to a sale line that belongs to an Opportunity head.
 * Each column getter or setter reads or writes a named column of the wrapped JDataRow, whose
 * EntityTable is built once in the static block and keyed on nsuk. A new line gets a fresh row
 * flagged as in creation and default values, while a loaded line wraps its row unchanged. save
 * runs note handling, then deletes or saves the line's features around the row save. The head
 * Opportunity and the customer location DAO are each looked up lazily and then cached in fields.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.AbstractSaleLine;
import ie.torletec.hire.BusinessDocument;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Object-relational mapping of table 'opportunity_sale'
 */
public class OpportunitySale extends AbstractSaleLine
   {
   /**
    * Assigned in the static block near the end of the class, keyed on the nsuk column; the
    * constructors and finders all use it, and class initialisation fills it before any of them can
    * run.
    */
   private static EntityTable thisTable; // Metadata holding DB and Class attributes


   public OpportunitySale()
      {
      // The fresh row is flagged as in creation, which makes cancel delete it rather than revert
      // it; the defaults are applied after that.
      myRow = new JDataRow(thisTable);
      myRow.setInCreation(true);
      initialise();
      }

   public OpportunitySale(JDataRow dr)
      {
      // Wraps an already loaded row as it is; initialise is skipped, so stored values are not
      // overwritten with defaults.
      myRow = dr;
      }
   // Defaults for a newly created line
   private void initialise()
      {
      // Called only from the no-argument constructor, so only new lines get these values. Quantity
      // starts at zero and the operator is the one logged in when the line is created.
      setQty(new BigDecimal(0));
      // the editor prices a new line from its (zero) cost, list price and sell
      setUnitCost(BigDecimal.ZERO);
      setListPrice(BigDecimal.ZERO);
      setUnitSell(BigDecimal.ZERO);
      setOperator(SystemInfo.OPERATOR_LOGGED_IN);
      }

   /**
   * search on primary key.
   * @param key
   */
   public final static OpportunitySale findbyPK(Integer key)
      {
      // Casts whatever the table loader returns; the table was registered with
      // OpportunitySale.class.
      return (OpportunitySale)thisTable.loadbyPK(key);
      }

   /**
   * search on a combination.
   * @param key
   * @param mappedstatement
   */
   public static OpportunitySale findbyHashMap(HashMap key, String mappedstatement)
      {
      // The statement name picks a registered query, and the map supplies the values for its named
      // parameters.
      return (OpportunitySale)thisTable.loadbyHashMap(key, mappedstatement);
      }


   /**
   * set the "deleted" value of the JDataRow, so the object is not stored to the DB.
   */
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
      // Equality is delegated to the wrapped row, with the other object passed to it as given.
      return myRow.equals(o);
      }

   public void revert()
      {
      myRow.revert();
      }

   /**
   * Deletes a row still in creation, otherwise reverts it.
   */
   public final void cancel()
      {
      // A line still in creation was never stored, so it is only marked deleted; a stored line has
      // its row reverted instead.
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
   * Possibility to 'save' to the DB has been disabled.
   */
   public final void virtualSave()
         throws ie.galrirel.JData.JDataUserException
      {
      readyToSave();
      // Nothing is written here: clearing the in-creation flag makes a later cancel revert rather
      // than delete, and the row is then snapshotted.
      myRow.setInCreation(false);
      myRow.snapShot();
      }

   public void save()
         throws ie.galrirel.JData.JDataUserException
      {
      readyToSave();
      // Note handling runs on every save, before the deleted check and before the row itself is
      // saved.
      handleNote();
      if(isDeleted())
        {
        // The line's features are removed before the row is saved in its deleted state.
        super.deleteFeatures();
        }
      myRow.save();
      if(!isDeleted())
        {
        // The feature save comes after the row save and passes this line's nsuk as read at that
        // point, with zeros for the first two arguments.
        super.saveFeatures(0, 0, getNsuk());
        }
      
      }

   /* column level methods follow */
   public final java.math.BigDecimal getUnitSell()
      {
      return myRow.getBigDecimal("unit_sell");
      }

   public final void setUnitSell(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("unit_sell", i);
      }

   public final boolean isnullUnitSell()
      {
      // Reads the raw column value, so a null column can be told apart from whatever the typed
      // getter returns.
      if (myRow.getColumnValue("unit_sell") == null)
         return true;
      return false;
      }


   public final java.math.BigDecimal getStdPrice()
      {
      return myRow.getBigDecimal("std_price");
      }

   public final void setStdPrice(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("std_price", i);
      }

   public final boolean isnullStdPrice()
      {
      if (myRow.getColumnValue("std_price") == null)
         return true;
      return false;
      }


   public final String getInvoiceWhen()
      {
      return myRow.getString("invoice_when");
      }

   public final void setInvoiceWhen(String i)
      {
      myRow.setString("invoice_when", i);
      }


   public final int getOpportunity()
      {
      return myRow.getInt("opportunity");
      }

   public final void setOpportunity(int i)
      {
      myRow.setInt("opportunity", i);
      }


   public final int getNsuk()
      {
      // The primary key; no setter is offered, so callers cannot change it through this class.
      return myRow.getInt("nsuk");
      }

 
   public final int getProductType()
      {
      return myRow.getInt("product_type");
      }

   public final void setProductType(int i)
      {
      myRow.setInt("product_type", i);
      }


   public final java.math.BigDecimal getUnitCost()
      {
      return myRow.getBigDecimal("unit_cost");
      }

   public final void setUnitCost(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("unit_cost", i);
      }

   public final boolean isnullUnitCost()
      {
      if (myRow.getColumnValue("unit_cost") == null)
         return true;
      return false;
      }


   public final java.math.BigDecimal getListPrice()
      {
      return myRow.getBigDecimal("list_price");
      }

   public final void setListPrice(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("list_price", i);
      }

   public final boolean isnullListPrice()
      {
      if (myRow.getColumnValue("list_price") == null)
         return true;
      return false;
      }


   public final java.math.BigDecimal getQty()
      {
      return myRow.getBigDecimal("qty");
      }

   public final void setQty(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("qty", i);
      }


   public final int getOperator()
      {
      return myRow.getInt("operator");
      }

   public final void setOperator(int i)
      {
      myRow.setInt("operator", i);
      }


   public final int getLineNumber()
      {
      return myRow.getInt("line_number");
      }

   public final void setLineNumber(int i)
      {
      myRow.setInt("line_number", i);
      }


   public final int getVcode()
      {
      return myRow.getInt("vcode");
      }

   public final void setVcode(int i)
      {
      myRow.setInt("vcode", i);
      }


   public final int getStatus()
      {
      return myRow.getInt("status");
      }

   public final void setStatus(int i)
      {
      myRow.setInt("status", i);
      }


   public final int getNote()
      {
      return myRow.getInt("note");
      }

   public final void setNote(int i)
      {
      myRow.setInt("note", i);
      }


   public final java.math.BigDecimal getDiscount()
      {
      return myRow.getBigDecimal("discount");
      }

   public final void setDiscount(java.math.BigDecimal i)
      {
      myRow.setBigDecimal("discount", i);
      }

   public final int getCustomerRequestSaleId()
      {
      return myRow.getInt("customer_request_sale_id");
      }

   public final void setCustomerRequestSaleId(int i)
      {
      myRow.setInt("customer_request_sale_id", i);
      }

   public final void setCustomerRequestSaleId(Integer i)
      {
      // The Integer overload goes through setInteger and so can also take null, which the int
      // overload cannot express.
      myRow.setInteger("customer_request_sale_id", i);
      }

   public final boolean isnullCustomerRequestSaleId()
      {
      if (myRow.getColumnValue("customer_request_sale_id") == null)
         return true;
      return false;
      }

   public boolean isPersistent()
      {
      return myRow.isPersistent();
      }

   public final boolean isInCreation()
      {
      return myRow.isInCreation();
      }

   // always allowable. If not, change method to public and re-write, throwing exception.
   public final void readyToSave() throws ie.galrirel.JData.JDataUserException
      {
      }

   /**
   * getHead The header entity for the table is 'Opportunity'.
   * @see ie.torletec.hire.BusinessDocument
   */
   public BusinessDocument getHead()
      {
      // The head is found or made only once and then cached: a stored line loads the Opportunity
      // named by its opportunity column, and an unsaved line gets a new blank Opportunity.
      if (myHead == null)
         {
         if (isPersistent())
            {
            myHead = Opportunity.findbyPK(this.getOpportunity());
            }
         else
            {
            myHead = new Opportunity();
            }
         }
      return myHead;
      }

   protected void setHead(Opportunity head)
      {
      // Lets the owning Opportunity attach itself, so that getHead neither loads nor creates
      // another one.
      myHead = head;
      }

   public final int getCustomerLocationId()
      {
      return myRow.getInt("customer_location_id");
      }

   public final void setCustomerLocationId(int i)
      {
      myRow.setInt("customer_location_id", i);
      }

   public final void setCustomerLocationId(Integer i)
      {
      myRow.setInteger("customer_location_id", i);
      }

   public final boolean isnullCustomerLocationId()
      {
      if (myRow.getColumnValue("customer_location_id") == null)
         return true;
      return false;
      }

     /**
      * Cache for getMyCustomerLocationDAO; null means it has not been looked up yet, or the lookup
      * found nothing.
      */
     CustomerLocationDAO	custLocDAO = null;
     static
     {
        String[] pks = { "nsuk" };
        // Runs once when the class is initialised, before any constructor or finder can use
        // thisTable.
        thisTable = new EntityTable("opportunity_sale", OpportunitySale.class, pks);
     }
    public CustomerLocationDAO getMyCustomerLocationDAO()
    {
         
        // An id of 0 is treated as no location, so no lookup is made and null is returned; once a
        // DAO is cached, it is reused.
        if (custLocDAO == null && !(getCustomerLocationId() == 0))
        {
            try
            {
                // When the location is missing, the exception is swallowed and the cache stays
                // null, so the next call tries the lookup again.
                custLocDAO = CustomerLocationDAO.findbyPK(getCustomerLocationId());
            }
            catch (JDataNotFoundException ex)
            {
            }
         
        }

        return custLocDAO;
    }

    public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
        custLocDAO = dao;
        // Copies the DAO's id into the column, so the link is saved with the row and matches the
        // cached DAO.
        setCustomerLocationId((dao.getId()));
    }

    public List<SaleLineFeatureDAO> listMySaleLineFeatures()
    {
        // Created empty on first use, and the same list is returned on every later call, so
        // callers add features to it directly.
        if(mySaleLineFeatures == null)
         { 
         mySaleLineFeatures = new Vector<>();
         }
        return mySaleLineFeatures;
    }
   }
