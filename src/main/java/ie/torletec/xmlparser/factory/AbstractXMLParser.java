package ie.torletec.xmlparser.factory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file and collects its elements named getTagName() into elementList, for the
 * subclass to turn into objects. The file is looked for in the working directory first, then on
 * the class path.
 */
public abstract class AbstractXMLParser {

	protected List<Element> elementList = new ArrayList<Element>();

	public AbstractXMLParser(String xmlFilename) {
		Document document = parse(xmlFilename);
		// getTagName runs inside this constructor, before the subclass's own fields are set, so it
		// must not depend on them. Matches come in document order, at any depth.
		NodeList nodes = document.getElementsByTagName(getTagName());
		for (int i = 0; i < nodes.getLength(); i++) {
			elementList.add((Element) nodes.item(i));
		}
	}

	private Document parse(String xmlFilename) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			File file = new File(xmlFilename);
			if (file.isFile()) {
				return builder.parse(file);
			}
			// A leading '/' is added so the name is looked up from the class path root, not from
			// this class's package.
			InputStream in = getClass().getResourceAsStream(xmlFilename.startsWith("/") ? xmlFilename : "/" + xmlFilename);
			if (in == null) {
				throw new RuntimeException("XML file not found: " + xmlFilename);
			}
			try {
				return builder.parse(in);
			} finally {
				in.close();
			}
		} catch (RuntimeException ex) {
			// Passed on unchanged so the not-found message is not wrapped a second time.
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("Failed to parse XML file " + xmlFilename, ex);
		}
	}

	/** The name of the elements that each make one object. */
	public abstract String getTagName();

	/** Builds the subclass's objects from elementList. */
	public abstract void populateAnObjectList();

	/**
	 * The trimmed text of the first element named tagName inside the element, or null when there
	 * is none.
	 */
	protected String getTextValue(Element element, String tagName) {
		// Searches all descendants, not only children, and the text includes that of nested
		// elements.
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		String text = node.getTextContent();
		return text == null ? null : text.trim();
	}
}
