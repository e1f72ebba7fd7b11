package ie.galrirel.common;

import ie.galrirel.JData.Helper;

import java.awt.Component;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.swing.JRViewer;

import org.apache.log4j.Logger;

/**
 * Base of every report. A subclass names its design with setXMLFile ("Name.xml", relative to the
 * subclass's package or absolute), fills a table model whose column names are the design's fields,
 * and adds parameters with addProperty. The design ships as Name.jrxml and the build compiles it to
 * Name.jasper beside it; that compiled design is what is filled here. Preview, print, PDF, e-mail
 * and CSV all work from the same table model and properties.
 */
public class DCSReportJfree8
{
	private static final Logger log = Logger.getLogger(DCSReportJfree8.class);

	/** Short name of the report, used for file names (PDF, CSV, e-mail attachment). */
	protected String abbreviation = "REPORT";

	/** File written by generateCommaSeparatedReport. */
	protected String ls_CSVFileName = null;

	private TableModel tableModel = null;
	/**
	 * Keeps the order properties were added. Adding a name again replaces its value.
	 */
	private final HashMap addedProperties = new LinkedHashMap();
	private String xmlFile = null;
	private boolean jasperUsed = false;
	private String jasperReportFilename = null;
	private JasperReport design = null;
	private boolean internal = true;
	private String emailAddress = "";
	private String emailSubject = "";
	private List<File> attachments = new ArrayList<File>();

	public DCSReportJfree8()
	{
	}

	/** Hook: a subclass names its design here by calling setXMLFile(String). */
	public void setXMLFile()
	{
	}

	/** Hook: a subclass sets abbreviation here. */
	public void setReportAbbreviatedName()
	{
	}

	/**
	 * Names the design. An ".xml" (or any other) name maps to the compiled ".jasper" of the same
	 * base name; when that resource exists the report is marked as using Jasper.
	 */
	public void setXMLFile(String as_XML)
	{
		xmlFile = as_XML;
		// Dropped so the next fill loads the newly named design, even after setJasperReport.
		design = null;
		String jasper = toJasperName(as_XML);
		// Class.getResource resolves a relative name against the subclass's package and a name
		// starting with "/" from the classpath root.
		if (getClass().getResource(jasper) != null)
		{
			setJasperReportFilename(jasper);
			setJasperUsed(true);
		}
		else
		{
			log.warn("Report design not found [" + jasper + "] for " + getClass().getName());
			// The name is kept even when missing, so loadDesign fails later naming the file.
			setJasperReportFilename(jasper);
			setJasperUsed(false);
		}
	}

	/** True when the compiled design for the given design name is on the classpath. */
	public boolean xmlFileExists(String as_XML)
	{
		return getClass().getResource(toJasperName(as_XML)) != null;
	}

	private static String toJasperName(String name)
	{
		// The extension is cut only when the last dot comes after the last slash: "Invoice.xml"
		// gives "Invoice.jasper", and "/rep.v2/Name" gives "/rep.v2/Name.jasper". A null name
		// throws NullPointerException.
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		String base = (dot > slash) ? name.substring(0, dot) : name;
		return base + ".jasper";
	}

	public String getXMLFile()
	{
		return xmlFile;
	}

	public boolean isJasperUsed()
	{
		return jasperUsed;
	}

	public void setJasperUsed(boolean used)
	{
		jasperUsed = used;
	}

	public String getJasperReportFilename()
	{
		return jasperReportFilename;
	}

	public void setJasperReportFilename(String name)
	{
		jasperReportFilename = name;
	}

	/**
	 * Prefix of site-specific designs ("X" finds XInvoice.jasper before Invoice.jasper); empty when
	 * the setting "customReportPrefix" of config.ini is not set.
	 */
	public String getCustomPrefix()
	{
		String prefix = null;
		try
		{
			// Any runtime failure reading the setting counts as not set.
			prefix = ie.galrirel.JData.Configuration.get("customReportPrefix");
		}
		catch (RuntimeException ex)
		{
			prefix = null;
		}
		return prefix == null ? "" : prefix.trim();
	}

	/** When false, the preview opens in its own window instead of inside the desktop. */
	public void setInternal(boolean internal)
	{
		this.internal = internal;
	}

	public boolean isInternal()
	{
		return internal;
	}

	public void setTableModel(TableModel model)
	{
		tableModel = model;
	}

	public TableModel getTableModel()
	{
		return tableModel;
	}

	/** Adds a report parameter (title lines, totals, dates ...), passed by name to the design. */
	public void addProperty(String name, Object value)
	{
		addedProperties.put(name, value);
	}

	/**
	 * Both getters return the live map, so changes to it reach the next fill.
	 */
	public HashMap getAddedProperties()
	{
		return addedProperties;
	}

