/*
 * Declares the contract for a business object backed by one row with an id, a foreign id and
 * string attribute and value columns. It pairs the persistence lifecycle calls with a lookup that
 * takes a table name and an id and returns another instance of the same type.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 *  Object Interface File
 */
public interface MetaDataTable  extends BusinessObject {
	
  //Additional methods
  public MetaDataTable findByKeyAndAttribute (String table, int id);
	
  public void revert();
  
  public boolean equals(Object o);
  
  public boolean isDeleted();
  
  public void setDeleted();
  
  public void unDelete();
  
  public JDataRow getRow();
  
  public void setRow(JDataRow row);
  
  public void cancel();
  
  public void virtualSave()  throws JDataUserException;
  
  public boolean isInCreation();
  
  public boolean isPersistent();
  
  public void save()  throws JDataUserException;
  
  public String toString();
  
  public int getId();

  public int getForeignId();

  public void setForeignId(int i);

  /**
   * Only this Integer overload can pass null, since a primitive int cannot hold it.
   */
  public void setForeignId(Integer i);

  /**
   * Check this before getForeignId, because an int return has no way to signal a missing value.
   */
  public boolean isnullForeignId();

  // String getter
  public String getAttribute();

  // String setter
  public void setAttribute(String s);

  public boolean isnullAttribute();

  // String getter
  public String getValue();

  // String setter
  public void setValue(String s);

  public boolean isnullValue();


}
