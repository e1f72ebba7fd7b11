package ie.galrirel.accounts.sales.collectableDebtReport.letters;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.CreditLetterTextDAO;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A credit control letter to one customer: the chosen letter's text addressed to the customer,
 * with the balance now due and the part of it that is overdue.
 */
public class rptCollectableDebtLetter extends DCSReportJfree8
{
	public rptCollectableDebtLetter(Customer customer, CreditLetterTextDAO letter, BigDecimal currentBalance,
		BigDecimal owedBalance)
	{
		setXMLFile();
		setReportAbbreviatedName();
		// A missing balance prints as zero rather than blank.
		BigDecimal current = currentBalance == null ? BigDecimal.ZERO : currentBalance;
		BigDecimal owed = owedBalance == null ? BigDecimal.ZERO : owedBalance;
		// A letter with no body text prints an empty text column.
		String text = letter.isnullTextBody() ? "" : letter.getTextBody();

		String[] columns = { "Account", "Customer", "Letter", "Current Balance", "Owed Balance" };
		Class[] classes = { String.class, String.class, String.class, BigDecimal.class, BigDecimal.class };
		DCSTableModel model = new DCSTableModel(columns, classes);
		// The table model holds one row, for this customer.
		model.addDataRow(new Object[] { customer.getCod(), customer.getNam(), text, current, owed });
		setTableModel(model);

		addProperty("Letter Name", letter.isnullLetterName() ? "" : letter.getLetterName().trim());
		addProperty("Customer1", customer.getNam());
		addProperty("Customer2", customer.getAdd1());
		addProperty("Customer3", customer.getAdd2());
		addProperty("Customer4", customer.getAdd3());
		addProperty("Customer5", customer.getAdd4());
		addProperty("Account", customer.getCod());
		// Dated when the report is built, not when it is printed.
		addProperty("Letter Date", new Date());
		addProperty("Current Balance", current);
		addProperty("Owed Balance", owed);
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/collectableDebtReport/letters/CollectableDebtLetter.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "CREDITLETTER";
	}

	public String getReportName()
	{
		return "Credit Letter";
	}

	/**
	 * Saves the letter as a PDF in the spooler directory (made when missing), named after the
	 * customer's account; returns the file's path.
	 */
	public static String savePDF(String cod, rptCollectableDebtLetter rpt)
	{
		File dir = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "spooler");
		// mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		// cod must not be null. It is trimmed and every character other than letters, digits,
		// underscore and hyphen becomes "_", so "AB 12/3" gives "AB_12_3". The milliseconds suffix
		// keeps a repeat letter from overwriting the last one.
		String name = "CreditLetter_" + cod.trim().replaceAll("[^A-Za-z0-9_-]", "_") + "_" + System.currentTimeMillis() + ".pdf";
		String path = new File(dir, name).getAbsolutePath();
		rpt.savePDF(path);
		return path;
	}
}
