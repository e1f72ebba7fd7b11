/*
 * Collects the web-address links attached to the single items of a set of rental lines, lets the
 * user review them in DlgAdditionalDocumentsPrint, and prints the chosen ones as one PDF.
 * openAdditionalDocumentsDialog must run first, because it rebuilds the bean list that
 * printCollatedAdditionalDocuments later filters by each bean's print flag. The same bean objects
 * are handed to the dialog, so any print flags set on them are what the collation reads. Selected
 * URLs are concatenated by PDFWorks into a temporary file, which is loaded with PDFBox and sent to
 * the printer.
 */
package ie.torletec.webaddressslink;

import ie.galrirel.common.PDFWorks;
import ie.torletec.hire.RentalLine;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

public class AdditionalDocumentsManager {
    
    private List<RentalLine> rentalLines = new ArrayList<RentalLine>();
    
    private List<AdditionalDocumentBean> additionalDocumentBeans = new ArrayList<AdditionalDocumentBean>();
    
    public AdditionalDocumentsManager(List<RentalLine> rentalLines){
        setRentalLines(rentalLines);
    }

    public List<RentalLine> getRentalLines() {
        return rentalLines;
    }

    public void setRentalLines(List<RentalLine> rentalLines) {
        this.rentalLines = rentalLines;
    }
    
    /**
     * Return print boolean
     * @return 
     */
    public boolean openAdditionalDocumentsDialog(){
        
        buildAdditionalDocumentBeans();
        
        // No links means no dialog is shown and false is returned.
        if (additionalDocumentBeans.isEmpty()){
            //Nothing to print
            return false;
        }
        
        DlgAdditionalDocumentsPrint dlg = new DlgAdditionalDocumentsPrint(additionalDocumentBeans);
        dlg.showMe(true);
        
        // Returns the dialog's printing state; this method does not print anything itself.
        return dlg.isPrinting();
    }

    private void buildAdditionalDocumentBeans(){
        
        // Cleared so that reopening the dialog does not duplicate beans.
        additionalDocumentBeans.clear();
        
        //Iterate over RentalLines and construct bean
        for (RentalLine rentalLine : rentalLines){
            buildAdditionalDocuments(rentalLine);
        }
        
    }
    
    /**
     * gather additional documents linked to the rental line's single item.
     * @param rentalLine 
     */
    private void buildAdditionalDocuments(RentalLine rentalLine){
        // Lines without a single item contribute nothing; e.g. a line whose item has two links
        // adds two beans, one per URL, each carrying the line's description, reg and the item's
        // serial number.
        if (rentalLine.getMySingleItem() != null){
            for (WebAddressLink singleUrl : rentalLine.getMySingleItem().getWebAddressLinks()){
                addAdditionalDocumentBeanToList(rentalLine, singleUrl.getWebAddressUrl());
            }
        }
    }
    
    /**
     * Adds a document to the list
     * @param rentalLine 
     * @param url
     */
    private void addAdditionalDocumentBeanToList(RentalLine rentalLine, String url){
        
        AdditionalDocumentBean bean = new AdditionalDocumentBean();
        bean.setPdesc(rentalLine.getPdesc());
        bean.setCod(rentalLine.getReg());
        bean.setSerial(rentalLine.getMySingleItem().getSerialNo());
        bean.setUrl(url);
        additionalDocumentBeans.add(bean);
        
    }
    
    public void printCollatedAdditionalDocuments() throws IOException{
        
            File temporaryFile = File.createTempFile("collatedAdditionalDocuments", ".pdf");
            
            String[] urlsToCollate = buildStringArrayForUrlsToCollate();
            // With nothing selected, the empty temporary file is only deleted and nothing is
            // printed.
            if (urlsToCollate.length > 0){
                PDFWorks.concatURI(temporaryFile.getAbsolutePath(), urlsToCollate);
                // try-with-resources closes the stream before the file is deleted.
                try (InputStream input = new FileInputStream(temporaryFile)) {
                    printPdf(input);
                }
            }
            temporaryFile.delete();
        
    }
    
    /**
     * fetch set of selected urls for concatenating
     */
    private String[] buildStringArrayForUrlsToCollate(){
        
        List<String> urlsToCollate = new ArrayList<String>();
        
        for (AdditionalDocumentBean additionalDocumentBean : additionalDocumentBeans){
            if (additionalDocumentBean.isPrint()){
                urlsToCollate.add(additionalDocumentBean.getUrl());
            }
        }
        
        return urlsToCollate.toArray(new String[urlsToCollate.size()]);
        
    }
    
    private void printPdf(java.io.InputStream input) {
        
        PDDocument doc = null;
        
        try {

            doc = PDDocument.load(input);
            doc.print();
            
        } catch (IOException ex) {
            // Checked load and printer errors are rethrown unchecked, so callers of
            // printCollatedAdditionalDocuments receive them as RuntimeException.
            throw new RuntimeException("Failed to print file ", ex);
        } catch (PrinterException ex) {
            throw new RuntimeException("Failed to print file", ex);
        } finally {
            // The document is released whether printing succeeded or failed; an error while
            // closing is ignored.
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException ex) {
                    // nothing more to do once printing has finished
                }
            }
        }

    }
    
}
