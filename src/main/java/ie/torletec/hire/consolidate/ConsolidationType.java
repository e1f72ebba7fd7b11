/*
 * Holds integer codes for consolidation types, from NONE (0) to PATIENT (5), and is never
 * instantiated.
 */
package ie.torletec.hire.consolidate;

public class ConsolidationType 
{

  public static final int NONE         = 0;
  public static final int CUSTOMER     = 1;
  public static final int SITE         = 2;
  public static final int CONTRACT     = 3;
  public static final int ORDER_NO     = 4;
  public static final int PATIENT      = 5;

  private ConsolidationType()
  {
  
  }

  /**
   * Contract consolidation (3) is the default.
   */
  public final static int getDefaultConsolidationType()
  {
    return CONTRACT;
  }

}
//ConsolidationType
