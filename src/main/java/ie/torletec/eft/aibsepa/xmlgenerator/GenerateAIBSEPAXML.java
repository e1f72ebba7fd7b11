package ie.torletec.eft.aibsepa.xmlgenerator;

import ie.torletec.eft.aibsepa.bean.Document;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes a SEPA credit transfer document as the XML file the bank takes (UTF-8, indented).
 */
public class GenerateAIBSEPAXML {

	private final Document document;
	private final String fileName;

	/**
	 * @param document the payments
	 * @param fileName the file to write; null writes the XML to standard output
	 */
	public GenerateAIBSEPAXML(Document document, String fileName) {
		this.document = document;
		this.fileName = fileName;
	}

	public void generateXml() throws JAXBException {
		// The context is built from Document alone; the other beans are reached through its
		// fields.
		JAXBContext context = JAXBContext.newInstance(Document.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		if (fileName == null) {
			// System.out is left open after writing.
			marshaller.marshal(document, System.out);
		}
		else {
			File file = new File(fileName);
			// Missing folders are created first. A bare file name has no parent. If mkdirs fails,
			// marshalling to the file fails instead.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			marshaller.marshal(document, file);
		}
	}
}
