/*
 * Builds one sample credit transfer document by hand and writes it out through GenerateAIBSEPAXML.
 * A sort code list is loaded first so IbanBuilder can turn the debtor's sort code and account
 * number into an IBAN. Then the group header, a single payment info block and a single credit
 * transfer are filled in, nested into the document, and passed to generateXml().
 */
package ie.torletec.eft.aibsepa.xmlgenerator;

import ie.torletec.eft.aibsepa.bean.Document;
import ie.torletec.eft.aibsepa.bean.cdttrftxinf.CdtTrfTxInf;
import ie.torletec.eft.aibsepa.bean.pmtinf.PmtInf;
import ie.torletec.eft.aibsepa.utils.IbanBuilder;
import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.math.BigDecimal;

import javax.xml.bind.JAXBException;

public class TestGenerateAIBSEPAXML {


    public static void main(String[] args) {
        // The parser is built from the sort code list file and handed to IbanBuilder, which uses
        // it for the IBAN lookup below.
        SortCodeXMLParser xmlParser = new SortCodeXMLParser("NSC_List.xml");
        IbanBuilder ibanBuilder = new ie.torletec.eft.aibsepa.utils.IbanBuilder(xmlParser);
        Document document = new Document();
        document.getCstmrCdtTrfInitn().getGrpHdr().setMsgId("This should be the EFT Number");
        document.getCstmrCdtTrfInitn().getGrpHdr().setCreDtTm("YYYY-MM-DDTHH:mm:SS");
        document.getCstmrCdtTrfInitn().getGrpHdr().setNbOfTxs(2);
        // valueOf(10.00) gives 10.0 at scale 1, and setScale(2) pads it to 10.00; padding loses no
        // digits, so no rounding mode is needed.
        document.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(BigDecimal.valueOf(10.00).setScale(2));
        document.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId("OIN NUMBER");
        PmtInf pmtInf = new PmtInf();
        pmtInf.setPmtInfId("Creditor Payments");
        pmtInf.setPmtMtd("TRF");
        pmtInf.setNbOfTxs(2);
        pmtInf.setCtrlSum(BigDecimal.TEN.setScale(2));
        pmtInf.setReqdExctnDt("YYYY-MM-DD");
        pmtInf.getDbtr().setNm("Joe Bloggs");
        // The debtor IBAN is derived from the Irish sort code and account number, while the
        // creditor IBAN is set as a literal string.
        pmtInf.getDbtrAcct().getId().setIban(ibanBuilder.getIban("932221", "46852056", CountryCode.IE));
        pmtInf.getDbtrAcct().setCcy("EUR");
        pmtInf.getDbtrAgt().getFinInstnId().setBic("BIC12341234");
        CdtTrfTxInf cdtTrfIxInf = new CdtTrfTxInf();
        cdtTrfIxInf.getPmtId().setEndToEndId("Creditor Payment");
        cdtTrfIxInf.getAmt().getInstdAmt().setCcy("EUR");
        cdtTrfIxInf.getAmt().getInstdAmt().setValue(BigDecimal.TEN.setScale(2));
        cdtTrfIxInf.getCdtrAgt().getFinInstnId().setBic("BIC12341234");
        cdtTrfIxInf.getCdtr().setNm("John Blaggs");
        cdtTrfIxInf.getCdtrAcct().getId().setIban("IBAN12341234");
        // The transaction counts only once it is added to the payment block's list, and that block
        // only once it is added to the document; both must happen before generateXml().
        pmtInf.getCdtTrfTxInf().add(cdtTrfIxInf);
        document.getCstmrCdtTrfInitn().getPmtInfs().add(pmtInf);
        GenerateAIBSEPAXML generateAIBSEPAXML = new GenerateAIBSEPAXML(document, null);
        try {
            generateAIBSEPAXML.generateXml();
        } catch (JAXBException ex) {
            // JAXBException is checked, so it is wrapped as unchecked with its cause kept, and
            // main ends with that error.
            throw new RuntimeException("Failed to produce xml file", ex);
        }

    }
}
