/*
 * Contract for the objects the factory returns: callers supply report, parameters, data source and
 * customer through setJasperReportData, then preview, print or save the result.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.accounts.sales.Customer;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Prints a document stored in the file repository. 
 * 
 * @see QueueManager
 */
public interface PrintDocument {
    void printDocument();
    void previewDocument();
    void saveDocument(String filename);
    void setJasperReportData(JasperReport report, Map parameters, JRDataSource jrDataSource, Customer customer);
}
