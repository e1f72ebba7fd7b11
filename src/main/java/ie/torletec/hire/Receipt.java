/*
 * Builds a till receipt for a sale document. It goes out either as raw text with embedded control
 * sequences to the receipt printer's device, or through a Jasper till report. The constructor lays
 * out all the text up front into the instance buffer and collects one TillReceiptBean per printed
 * line. print then either hands those beans to the report, or appends a trailer to the buffer and
 * writes it all to the configured receipt printer. Cash and change stored by the constructor are
 * later combined into the grand total.
 */
package ie.torletec.hire;

import ie.galrirel.Messages;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.sales.TillReceiptBean;
import ie.galrirel.accounts.sales.rptTillReceipt;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.properties.ApplicationProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

/**
 * The receipt class prints a receipt to a receipt printer. The receipt is built using
 * escape characters, or printed through a Jasper report when the report is configured
 * to use Jasper.
 */
public class Receipt
{
	public static final Logger log = Logger.getLogger(Receipt.class);
	/**
	 * Holds the header, item lines and footer written by the constructor; print() appends its
	 * trailer here and sends the whole buffer in one write.
	 */
	private StringBuffer buffer = new StringBuffer();
	
	/**
	 * Formats a date argument as day/month/year then 24-hour hours:minutes, followed by a string
	 * right-aligned and cut to 21 characters.
	 */
	public static final String REF_FORMAT = "%1$-2Td/%1$-2Tm/%1$-2TY %1$-2TR %2$21.21s";
	/**
	 * Item line: quantity right-aligned and cut to 4 characters, description left-aligned and cut
	 * to 26, price right-aligned in 10, giving 42 characters when the price fits.
	 */
	public static final String FORMAT = "%1$4.4s %2$-26.26s %3$10s";
	public static final String SEPARATOR =  "------------------------------------------\n";
	/**
	 * Footer line: a 10-character left-aligned label and a 31-character right-aligned amount, also
	 * 42 characters wide.
	 */
	public static final String FOOT_FORMAT = "%1$-10s %2$31s";
	public static final char ESC = (char)27;
	public static final char GROUP_SEPARATOR = (char)29;
	public static final char DASH = new String("-").toCharArray()[0];
	public static final char LOWER_M = new String("m").toCharArray()[0];
	public static final char P = new String("p").toCharArray()[0];
	public static final char E = new String("E").toCharArray()[0];
	public static final char AT_SYMBOL = new String("@").toCharArray()[0];
	
	/**
	 * The four justification sequences differ only in their last char, 0 to 3; the constructor
	 * builds the same sequence from a configured number clamped to that range.
	 */
	public static final char[] LEFT_JUSTIFY = { ESC, String.valueOf("a").charAt(0), 0 };
	public static final char[] CENTER = { ESC, String.valueOf("a").charAt(0), 1 };
	public static final char[] RIGHT_JUSTIFY = { ESC, String.valueOf("a").charAt(0), 2 };
	public static final char[] FULL_JUSTIFY = { ESC, String.valueOf("a").charAt(0), 3 };
	public static final char[] CUT_PAPER = { ESC, LOWER_M };
	public static final char[] BOLD_OFF = { ESC, String.valueOf("E").charAt(0), 0 };
	public static final char[] BOLD_ON = { ESC, String.valueOf("E").charAt(0), 1 };
	private BusinessDocument invoice;
	private BigDecimal cash;
	private BigDecimal goods;
	private BigDecimal vat;
	private BigDecimal change;
	private BigDecimal grandTotal;
	/**
	 * One bean per non-deleted sale line, filled by the constructor and passed to the Jasper
	 * report.
	 */
	private java.util.List<TillReceiptBean> beans = new ArrayList<TillReceiptBean>();
	private Depot depot = null;
	private Customer myCustomer;
	
