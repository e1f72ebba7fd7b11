package ie.torletec.webproduct.xmlgenerator.factory.xmlOutput;

import javax.xml.transform.Transformer;

/**
 * XMLOutput is an interface to specify that all XMLOutputters must contain 
 * two methods;
 *  - produceXMLStringFromXMLDocument 
 *  - getTransformer
 */
public interface XMLOutput {
	/**
	 * Method to process the XML Document used during construction and return
	 * a String representing the Document and contained node elements
	 * 
	 * @return String - Resulting String from transforming the XML Document
	 */
	public String produceXMLStringFromXMLDocument();
	
	
	/**
	 * Method that returns the Transformer Object used in this XMLOutput object
	 */
	public Transformer getTransformer();
}
