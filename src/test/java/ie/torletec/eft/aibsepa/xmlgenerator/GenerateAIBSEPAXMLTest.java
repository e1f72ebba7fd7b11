/*
 * Builds a pain.001 Document bean by hand: a group header, one PmtInf and one CdtTrfTxInf. It
 * writes the bean to a temporary file with GenerateAIBSEPAXML, reads the file back and checks
 * fragments of it. All whitespace is removed before matching, so the checks depend on element
 * order and values but not on indentation or line breaks.
 */
package ie.torletec.eft.aibsepa.xmlgenerator;

import static org.junit.Assert.assertTrue;

import ie.torletec.eft.aibsepa.bean.Document;
import ie.torletec.eft.aibsepa.bean.cdttrftxinf.CdtTrfTxInf;
import ie.torletec.eft.aibsepa.bean.pmtinf.PmtInf;
import ie.torletec.eft.aibsepa.utils.DateFormatAIBSEPA;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/**
 * The SEPA credit transfer file: one payment block with one credit transfer is written as a
 * pain.001.001.03 document, with its elements in the order the bank reads them.
 */
public class GenerateAIBSEPAXMLTest
{
	@Test
	public void writesTheCreditTransferFile() throws Exception
	{
		Document document = new Document();
		document.getCstmrCdtTrfInitn().getGrpHdr().setMsgId("EFT000042");
		// CreDtTm is formatted by DateFormatAIBSEPA from a fixed Date. Only the element's opening
		// tag is checked, so the format itself is not asserted.
		document.getCstmrCdtTrfInitn().getGrpHdr().setCreDtTm(DateFormatAIBSEPA.getCreDtTmDateFormat(new Date(0)));
		// The header totals must agree with the single transaction: a count of 1 and a sum of
		// 10.50. These are the same values set on the PmtInf and as the instructed amount.
		document.getCstmrCdtTrfInitn().getGrpHdr().setNbOfTxs(1);
		document.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(new BigDecimal("10.50"));
		document.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId("OIN123");
		PmtInf pmtInf = new PmtInf();
		pmtInf.setPmtInfId("Company");
		pmtInf.setPmtMtd("TRF");
		pmtInf.setNbOfTxs(1);
		pmtInf.setCtrlSum(new BigDecimal("10.50"));
		pmtInf.setReqdExctnDt("2030-06-30");
		pmtInf.getDbtr().setNm("Company");
		pmtInf.getDbtrAcct().getId().setIban("IE29AIBK93115212345678");
		pmtInf.getDbtrAcct().setCcy("EUR");
		pmtInf.getDbtrAgt().getFinInstnId().setBic("AIBKIE2D");
		CdtTrfTxInf tx = new CdtTrfTxInf();
		tx.getPmtId().setEndToEndId("Company");
		tx.getAmt().getInstdAmt().setCcy("EUR");
		tx.getAmt().getInstdAmt().setValue(new BigDecimal("10.50"));
		tx.getCdtrAgt().getFinInstnId().setBic("BOFIIE2D");
		tx.getCdtr().setNm("Supplier");
		tx.getCdtrAcct().getId().setIban("IE64BOFI90583812345678");
		pmtInf.getCdtTrfTxInf().add(tx);
		document.getCstmrCdtTrfInitn().getPmtInfs().add(pmtInf);

		// A temporary file is used because the generator takes a path. deleteOnExit removes it
		// when the JVM ends.
		File file = File.createTempFile("sepa", ".xml");
		file.deleteOnExit();
		new GenerateAIBSEPAXML(document, file.getPath()).generateXml();

		// Removing every whitespace run also joins text inside values, so the fragments only hold
		// because none of the values here contain spaces.
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", "");
		// The namespace attribute of the root element is checked as it reads once its space is
		// removed.
		assertTrue(xml, xml.contains("<Documentxmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">"));
		assertTrue(xml, xml.contains("<GrpHdr><MsgId>EFT000042</MsgId><CreDtTm>"));
		assertTrue(xml, xml.contains("<NbOfTxs>1</NbOfTxs><CtrlSum>10.50</CtrlSum><InitgPty><Id><OrgId><Othr><Id>OIN123</Id></Othr></OrgId></Id></InitgPty></GrpHdr>"));
		assertTrue(xml, xml.contains("<ReqdExctnDt>2030-06-30</ReqdExctnDt><Dbtr><Nm>Company</Nm></Dbtr><DbtrAcct><Id><IBAN>IE29AIBK93115212345678</IBAN></Id><Ccy>EUR</Ccy></DbtrAcct><DbtrAgt><FinInstnId><BIC>AIBKIE2D</BIC></FinInstnId></DbtrAgt>"));
		// The currency attribute shows as InstdAmtCcy because the space between the tag name and
		// the attribute was removed.
		assertTrue(xml, xml.contains("<CdtTrfTxInf><PmtId><EndToEndId>Company</EndToEndId></PmtId><Amt><InstdAmtCcy=\"EUR\">10.50</InstdAmt></Amt><CdtrAgt><FinInstnId><BIC>BOFIIE2D</BIC></FinInstnId></CdtrAgt><Cdtr><Nm>Supplier</Nm></Cdtr><CdtrAcct><Id><IBAN>IE64BOFI90583812345678</IBAN></Id></CdtrAcct></CdtTrfTxInf>"));
	}
}