	/**
	 * cash and change may be null; they are replaced by zero below, so the later cash minus change
	 * in print and getJasperPrint has values to work with.
	 */
	public Receipt(BusinessDocument invoice, BigDecimal cash, BigDecimal change, Customer myCustomer)
	{
		this.cash = cash;
		this.change = change;
		// goods is the document total less its VAT, e.g. a total of 123.00 with VAT 23.00 gives
		// 100.00.
		this.goods = invoice.getTot().subtract(invoice.getVat());
		this.vat = invoice.getVat();
		this.myCustomer = myCustomer;
		this.invoice = invoice;

		buffer.append(ESC);
		buffer.append(AT_SYMBOL);
		
		depot = SystemInfo.getDepot();
		
		int jus =  SystemConfiguration.getReceiptHeaderJustification();
		
		// Any configured value outside 0..3 falls back to 0, the same value LEFT_JUSTIFY uses.
		if ( (jus < 0) || (jus > 3) )
		{
			jus = 0;
		}
		
		buffer.append(ESC);
		buffer.append("a");
		buffer.append((char)jus);
		
		buffer.append(BOLD_ON);
		buffer.append(Company.loadCompany().getNam() + "\n");
		buffer.append(BOLD_OFF);
		buffer.append(depot.getAdd1() + "\n");
		buffer.append(depot.getAdd2() + "\n");
		buffer.append(depot.getAdd3() + "\n");
		buffer.append(depot.getAdd4() + "\n");
		
		buffer.append("VAT: " + Company.loadCompany().getVat() + "\n");
		buffer.append("\n");
		buffer.append("Phone: " + depot.getPhone() + "   ");
		buffer.append("Fax: " + depot.getFax() + "\n\n");

		buffer.append(LEFT_JUSTIFY);
		buffer.append(" Qty Description                     Price\n");
		buffer.append(SEPARATOR);
		
		String code = "";
		String desc = "";
		String qty = "";
		BigDecimal total = BigDecimal.valueOf(0d);
		BigDecimal sell = BigDecimal.valueOf(0d);
		// This local vat shadows the field and stays zero unless a line is printed. The loop then
		// sets it to the document's VAT, so a document whose lines are all deleted shows VAT 0.00.
		BigDecimal vat = BigDecimal.valueOf(0d);
		
		List<InvoiceProductDetail> items = invoice.getSaleLines();
		
		BigDecimal q = null;
		for (InvoiceProductDetail detail : items)
		{
			// Deleted lines are left off both the printed text and the bean list.
			if(detail.isDeleted())
			{
				continue;
			}
			
			code = detail.getCode();
			ProductType.findbyPlu(code);
			desc = detail.getDescription();
			q = detail.getQty();
			// Quantity prints as a whole number rounded half up, so 2.5 prints as 3 and 2.4 as 2.
			qty = q.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			sell = detail.getPriceItem().getTotalSellPriceIncVatDisplay();
			
			// Running sum of line prices including VAT, e.g. lines of 5.00 and 3.00 give 8.00
			// after the second line.
			total = total.add(sell);
			vat = invoice.getVat();
			String line = String.format(FORMAT, qty, desc, sell);
			buffer.append(line);
			buffer.append("\n");
			
			// Each bean receives the running total as of its own line, not the final total.
			beans = createTillReceiptBeans(beans, sell, total, code, qty, desc);
		}
		
		buffer.append(SEPARATOR);
		
		if (total == null)
		{
			total = BigDecimal.ZERO;
		}
		
		String line = String.format(FOOT_FORMAT, "Total: ", total.setScale(2, BigDecimal.ROUND_HALF_UP));
		
		buffer.append(line + "\n");
		
		if (vat == null)
		{
			vat = BigDecimal.ZERO;
		}
		
		line = String.format(FOOT_FORMAT, "VAT: ", vat.setScale(2, BigDecimal.ROUND_HALF_UP));
		buffer.append(line + "\n\n");
		
		// Replacing both the parameter and the field keeps this footer and the later grand total
		// in step.
		if (cash == null)
		{
			cash = BigDecimal.ZERO;
			this.cash = cash;
		}
		
		line = String.format(FOOT_FORMAT, "Cash: ", cash.setScale(2, BigDecimal.ROUND_HALF_UP));
		buffer.append(line + "\n\n");
		
		if (change == null)
		{
			change = BigDecimal.ZERO;
			this.change = change;
		}
		
		line = String.format(FOOT_FORMAT, "Change: ", change.setScale(2, BigDecimal.ROUND_HALF_UP));
		buffer.append(line + "\n\n");
		
		buffer.append("Salesperson: " + SystemInfo.getOperator().getUsername() + "\n\n");
		
		String message = SystemConfiguration.getReceiptMessage();
		
		// The closing message uses the header's justification and is left out when none is
		// configured.
		if (message != null)
		{
			buffer.append(ESC);
			buffer.append("a");
			buffer.append((char)jus);
			buffer.append(message);
			buffer.append("\n");
		}
	}
	
	/**
	 * Builds and compiles the till report from the stored beans and returns its JasperPrint
	 * without printing. grandTotal is cash minus change, e.g. cash 20.00 and change 4.50 give
	 * 15.50.
	 */
	public JasperPrint getJasperPrint()
	{
		grandTotal = cash.subtract(change);
		// The reference uses the system operating date rather than the clock, with the document
		// number in the right-hand 21 characters.
		String ref = String.format(REF_FORMAT, SystemInfo.getOperatingDate(), "Ref: " + invoice.getNumber());
		rptTillReceipt report = new rptTillReceipt(this.myCustomer);
		report.setHeaderInfo(cash.setScale(2, BigDecimal.ROUND_HALF_UP), change.setScale(2, BigDecimal.ROUND_HALF_UP), grandTotal.setScale(2, BigDecimal.ROUND_HALF_UP), ref, Company.loadCompany().getNam(), depot, invoice.getVat());
		report.setBeanList(beans);
		report.compileReport(false);
		return report.getJasperPrint();
	}
	