	public HashMap getPropertyMap()
	{
		return addedProperties;
	}

	/** Kept for the subclasses that call it before filling; the table model is read at fill time. */
	public void setReportData()
	{
		if (tableModel == null)
		{
			throw new IllegalStateException("No data set for report " + abbreviation);
		}
	}

	public void setEmailDefaults(String address, String subject)
	{
		emailAddress = address == null ? "" : address;
		emailSubject = subject == null ? "" : subject;
	}

	/** Files (PDF) printed after the report and attached to its e-mails. */
	public void setAttachments(List<File> files)
	{
		// The list is kept as given, not copied, so later changes to it count.
		attachments = files == null ? new ArrayList<File>() : files;
	}

	public List<File> getAttachments()
	{
		return attachments;
	}

	/** Uses a design built at run time (a table report) instead of a design file. */
	public void setJasperReport(JasperReport report)
	{
		design = report;
		// With design set, loadDesign never looks this name up.
		jasperReportFilename = report.getName();
	}

	// ------------------------------------------------------------------ fill

	private JasperReport loadDesign()
	{
		// Loaded once and reused for every later fill until setXMLFile names another design.
		if (design == null)
		{
			if (jasperReportFilename == null)
			{
				throw new RuntimeException("No report design set for " + getClass().getName());
			}
			URL in = getClass().getResource(jasperReportFilename);
			if (in == null)
			{
				throw new RuntimeException("\nReport template not found [" + jasperReportFilename + "]\n");
			}
			try
			{
				design = (JasperReport) JRLoader.loadObject(in);
			}
			catch (JRException ex)
			{
				throw new RuntimeException("Error loading report [" + jasperReportFilename + "]", ex);
			}
		}
		return design;
	}

	/** Fills the design from the table model and the added properties. */
	protected JasperPrint fill(boolean showLogo)
	{
		// Fails with IllegalStateException before any design is loaded when no table model is set.
		setReportData();
		// A copy, so ShowLogo never ends up in addedProperties. It overrides a property of the
		// same name.
		Map params = new HashMap(addedProperties);
		params.put("ShowLogo", Boolean.valueOf(showLogo));
		try
		{
			// JRTableModelDataSource maps each design field to the table column of the same name.
			return JasperFillManager.fillReport(loadDesign(), params, new JRTableModelDataSource(tableModel));
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Error filling report " + abbreviation, ex);
		}
	}

	// ------------------------------------------------------------------ preview

	public void previewPDF()
	{
		previewPDFDialog(650, 650);
	}

	public void previewPDF(int as_height, int as_width)
	{
		previewPDFDialog(as_height, as_width);
	}

	public void previewPDFDialog()
	{
		previewPDFDialog(650, 650);
	}

	/** Shows the filled report in a viewer, inside the desktop when internal, else in a window. */
	public void previewPDFDialog(int as_height, int as_width)
	{
		JasperPrint print = fill(true);
		// Height comes first here but width first in setSize below.
		showViewer(print, getTitle(), as_height, as_width, internal);
	}

	/** Name shown on the preview window and used as the default e-mail subject. */
	public String getReportName()
	{
		return abbreviation;
	}

	protected String getTitle()
	{
		String name = getReportName();
		return name == null ? abbreviation : name;
	}

	/** Shows a filled report in a JasperReports viewer. */
	public static void showViewer(JasperPrint print, String title, int height, int width, boolean internal)
	{
		JRViewer viewer = new JRViewer(print);
		JDesktopPane desktop = null;
		// Inside the desktop only when the master frame is a JFrame with a JDesktopPane in its
		// content pane. Otherwise a window of its own.
		if (internal && Helper.getMasterFrame() instanceof JFrame)
		{
			desktop = findDesktop(Helper.getMasterFrame().getContentPane());
		}
		if (desktop != null)
		{
			JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
			frame.getContentPane().add(viewer);
			frame.setSize(width, height);
			desktop.add(frame);
			frame.setVisible(true);
			frame.toFront();
		}
		else
		{
			JFrame frame = new JFrame(title);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(viewer);
			frame.setSize(width, height);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		}
	}

