/*
 * Produces a Jasper contract movement report from the rows and columns of a JTable. A header map
 * of labelled values is passed into the report. The Chead constructor fills that map from customer
 * and site lookups. The Map constructor fills it from objects the caller supplies. The Hmhead
 * constructor leaves it null. previewPDFDialog and printPDFDialog set the print flag and start a
 * Preview worker. The worker's nonGui builds the headings and the PReport, and postGui then prints
 * or previews it using the shared print and ps fields.
 */
package ie.torletec.hire.jobcard.report;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmhead;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.PHeaderColumn;
import ie.torletec.jasper.PHeadings;
import ie.torletec.jasper.PReport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class ContractMovementReport
        extends DCSReportJasper {

    private static final Logger logger = Logger.getLogger(ContractMovementReport.class);

    private JTable table = null;
    private Hmhead head = null;
    private Chead chead = null;
    /**
     * Insertion-ordered label to value pairs, passed to PReport as the report header.
     */
    private Map map = null;
    private Map objectMap = null;

    private boolean print;
    private PrintService ps;

    public ContractMovementReport(JTable table, Chead head) {
        this.table = table;
        this.chead = head;
        map = new LinkedHashMap();

        // The document number is turned into a string by concatenation.
        map.put("Contract", chead.getDocNumber() + "");
        String customer = chead.getCust();
        short dep = (short) chead.getDepot();
        // The depot number is cast to short for the lookup, and the customer's name is shown after
        // its code.
        Customer cust = Customer.findbyLocationCust(dep, customer);
        String name = cust.getName();
        map.put("Customer", customer + " " + name);

        short site = (short) chead.getSite();
        try {
            // The site lookup uses the depot and code from the found Customer rather than from the
            // Chead.
            CustomerSite csite = CustomerSite.findbyDepotCustSite(cust.getDepot(), cust.getCod(), site);
            map.put("Site", csite.getName());
        } catch (JDataNotFoundException notF) {
            // A missing site still adds the Site key, with an empty value.
            map.put("Site", "");
        }

        setReportFilename("/ie/galrirel/report/ContractMovements.jrxml");
    }


    public ContractMovementReport(JTable table, Map aMap) {
        this.table = table;
        objectMap = aMap;
        map = new LinkedHashMap();

        Object anObject = objectMap.get("customer");
        // The Customer entry is added only when a Customer is stored under "customer". Otherwise
        // the header has no Customer line.
        if (anObject != null && anObject instanceof Customer) {
            Customer cust = (Customer) anObject;
            map.put("Customer", cust.getName());
        }

        anObject = objectMap.get("site");
        if (anObject != null && anObject instanceof CustomerSite) {
            CustomerSite site = (CustomerSite) anObject;
            map.put("Site", site.getName());
        } else {
            // Site is always present: either the site's name or a fixed placeholder.
            map.put("Site", "No Site specified");
        }

        setReportFilename("/ie/galrirel/report/ContractMovements.jrxml");
    }

    public ContractMovementReport(JTable table, Hmhead head) {
        this.table = table;
        this.head = head;

        // This constructor does not create the header map, so the map stays null when the report
        // is built.
        setReportFilename("/ie/galrirel/report/ContractMovements.jrxml");
    }



    @Override
    public void previewPDFDialog(int as_height, int as_width) {
        // The flag is read later by Preview.postGui to choose between preview and print.
        this.print = false;
        new ContractMovementReport.Preview().go();
    }

    public void printPDFDialog(PrintService a_ps) {
        this.ps = a_ps;
        // The print service and the flag must both be set before the worker starts, because
        // postGui reads them afterwards.
        this.print = true;
        new ContractMovementReport.Preview().go();
    }


    /**
     * SwingWorker class to display preview.
     */
    public class Preview extends DCSSwingWorker {

        PReport report;

        @Override
        public Void nonGui() {
            Map properties = new DefaultReportProperties();
            properties.put("ReportTitle", "Contract Movement Report");
            properties.put("override_detail_alignment", (byte) 1);
            properties.put("default_font_size", 2);
            properties.put("column_header_font_size", 6);
            properties.put("HeaderHeight", 70);
            
            List<PHeaderColumn> columns = new ArrayList<PHeaderColumn>();
            int colCount = table.getColumnCount();
            TableColumnModel model = table.getColumnModel();
            List values = new ArrayList();
            for (int j = 0; j < colCount; j++) {
                values = new ArrayList();
                // Each column identifier is cast to String, and a multi-line identifier becomes
                // one heading value per line. For example, "Qty\nOut" gives ["Qty", "Out"].
                String o5 = (String) model.getColumn(j).getIdentifier();
                if (o5.contains("\n")) {
                    StringTokenizer tokenizer = new StringTokenizer(o5, "\n");
                    while (tokenizer.hasMoreElements()) {
                        String element = (String) tokenizer.nextElement();
                        values.add(element);
                    }
                } else {
                    values.add(o5);
                }
                PHeaderColumn column = new PHeaderColumn(values);
                columns.add(column);
            }
            
            // The first column is 90 wide and the rest are 35 each. Five columns give {90, 35, 35,
            // 35, 35}. With zero columns, writing index 0 throws ArrayIndexOutOfBoundsException.
            int[] columnWidths = new int[table.getColumnCount()];
            columnWidths[0] = 90;
            for (int i = 1; i < table.getColumnCount(); i++) {
                columnWidths[i] = 35;
            }
            PHeadings headings = new PHeadings(columns);

            // The report is kept in a field so that postGui can use what nonGui built.
            report = new PReport(table, map, properties, headings, columnWidths);
            return null;
        }


        /**
         * Sends the built report to the service stored by printPDFDialog, or opens a preview.
         */
        public void postGui() {
            if (print) {
                report.print(ps, false);
            } else {
                report.preview();
            }
        }



    }



}