	public void print()
	{
		grandTotal = cash.subtract(change);
		String ref = String.format(REF_FORMAT, SystemInfo.getOperatingDate(), "Ref: " + invoice.getNumber());
		rptTillReceipt report = new rptTillReceipt(this.myCustomer);
		
		// The report decides the route: when Jasper is in use, the text buffer built by the
		// constructor is not sent.
		if (report.isJasperUsed())
		{
			printJasperReceipts(beans, report, cash.setScale(2, BigDecimal.ROUND_HALF_UP), change.setScale(2, BigDecimal.ROUND_HALF_UP), grandTotal.setScale(2, BigDecimal.ROUND_HALF_UP), ref, depot, Company.loadCompany().getNam(), invoice.getVat());
		}
		else
		{
			// Trailer: group-separator sequences carrying the document's nsuk value ended by a
			// zero char, then the reference, four blank lines and the cut-paper sequence.
			StringBuffer buffer = new StringBuffer();		
			buffer.append(LEFT_JUSTIFY);
			buffer.append(GROUP_SEPARATOR);
			buffer.append("h");
			buffer.append('P');
			buffer.append(GROUP_SEPARATOR);
			buffer.append("H");
			buffer.append((char)2);
			buffer.append(GROUP_SEPARATOR);
			buffer.append("f");
			buffer.append((char)0);
			buffer.append(GROUP_SEPARATOR);
			buffer.append("k");
			buffer.append((char)2);
			buffer.append(invoice.getNsuk());
			buffer.append((char)0);
			
			buffer.append("\n");
			buffer.append(ref);
			
			buffer.append("\n\n\n\n");
			buffer.append(CUT_PAPER);
			
			// Appending to the instance buffer sends header, items, footer and trailer in that
			// order.
			print(this.buffer.append(buffer));
		}
	}
	
	public static void print(StringBuffer buffer)
	{
    	// Prints to the printer held in the RECEIPT application property.
    	print(ApplicationProperties.RECEIPT.getValue(), buffer);
	}
	
	/**
	 * Writes the buffer to the device of the given printer.
	 * 
	 * @param printer
	 * @param buffer
	 */
	public static void print(Prynter printer, StringBuffer buffer)
	{
		// A missing printer is reported to the user. A printer with an empty device path, below,
		// is skipped with only a debug log.
		if (printer == null)
		{
			log.error("No printer specified - not printing!");
			Messages.info("Your receipt printer / till drawer needs to be configured!");
			return;
		}
		
		String device = null;
		
		if (printer != null)
		{
			device = printer.getDevice();
			
			log.debug("Printing to " + device);
		}
		
		if ( (device == null) || (device.isEmpty()))
		{
			log.debug("No device printer...");
			
			return;
		}
		
		try
		{
			// The device path is opened as an ordinary file stream, so it can name a device node
			// or a regular file.
			FileOutputStream stream = new FileOutputStream(device);
			
			stream.getFD();
			
			if (stream.getFD().valid())
			{
			 	log.debug("Printing to " + device);
				PrintWriter writer = new PrintWriter(stream);
			    
			    // strip carriage returns before sending to the device
			    String card = buffer.toString().replaceAll("\\r", "");
			    
			 	writer.println(card);
			    writer.flush();
			    writer.close();
			    stream.close();
			}
			else
			{
			 	log.debug("Output stream to COM1 is not valid");
			}
		}
		catch (FileNotFoundException ex)
		{
		 	// Both failure types log the exception and show an error naming the device; nothing
		 	// reaches the caller.
		 	log.error(ex);
		 	Messages.error("An error occurred trying to print to " + printer.getDevice());
		}
		catch (IOException ex)
		{
		 	log.error(ex);
		 	Messages.error("An error occurred trying to print to " + printer.getDevice());
	
		}
	}
	
	/**
	 * Sets the header values on the given report, then delegates to printJasperReceipt for the
	 * bean list and output.
	 */
	public static void printJasperReceipts(List<TillReceiptBean> beans, rptTillReceipt report, BigDecimal cash, BigDecimal change, BigDecimal total, String ref, Depot depot, String company, BigDecimal vat)
	{
		report.setHeaderInfo(cash, change, total, ref, company, depot, vat);
		printJasperReceipt(report, beans);
	}
	
	public static void printJasperReceipt(rptTillReceipt report, List<TillReceiptBean> beans)
	{
		report.setBeanList(beans);
		
		Prynter prn = ApplicationProperties.RECEIPT.getValue();
		// A PDF is produced only when no receipt printer is configured or its model starts with
		// LASER; for any other printer the beans are set but nothing prints here.
		if(prn == null || prn.getModel().startsWith("LASER"))
		{
			report.printPDF(false, 1);
		}
	}
	
	/**
	 * Adds one bean to the list passed in and returns that same list, so the constructor's
	 * assignment keeps the same object.
	 */
	private static java.util.List<TillReceiptBean> createTillReceiptBeans(java.util.List<TillReceiptBean> beans, BigDecimal sell, BigDecimal total, String code, String qty, String desc)
	{
		TillReceiptBean bean = new TillReceiptBean();
		
		bean.setCode(code);
		bean.setDesc(desc);
		bean.setQty(qty);
		
		bean.setSell(sell);
		bean.setTotal(total);
		
		beans.add(bean);
		
		return beans;
	}
}
