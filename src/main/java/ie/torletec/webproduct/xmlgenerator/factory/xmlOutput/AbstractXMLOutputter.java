package ie.torletec.webproduct.xmlgenerator.factory.xmlOutput;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * AbstractXMLOutputter implements XMLOutput and provides the basic functionality to all XMLOutputters
 */
public abstract class AbstractXMLOutputter implements XMLOutput {
	// setup transformer
	private TransformerFactory transformerFactory = TransformerFactory.newInstance();
	protected Transformer transformer;
	
	// create a String Writer to write the  XML Document to
	private StringWriter sw = new StringWriter();
	/**
	 * The result writes into sw, so produceXMLStringFromXMLDocument reads its text back from that
	 * same writer.
	 */
	StreamResult streamResult = new StreamResult(sw);
	
	// create a DOMSource for the XML Document
	private DOMSource source;
	
	
	/**
	 * constructor for AbstractXMLOutputter
	 * 
	 * @param document - DOM Document containing the XML to Output
	 */
	public AbstractXMLOutputter(Document document) {
		// The constructor builds the source and the Transformer before a subclass adds its own
		// settings.
		initialize(document);
	}
	
	
	/**
	 * Initialize this Outputter by creating a DOMSource for the provided XML_Document
	 * then handle the setup of the Transformer.
	 * 
	 * @param document - DOM Document containing the XML to Output
	 */
	private void initialize(Document document) {
		// The source keeps the document passed in, so nodes added after construction still appear
		// in the output.
		this.source = new DOMSource(document);
		
		// Runs only after the source is set, so the transformer is ready before any output is
		// requested.
		handleSetupTransformer();
	}
	
	
	/**
	 * Method creates a new Transformer using the TransformerFactory, otherwise
	 * throws a new RuntimeException.
	 */
	private void handleSetupTransformer() {
		try {
			// newTransformer() with no stylesheet gives an identity transform, which serialises
			// the DOM unchanged apart from the output settings a subclass applies.
			transformer = transformerFactory.newTransformer();
		} 
		catch (TransformerConfigurationException ex) {
			// The checked exception is wrapped so callers and the constructor need no throws
			// clause; the cause is kept.
			throw new RuntimeException("Failed to Setup Transformer", ex);
		}
	}
	
	
	/** 
	 * configures the transformer, then transforms the provided XML_Document stored in 
	 * the DOMSource 'source' into a StreamResult which is written to the StringWriter
	 * 'sw'. The resulting String is returned.
	 * 
	 * @return String - The DOM Document contained in the DOMSource as XML in a String
	 */
	@Override
	public String produceXMLStringFromXMLDocument() {
		// Subclass settings must be applied before transform, or they have no effect on this
		// output.
		configureTransformer();
		handleTransformXMLDocument();
		
		// The returned text is everything written to sw so far.
		return sw.toString();
	}
	
	
	/**
	 * Method to add any custom configuration to the transformer to allow
	 * the output to be customised
	 */
	public abstract void configureTransformer();
	
	
	/**
	 * Transform the XML_Document contained in the DOMSource into a StreamResult.
	 * If any error occurs then throw a new RuntimeException.
	 */
	private void handleTransformXMLDocument() {
		try {
			// Output goes to the StreamResult, which wraps sw.
			transformer.transform(source, streamResult);
		}
		catch (TransformerException ex) {
			// The cause is kept so the original parser or serialiser error stays visible.
			throw new RuntimeException("Failed to transform XML Document", ex);
		}
	}
	
	
	/**
	 * Get the Transformer for this specific XML Outputter Implementation
	 * 
	 * @return Transformer
	 */
	@Override
	public Transformer getTransformer() {
		return transformer;
	}
}
