/*
 * Builds a WebProductXMLGenerator and prints its XML string, printing any exception instead of
 * throwing it.
 */
package ie.torletec.webproduct.xmlgenerator;

public class DomXmlExample
{

	public static void main( String[] args )
	{
		new DomXmlExample();
	}

	public DomXmlExample()
	{
  
	     try 
	     {
		 	 WebProductXMLGenerator xmlGenerator = new WebProductXMLGenerator();
	         System.out.println("Here's the xml:\n\n" + xmlGenerator.getXMLString());
	      } 
	     catch (Exception e) 
	     {
	         System.out.println(e);
	     }
	}
}
