/*
 * Holds two distinct int constants, CONTRACT as 1 and RETURN as 2.
 */
package ie.torletec.hire;

public class Hmheadtypes
{
  public final static int CONTRACT = 1;
  
  public final static int RETURN = 2;
}
