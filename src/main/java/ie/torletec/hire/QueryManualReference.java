/*
 * Lets a caller set a manual reference as an Integer.
 */
package ie.torletec.hire;

public interface QueryManualReference 
{
	public void setManualReference(Integer aMRef);
	
}
