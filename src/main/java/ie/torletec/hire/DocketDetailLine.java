package ie.torletec.hire;

import java.math.BigDecimal;

/**
 * This interface describes what users of the buildRtnDetailLines should implement.
 * Any individual table that wants to put its items onto the Hire Return doc must have
 * a temp table, and a model that implements this interface.
 */
public interface DocketDetailLine
{
  /**
   * get the code
   * @return product or plant code
   */
    public String getCode();
 
    /**
    * get the qty
    * @return BigDecimal
    */
   public BigDecimal getBDQty();
  
   /**
    * get the description
    * @return String
    */
   public String getDescription();
   
   /**
    * get the hire doc number
    * @return int
    */
   public int getDocNumber();
   
   /**
    * get the line type
    * @return String
    */
   public String getLineType();
   
   /**
    * get the document type
    * @return short
    */
   public short getDocType();
   
   /**
    * get the docket location
    * @return short
    */
   public short getLocation();
 
}
