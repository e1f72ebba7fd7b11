/*
 * Reads "Entity" elements from an XML file into two maps keyed by sort code, one giving the bank
 * name and one the BIC, both filled during construction and then queried by sort code.
 */
package ie.torletec.xmlparser;

import ie.torletec.xmlparser.factory.AbstractXMLParser;

import java.util.HashMap;

import org.w3c.dom.Element;

public class SortCodeXMLParser extends AbstractXMLParser {

	private HashMap sortCodeHashMap = new HashMap();
	private HashMap sortCodeBICHashMap = new HashMap();
	
	public SortCodeXMLParser(String xmlFilename){
		
		super(xmlFilename);
		populateAnObjectList();
	}
	
	public String getTagName() {
		
		return "Entity";
	}
	
	public final void populateAnObjectList() {
		
		for(Element e : elementList){
			populateHashMap(e);
		}
	}
	
	private void populateHashMap(Element e){
		
		String NSC = getTextValue(e, "NSC");
		String BANK = getTextValue(e, "Bank");
		System.out.println(NSC);
		String BIC = getTextValue(e, "BIC");
		// A repeated sort code overwrites the earlier entry in both maps, so the last element
		// wins.
		sortCodeHashMap.put(NSC, BANK);
		sortCodeBICHashMap.put(NSC, BIC);
	}
	
	public String getBankNameFromSortCode(String sortCode){
		
		// Returns null when the sort code was never loaded.
		return (String)sortCodeHashMap.get(sortCode);
	}
	
	public String getBICFromSortCode(String sortCode){
		
		return (String)sortCodeBICHashMap.get(sortCode);
	}
}
