/*
 * Fills in the parent's configureTransformer hook with the output properties used when the DOM
 * document given to the constructor is written.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlOutput;

import javax.xml.transform.OutputKeys;

import org.w3c.dom.Document;

/**
 * The default outputter: UTF-8 XML with its declaration, indented two spaces a level.
 */
public class DefaultXMLOutput extends AbstractXMLOutputter {

	public DefaultXMLOutput(Document document) {
		super(document);
	}

	@Override
	public void configureTransformer() {
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// INDENT alone sets no width. This key in Apache's namespace sets the width to two spaces,
		// and a transformer that does not know a namespaced key ignores it.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	}
}
