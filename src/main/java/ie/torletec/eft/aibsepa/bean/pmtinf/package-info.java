/**
 * SEPA credit transfer file beans: every element is in the pain.001.001.03 namespace.
 */
@XmlSchema(namespace = "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03", elementFormDefault = XmlNsForm.QUALIFIED)
package ie.torletec.eft.aibsepa.bean.pmtinf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