	private static JDesktopPane findDesktop(java.awt.Container c)
	{
		// Depth first. The first desktop found wins.
		for (Component child : c.getComponents())
		{
			if (child instanceof JDesktopPane)
				return (JDesktopPane) child;
			if (child instanceof java.awt.Container)
			{
				JDesktopPane d = findDesktop((java.awt.Container) child);
				if (d != null)
					return d;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ print

	public void print()
	{
		print(true, getTitle());
	}

	/** Prints the report; the template names a dot-matrix layout, which only some reports have. */
	public void print(boolean showDialog, String template)
	{
		// The template is not used. Printing always goes through printPDF.
		printPDF(showDialog);
	}

	public void print(boolean showPrintDialog, PrinterJob pj, int printLogo)
	{
		printPDF(showPrintDialog, pj, printLogo);
	}

	public boolean printPDF(boolean showPrintDialog)
	{
		PrintService ps;
		if (showPrintDialog)
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			// A cancelled dialog returns false before the report is filled.
			if (!job.printDialog())
				return false;
			ps = job.getPrintService();
		}
		else
		{
			ps = PrintServiceLookup.lookupDefaultPrintService();
		}
		// This path always prints the logo.
		return printTo(ps, true);
	}

	/**
	 * Prints to the default printer (or the one chosen in the print dialog); logoPrintingMode 1
	 * leaves the logo out (the Jasper reports also know 2, their logo rules).
	 */
	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
	{
		return printPDF(showPrintDialog, PrinterJob.getPrinterJob(), logoPrintingMode);
	}

	public boolean printPDF(boolean showPrintDialog, PrinterJob pj)
	{
		return printPDF(showPrintDialog, pj, 0);
	}

	/** Prints to the job's service; printLogo 1 leaves the logo out. */
	public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int printLogo)
	{
		if (showPrintDialog && !pj.printDialog())
			return false;
		// Any printLogo other than 1, such as 0 or 2, prints the logo.
		return printTo(pj.getPrintService(), printLogo != 1);
	}

	private boolean printTo(PrintService ps, boolean showLogo)
	{
		if (ps == null)
		{
			log.warn("No print service found");
			return false;
		}
		JasperPrint print = fill(showLogo);
		// An empty report shows a message and returns false. Its attachments are not printed.
		if (print.getPages().isEmpty())
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
			return false;
		}
		try
		{
			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			SimplePrintServiceExporterConfiguration conf = new SimplePrintServiceExporterConfiguration();
			conf.setPrintService(ps);
			exporter.setConfiguration(conf);
			exporter.exportReport();
		}
		catch (JRException ex)
		{
			throw new ApplicationException(ex.getLocalizedMessage());
		}
		// Attachments print only after the report itself was exported.
		printAttachments(ps);
		return true;
	}

	/** Prints the attached PDF files to the given service. */
	public void printAttachments(PrintService ps)
	{
		for (File f : attachments)
		{
			PDFWorks.print(f.getAbsolutePath(), ps);
		}
	}

	/** The report rendered as plain text. */
	public String printText()
	{
		JasperPrint print = fill(false);
		StringBuffer out = new StringBuffer();
		net.sf.jasperreports.engine.export.JRTextExporter exporter = new net.sf.jasperreports.engine.export.JRTextExporter();
		exporter.setExporterInput(new SimpleExporterInput(print));
		java.io.StringWriter w = new java.io.StringWriter();
		exporter.setExporterOutput(new net.sf.jasperreports.export.SimpleWriterExporterOutput(w));
		net.sf.jasperreports.export.SimpleTextReportConfiguration conf = new net.sf.jasperreports.export.SimpleTextReportConfiguration();
		// The text exporter divides the page size by these to get the grid: a 595 by 842 page
		// gives 59 characters by 42 lines.
		conf.setCharWidth(10f);
		conf.setCharHeight(20f);
		exporter.setConfiguration(conf);
		try
		{
			exporter.exportReport();
		}
		catch (JRException ex)
		{
			throw new RuntimeException(ex);
		}
		out.append(w.toString());
		return out.toString();
	}

	// ------------------------------------------------------------------ PDF

	public void savePDF(String fPath)
	{
		savePDF(fPath, 0);
	}

	/** Writes the report as PDF; logoPrintingMode 1 leaves the logo out. */
	public void savePDF(String fPath, int logoPrintingMode)
	{
		// Modes 0 and 2 both keep the logo.
		JasperPrint print = fill(logoPrintingMode != 1);
		try
		{
			JasperExportManager.exportReportToPdfFile(print, fPath);
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Error saving PDF", ex);
		}
	}

	/** Writes the report as PDF in the temporary directory, named after the abbreviation. */
	protected File saveTempPDF()
	{
		try
		{
			// Characters other than letters, digits, _ and - become _. E.g. "Sales Rpt/2" gives
			// the prefix "Sales_Rpt_2_". createTempFile needs a prefix of at least three
			// characters, so the trimmed abbreviation needs two. The file is deleted at JVM exit,
			// so it outlives the mail form.
			File f = File.createTempFile(abbreviation.trim().replaceAll("[^A-Za-z0-9_-]", "_") + "_", ".pdf");
			f.deleteOnExit();
			savePDF(f.getAbsolutePath());
			return f;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error saving PDF", ex);
		}
	}

	// ------------------------------------------------------------------ e-mail

	public void sendByEmail(JDesktopPane desktop)
	{
		sendByEmail(desktop, new ArrayList<File>());
	}

