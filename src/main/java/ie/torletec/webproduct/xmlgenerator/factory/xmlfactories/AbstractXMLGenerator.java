package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories;

import ie.torletec.webproduct.xmlgenerator.factory.xmlOutput.XMLOutput;
import ie.torletec.webproduct.xmlgenerator.factory.xmlOutput.XMLOutputFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmldocument.XMLDocumentFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * AbstractXMLGenerator provides the base methods for generating any
 * XML Document and manipulating the XML Elements of this Document.
 */
public abstract class AbstractXMLGenerator {
	// Document of this XMLGenerator
	protected Document document;
	
	// Root node of this XML Document
	protected Element rootNode;
	
	// if multiple documents are required as a result of this generating this XML
	protected List<Document> documentList;
	
	
	/**
	 * AbstractXMLGenerator constructor that will create a new document, 
	 * to work on, and initialise the List of XML Documents
	 */
	public AbstractXMLGenerator() {
		// A new empty document is created, but rootNode stays null until createRootNode is called.
		this.document = createNewXMLDocument();
		this.documentList = new ArrayList<Document>();
	}
	
	
	/**
	 * AbstractXMLGenerator constructor to initialise the generator with the document to use
	 * and a Root Element as the outermost node of the document.
	 * Also initialise an empty list of Document Objects.
	 * 
	 * @param doc  - Document to act upon
	 * @param rootNode  - Root Element that acts as the outer node within the document
	 */
	public AbstractXMLGenerator(Document doc, Element rootNode) {
		// The document and root are kept as passed in; several generators can share them and
		// append into one tree.
		this.document = doc;
		this.rootNode = rootNode;

		// Each generator starts with its own empty list, even when it shares a document.
		this.documentList = new ArrayList<Document>();
	}
	
	
	/**
	 * Use XML Document Factory to produce a new Document Object
	 */
	public Document createNewXMLDocument() {
		return XMLDocumentFactory.createInitialXMLDocument();
	}
	
		
	/**
	 * Method that will create a new element which will become the root node
	 * for this XML Document.
	 * 
	 * @param rootName  - String value to name the new rootNode
	 * @return element - new root element
	 */
	public Element createRootNode(String rootName) {
		// Uses this generator's document; the new root is not stored in rootNode.
		return createRootNode(document, rootName);
	}
	
		
	/**
	 * Method that will create a new element which will become the root node
	 * for this XML Document.
	 * 
	 * @param document - document object to create rootElement from
	 * @param rootName - String value to name rootNode element
	 * @return element - new root element
	 */
	public Element createRootNode(Document document, String rootName) {
		Element root = document.createElement(rootName);
		// A DOM document can hold only one element child, so calling this twice on the same
		// document fails in appendChild.
		document.appendChild(root);
		return root;
	}
	
	
	/**
	 * Add a new child element to the specified element with the provided name
	 * 
	 * @param element - element to add child to
	 * @param name - String value to name new child Element
	 * @return Element - the new child which has been added to the provided element
	 */
	public Element addChildToElement(Element element, String name) {
		// An empty string still adds an empty CDATA section, so the element is never written as a
		// self-closing tag.
		return addChildToElement(element, name, "");
	}
	
	
	/**
	 * Method will create a new element with the supplied name, that will then be 
	 * inserted inside the supplied parent element.
	 * 
	 * @param parentElement - element to add child to
	 * @param elementName  - Name of child element to insert in
	 * @param data - String data to append to the newly created element
	 * @return Element  - Newly created child within the parent element
	 */
	public Element addChildToElement(Element parentElement, String elementName, String data) {
		// The child is created from this generator's document; the parent must belong to the same
		// document or appendChild will fail.
		Element child = document.createElement(elementName);
		parentElement.appendChild(child);
		
		addTextToElement(child, data);
		
		return child;
	}
	
	
	/**
	 * Method adds the provided data, stripped of illegal characters, to the child
	 * element using a CDATA section, which is then appended to the supplied child element
	 * 
	 * @param child - element to add child to
	 * @param data - String value that needs to be appended to the element
	 */
	private void addTextToElement(Element child, String data) {
		// Characters outside the allowed set are removed before wrapping; a value not entered
		// (null: no SEO or brand URL yet) gives an empty element.
		String validCharText = data == null ? "" : StripIllegalCharacters.stripIllegalCharacters(data);
		
		// CDATA keeps characters such as < and & as literal text without escaping.
		CDATASection cdata = document.createCDATASection(validCharText);
		child.appendChild(cdata);
	}
	
	
	/**
	 * Method to produce the DOM Document String as XML
	 * 
	 * @return String - DOM Document String as XML
	 */
	public String getXMLString() {
		// Serialises the whole document, not just the part under rootNode.
		return getXmlString(document);
	}
	
	
	/**
	 * Method to produce the DOM Document String as XML
	 * 
	 * @param doc - document to produce String from
	 * @return String - DOM Document passed in produced as a String
	 */
	public String getXmlString(Document doc) {
		// A new outputter is built per call, so repeated calls do not share writer output.
		return XMLOutputFactory.getDefaultXMLOutput(doc).produceXMLStringFromXMLDocument();
	}
	
	
	/**
	 * Method returns the DOM Document for this generator
	 * 
	 * @return Document
	 */
	public Document getXMLDocument() {
		return document;
	}
	
	
	/**
	 * Method returns the list of Documents from this generator
	 * 
	 * @return List<Document> - document List that were created while using this generator
	 */
	public List<Document> getXMLDocumentList() {
		return documentList;
	}
	
	
	/**
	 * Method required to be overriden by all subclasses of AbstractXMLGenerator. To setup the Document
	 * and call the required child Document creation methods
	 */
	public abstract void populateXML();
}
