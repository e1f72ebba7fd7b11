/*
 * Wraps one row of the custsite table as a customer site, reading and writing its columns through
 * typed accessors on the underlying JDataRow. Static finders load sites by primary key (cust,
 * site, depot), by id, by description or by depot and customer, using statements registered once
 * in the static block. A new site must be given its Customer through setCustomer before its first
 * save; that call copies depot, customer code and calendar and may draw a site number. Latitude
 * and longitude live in a separate CustomerSiteExt, which is loaded lazily and saved or deleted
 * alongside the site by save().
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.hire.AbstractNameAndAddressable;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

public class CustomerSite extends AbstractNameAndAddressable implements BusinessObject, NameAndAddressable, Comparator
{
  /**
   * Shared table descriptor for every CustomerSite; it holds the key columns and the named
   * statements set up in the static block below.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  /**
   * Set only by setCustomer; readyToSave rejects the first save of a site that is not yet
   * persistent while this is null.
   */
  private Customer myCustomer = null;
  /**
   * Loaded on first use by getMyCustomerSiteExt and then reused, so lat/lng edits stay on this
   * instance until save() writes them.
   */
  private CustomerSiteExt myCustomerSiteExt = null;

  // init the class variables
  static
  {
    // The primary key is customer code, site number and depot; findbyPK and the
    // findbyDepotCustSite overloads build maps with exactly these keys.
    String[] pks =
      {"cust", "site", "depot"};
    thisTable = new EntityTable("custsite", CustomerSite.class, pks);
    Object[] cols =
      {"depot", "cod"};
    // Each generated statement is registered under the given name so findbyHashMap can look it up
    // by that name; within this class only SELECT_DEPOT_COD_DESC is used this way.
    thisTable.generateMSfromArray("custsite.SELECT_DEPOT_COD_SITE", cols, null, null);
    cols = new Object[]
      {"depot", "cust", "description"};
    thisTable.generateMSfromArray("custsite.SELECT_DEPOT_COD_DESC", cols, null, null);

    cols = new Object[]
      {"cust"};
    thisTable.generateMSfromArray("custsite.SELECT_BY_CUSTOMER", cols, null, null);
    cols = new Object[]
      {"depot", "cust"};
    thisTable.generateMSfromArray("custsite.select_by_depot_cust", cols, null, null);

    // Unlike the generated statements, this one is plain SQL with a named :id parameter, filled
    // from the "id" key that findbyId puts in its map.
    String staticsql =
      "select * from custsite where id = :id ";
    MappedStatement.registerMS("custsite.FIND_BY_ID", staticsql);
  }

  // constructors
  public CustomerSite()
  {
    // The row is of this table, and in creation
    myRow = new JDataRow(thisTable);
    // Marking the row in creation makes cancel() delete it rather than revert it; virtualSave
    // clears the flag.
    myRow.setInCreation(true);

    // Initialise the new bean
    initialise();
  }
  /**
   * Wraps an already loaded row, such as one built by generateBOfromRS; no defaults are applied,
   * so the row's existing values are kept.
   */
  public CustomerSite(JDataRow dr)
  {
    myRow = dr;
  }

  // Initialise fields that have default values
  private void initialise()
  {
    // A new site starts with distance 0 rather than a null column.
    setDistance(0);
  }

  // statics
  public static final CustomerSite findbyPK(HashMap key)
  {
    return (CustomerSite) thisTable.loadbyPK(key);
  }

  public static CustomerSite findbyHashMap(HashMap key, String mappedstatement)
  {
    return (CustomerSite) thisTable.loadbyHashMap(key, mappedstatement);
  }

  // RowLevel methods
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

  /**
   * Equality is delegated to the row's equals, with the argument passed through unchanged.
   */
  public boolean equals(Object o)
  {
    return myRow.equals(o);
  }

  public void revert()
  {
    myRow.revert();
  }
  /**
   * An unsaved new site is discarded by marking it deleted; a loaded one is returned to its last
   * snapshot.
   */
  public final void cancel()
  {
    if (this.isInCreation())
    {
      this.setDeleted();
    }
    else
    {
      this.revert();
    }
  }
  /**
   * Runs the same validation as save() but makes no database call; it only clears the creation
   * flag and snapshots the row.
   */
  public final void virtualSave() throws JDataUserException
  {
    readyToSave();
    // DataBase Calls
    myRow.setInCreation(false);
    // snapShot
    myRow.snapShot();
  }
  // Add and Get extension methods for fields
  public final String getActive()
  {
    return myRow.getString("active");
  }
  public final void setActive(String value)
  {
    myRow.setString("active", value);
  }
  public final boolean isnullActive()
  {
    if (myRow.getColumnValue("active") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getPhone()
  {
    return myRow.getString("phone");
  }
  public final void setPhone(String value)
  {
    myRow.setString("phone", value);
  }
  public final boolean isnullPhone()
  {
    if (myRow.getColumnValue("phone") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final int getDistance()
  {
    return myRow.getInt("distance");
  }
  public final void setDistance(int value)
  {
    myRow.setInt("distance", value);
  }
  public final void setDistance(Integer value)
  {
    myRow.setInteger("distance", value);
  }
  public final boolean isnullDistance()
  {
    if (myRow.getColumnValue("distance") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getAdd2()
  {
    return myRow.getString("add2");
  }

  @Override
  public final void setAdd2(String value)
  {
    myRow.setString("add2", value);
  }
  public final boolean isnullAdd2()
  {
    if (myRow.getColumnValue("add2") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getFax()
  {
    return myRow.getString("fax");
  }
  public final void setFax(String value)
  {
    myRow.setString("fax", value);
  }
  public final boolean isnullFax()
  {
    if (myRow.getColumnValue("fax") == null)
    {
      return true;
    }
    return false;
  }
  //
  @Override
  public String getCounty()
  {
    return super.getCounty();
  }
  @Override
  public void setCounty(String country)
  {
    // The county is stored in the add2 column, so setCounty and setAdd2 write the same field.
    setAdd2(country);
  }

  @Override
  public String getCountry()
  {
      return super.getCountry();
  }

  @Override
  public void setCountry(String country)
  {
      super.setCountry(country);
  }

  @Override
  public String getPostCode()
  {
      return super.getPostCode();
  }

  public void setPostCode(String postCode)
  {
     super.setPostcode(postCode);
  }

  //
  public final String getCalendar()
  {
    return myRow.getString("calendar");
  }
  public final void setCalendar(String value)
  {
    myRow.setString("calendar", value);
  }
  public final boolean isnullCalendar()
  {
    if (myRow.getColumnValue("calendar") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getCust()
  {
    return myRow.getString("cust");
  }
  public final void setCust(String value)
  {
    myRow.setString("cust", value);
  }
  public final boolean isnullCust()
  {
    if (myRow.getColumnValue("cust") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getAdd1()
  {
    return myRow.getString("add1");
  }

  @Override
  public final void setAdd1(String value)
  {
    myRow.setString("add1", value);
  }
  public final boolean isnullAdd1()
  {
    if (myRow.getColumnValue("add1") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final int getSite()
  {
    return myRow.getInt("site");
  }
  public final void setSite(int value)
  {
    myRow.setInt("site", value);
  }
  /**
   * Despite its name, this writes the site column, as the Integer counterpart of setSite(int).
   */
  public final void setInteger(Integer value)
  {
    myRow.setInteger("site", value);
  }
  public final boolean isnullSite()
  {
    if (myRow.getColumnValue("site") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getAdd4()
  {
    return myRow.getString("add4");
  }

  @Override
  public final void setAdd4(String value)
  {
    myRow.setString("add4", value);
  }
  public final boolean isnullAdd4()
  {
    if (myRow.getColumnValue("add4") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final short getDepot()
  {
    return myRow.getshort("depot");
  }
  public final void setDepot(short value)
  {
    myRow.setshort("depot", value);
  }
  public final void setDepot(Short value)
  {
    myRow.setShort("depot", value);
  }
  public final boolean isnullDepot()
  {
    if (myRow.getColumnValue("depot") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final String getDescription()
  {
    return myRow.getString("description");
  }
  public final void setDescription(String value)
  {
    myRow.setString("description", value);
  }
  public final boolean isnullDescription()
  {
    if (myRow.getColumnValue("description") == null)
    {
      return true;
    }
    return false;
  }
  //
  public final int getProject()
  {
    return myRow.getInt("project");
  }
  public final void setProject(int value)
  {
    myRow.setInt("project", value);
  }
  public final void setProject(Integer value)
  {
    myRow.setInteger("project", value);
  }
  public final boolean isnullProject()
  {
    if (myRow.getColumnValue("project") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final String getAdd3()
  {
    return myRow.getString("add3");
  }

  @Override
  public final void setAdd3(String value)
  {
    myRow.setString("add3", value);
  }
  public final boolean isnullAdd3()
  {
    if (myRow.getColumnValue("add3") == null)
    {
      return true;
    }
    return false;
  }

  //
  public final boolean isInCreation()
  {
    return myRow.isInCreation();
  }

  @Override
  public boolean isPersistent()
  {
    return myRow.isPersistent();
  }

  public final int getID()
  {
    return myRow.getInt("id");
  }
  public final void setID(int value)
  {
    myRow.setInt("id", value);
  }
  // DataBase methods
  private final void readyToSave() throws JDataUserException
  {
    // The customer is required only for rows not yet persistent; a site that is already stored can
    // be saved without calling setCustomer.
    if (!isPersistent())
    {
      if (myCustomer == null)
      {
        throw new JDataUserException("Customer must be set before you can save.");
      }
    }
    // A null or whitespace-only description is rejected; trim() is reached only after the null
    // check, so it cannot throw here.
    if (getDescription() == null)
    {
      throw new JDataUserException("Site must have a description assigned.");
    }
    if (getDescription().trim().length() == 0)
    {
      throw new JDataUserException("Site must have a description assigned.");
    }
  }

  //implementations of toString()
  @Override
  public String toString()
  {
    return getName();
  }

  public void save() throws JDataUserException
  {
    // When deleting, the extension row is deleted first, and only if it exists in the database; an
    // extension that was never saved is left alone.
    if (this.isDeleted() && getMyCustomerSiteExt().isPersistent())
      {
        getMyCustomerSiteExt().setDeleted();
        getMyCustomerSiteExt().save();
      }
      // Validation runs for deletes too, so a site being deleted must still have a non-blank
      // description.
      readyToSave();

      
    // DataBase Calls
    myRow.save();
    
    // For a site that is not deleted, the extension is linked by copying this site's id, read
    // after the row save, and is then saved, so lat/lng changes are persisted here.
    if (!this.isDeleted())
        {
          getMyCustomerSiteExt().setCustsiteId(this.getID());
          getMyCustomerSiteExt().save();
        }
     
    // flush internal calendar caches
    HireCalendarCalculation.initialiseSiteCache();
  }
  /**
   * Call this whenever saving a new CustomerSite <br>
   * Sets: depot, cust, calendar and nextSiteNumber based on <br>
   * the customer passed in
   *
   */
  public void setCustomer(Customer aCustomer)
  {
    myCustomer = aCustomer;
    // Depot and customer code are two of the primary key columns, so calling this on a stored site
    // changes part of its key.
    this.setDepot(myCustomer.getDepot());
    this.setCust(myCustomer.getCod());
    // A site with no calendar of its own (none set, or blank) takes the customer's.
    if(isnullCalendar() || getCalendar().isEmpty())
    setCalendar(myCustomer.getCalendar());
    // Since myCustomer already equals aCustomer at this point, this branch runs only while the
    // site number is 0, so a site that already has a number keeps it.
    if (myCustomer == null || ((myCustomer != null) && (myCustomer != aCustomer)) || (getSite() == 0))
    {
      setSite(aCustomer.getNextSiteNumber());
    }
  }

  public Customer getMyCustomer()
  {
    return myCustomer;
  }

  public String getName()
  {
    return getDescription();
  }

  /**
   * The site value is boxed as Short here but as Integer in the int overload, so the type of the
   * key map's site value depends on which overload is called.
   */
  public static final CustomerSite findbyDepotCustSite(short depot, String cust, short site)
  {
    HashMap key = new HashMap();
    key.put("depot", new Short(depot));
    key.put("cust", cust);
    key.put("site", new Short(site));
    return findbyPK(key);
  }

  public static final CustomerSite findbyDepotCustSite(short depot, String cust, int site)
  {
    HashMap key = new HashMap();
    key.put("depot", new Short(depot));
    key.put("cust", cust);
    key.put("site", new Integer(site));
    return findbyPK(key);
  }

  public static final CustomerSite findbyDepotCustDesc(short depot, String cust, String descr)
  {
    HashMap key = new HashMap();
    key.put("depot", new Short(depot));
    key.put("cust", cust);
    key.put("description", descr);
    return findbyHashMap(key, "custsite.SELECT_DEPOT_COD_DESC");
  }

  public static final Collection<CustomerSite> findbyDepotCust(short depot, String cod)
  {
    return findbyDepotCust(depot, cod, false);
  }

  /**
   * Runs a select * on custsite filtered by depot and customer, building one CustomerSite per
   * returned row.
   */
  public static final Collection<CustomerSite> findbyDepotCust(short depot, String cod, boolean activeOnly)
  {
    Collection<CustomerSite> data = new ArrayList<CustomerSite>();
    CustomerSite site = null;
    ResultSet res = null;
    DCSPreparedStatement stat = new DCSPreparedStatement();
    stat.addColumns("*");
    stat.addTables("custsite");
    stat.addParameter(new DCSParameter("depot", new Short(depot)));
    stat.addParameter(new DCSParameter("cust", cod));
    try
    {
      res = Helper.executeQuery(stat.getPreparedStatement());
      while (res.next())
      {
        site = (CustomerSite) getET().generateBOfromRS(res);
        // A missing or empty active flag is treated as active by writing "Y" into the loaded row,
        // so sites returned from here never report a null flag.
        if ((site.getActive() == null) || site.getActive().isEmpty())
        {
          site.setActive("Y");
        }
        // With activeOnly set, any value other than Y, compared case-insensitively, drops the
        // site; for example "N" is skipped while "y" is kept.
        if (activeOnly && !site.getActive().equalsIgnoreCase("Y"))
        {
          // Ignore site & move along
        }
        else
        {
          data.add(site);
        }
      }
    }
    catch (SQLException exc)
    {
      // SQL failures surface as the unchecked WrappedException; the finally block still closes the
      // result set and statement.
      throw new WrappedException(exc);
    }
    finally
    {
      Helper.killResultSetandStatement(res);
    }
    return data;
  }

  public static final CustomerSite findbyId(int id)
  {
    HashMap key = new HashMap();
    key.put("id", id);
    return findbyHashMap(key, "custsite.FIND_BY_ID");
  }

  @Override
  public String getAddress()
  {
    StringBuffer fullAdd;
    
      // With postcodes in use, only the first address line is returned; otherwise add1 to add4 are
      // joined with newline separators through Helper.sepAppend.
      if (SystemConfiguration.isUsingPostCodes())
    {
    fullAdd = new StringBuffer(getAdd1());
    }
    
    else 
    {
    fullAdd = new StringBuffer(getAdd1());
    Helper.sepAppend(fullAdd, "\n", getAdd2());
    Helper.sepAppend(fullAdd, "\n", getAdd3());
    Helper.sepAppend(fullAdd, "\n", getAdd4());
    }
    return fullAdd.toString();
  }

  @Override
  public void setAddress(String address)
  {
    // No-op.
  }

  @Override
  public void setName(String name)
  {
    this.setDescription(name);
  }

  /**
   * Orders sites by description, ignoring case by upper-casing both; for example "annex" sorts
   * before "Depot" because "ANNEX" precedes "DEPOT". Any argument that is not a CustomerSite
   * throws a RuntimeException.
   */
  public int compare(Object o1, Object o2)
  {
    if ((o1 instanceof CustomerSite) && (o2 instanceof CustomerSite))
    {
      return ((CustomerSite) o1).getDescription().toUpperCase().compareTo(((CustomerSite) o2).getDescription().toUpperCase());
    }
    else
    {
      throw new RuntimeException("Incompatible comparison!");
    }
  }

  /**
   * Looks the extension up by this site's id the first time; if none is found, a new empty
   * CustomerSiteExt is used, which save() later links through setCustsiteId.
   */
  private CustomerSiteExt getMyCustomerSiteExt()
  {
    if(myCustomerSiteExt == null)
      try
      {
        myCustomerSiteExt = CustomerSiteExt.findbySiteID(getID());
      }
      catch (JDataNotFoundException e)
      {
        myCustomerSiteExt = new CustomerSiteExt();
      }
    
      return myCustomerSiteExt;
  }
  
  // CustomerSiteExt Methods
  public BigDecimal getLat()
  {
    // Latitude and longitude are held in the extension, not the custsite row, so the setters below
    // reach the database only when save() runs on a site that is not deleted.
    return getMyCustomerSiteExt().getLat();
  }
  
  public void setLat(BigDecimal aVal) 
  {
    getMyCustomerSiteExt().setLat(aVal);
  }
  
  public BigDecimal getLng()
  {
    return getMyCustomerSiteExt().getLng();
  }
  
  public void setLng(BigDecimal aVal) 
  {
    getMyCustomerSiteExt().setLng(aVal);
  }

}