	/** Opens the mail form with the report as PDF and the named files attached. */
	public void sendByEmail(JDesktopPane desktop, String[] files)
	{
		List<File> extra = new ArrayList<File>();
		// A null array and blank names are skipped.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i] != null && files[i].trim().length() > 0)
				extra.add(new File(files[i]));
		sendByEmail(desktop, extra);
	}

	/** Opens the mail form with the report as PDF and the given files attached. */
	public void sendByEmail(JDesktopPane desktop, List<File> extraFiles)
	{
		File pdf = saveTempPDF();
		ifrmMailForm mail = new ifrmMailForm(Helper.getMasterFrame(), true);
		mail.setInternal(false);
		mail.setTo(emailAddress);
		// An empty subject falls back to the title.
		mail.setSubject(emailSubject.length() > 0 ? emailSubject : getTitle());
		// Attachment order: the report PDF, then the set attachments, then the extra files.
		mail.addAttachment(pdf.getAbsolutePath());
		for (File f : attachments)
			mail.addAttachment(f.getAbsolutePath());
		if (extraFiles != null)
			for (File f : extraFiles)
				mail.addAttachment(f.getAbsolutePath());
		mail.setVisible(true);
	}

	/** Sends the report as PDF without showing anything; failures raise ApplicationException. */
	public void sendByEmailSilent(String from, String[] to, String[] cc, String[] bcc, String[] extraFiles, String text, String subject)
	{
		// Written before the try, so a failure saving the PDF raises RuntimeException rather than
		// ApplicationException.
		File pdf = saveTempPDF();
		try
		{
			DCSJavaMail mailJob = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
			mailJob.setFrom(from);
			mailJob.setSenderID(from);
			mailJob.setSubject(subject);
			mailJob.setText(text);
			for (int i = 0; to != null && i < to.length; i++)
				mailJob.addTo(to[i]);
			for (int i = 0; cc != null && i < cc.length; i++)
				mailJob.addCc(cc[i]);
			for (int i = 0; bcc != null && i < bcc.length; i++)
				mailJob.addBcc(bcc[i]);
			mailJob.addAttachment(pdf.getAbsolutePath());
			for (int i = 0; extraFiles != null && i < extraFiles.length; i++)
				mailJob.addAttachment(extraFiles[i]);
			mailJob.sendMail();
		}
		catch (ApplicationException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ApplicationException("Error sending " + subject + ": " + ex.getMessage());
		}
	}

	// ------------------------------------------------------------------ CSV

	public void saveAsCSV(Component parent)
	{
		saveAsCSV(parent, "Save " + getTitle() + " as CSV");
	}

	/** Asks for a file name and writes the table model there as CSV. */
	public void saveAsCSV(Component parent, String dialogTitle)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(dialogTitle);
		chooser.setSelectedFile(new File(abbreviation.trim() + ".csv"));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		ls_CSVFileName = chooser.getSelectedFile().getAbsolutePath();
		// The extension check ignores case, so "X.CSV" is kept as it is.
		if (!ls_CSVFileName.toLowerCase().endsWith(".csv"))
			ls_CSVFileName += ".csv";
		generateCommaSeparatedReport();
	}

	/** Writes the table model, header line first, to ls_CSVFileName. */
	public void generateCommaSeparatedReport()
	{
		if (ls_CSVFileName == null)
			throw new IllegalStateException("No CSV file name set");
		// try-with-resources closes the file even when writing fails. FileWriter uses the
		// platform's default charset.
		try (PrintWriter out = new PrintWriter(new FileWriter(ls_CSVFileName)))
		{
			writeCSV(tableModel, out);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error writing " + ls_CSVFileName, ex);
		}
	}

	/** Writes a table model as CSV: quoted where needed, one header line. */
	public static void writeCSV(TableModel model, PrintWriter out)
	{
		int cols = model.getColumnCount();
		StringBuilder line = new StringBuilder();
		for (int c = 0; c < cols; c++)
		{
			if (c > 0)
				line.append(',');
			// Header names are quoted but not trimmed.
			line.append(csvField(model.getColumnName(c)));
		}
		out.println(line);
		for (int r = 0; r < model.getRowCount(); r++)
		{
			line.setLength(0);
			for (int c = 0; c < cols; c++)
			{
				if (c > 0)
					line.append(',');
				Object v = model.getValueAt(r, c);
				// Values are trimmed, and null becomes an empty field.
				line.append(csvField(v == null ? "" : v.toString().trim()));
			}
			out.println(line);
		}
	}

	private static String csvField(String s)
	{
		// A field with a comma, quote or newline is quoted, with inner quotes doubled: He said
		// "hi", ok becomes "He said ""hi"", ok".
		if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0)
			return '"' + s.replace("\"", "\"\"") + '"';
		return s;
	}
}
