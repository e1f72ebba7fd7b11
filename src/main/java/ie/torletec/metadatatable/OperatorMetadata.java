/*
 * Stores per-operator settings as attribute rows through the base class, keyed by the operator id
 * given to the constructor: email login, phone numbers, a default note and a sales-rep flag. The
 * email password passes through AESencrp when it is written and again when it is read. Any failure
 * in either direction becomes an empty string. main is a manual check: it opens a connection from
 * a config file, writes and reads back values for one operator, reads values for a second, then
 * rewrites the first operator's values.
 */
package ie.torletec.metadatatable;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.torletec.dao.OperatorMetaDataDAO;
import ie.torletec.encryption.simpleAES.AESencrp;

public class OperatorMetadata extends AbstractMetatableDAO
{
	public OperatorMetadata(int foreign_id)
	{
		super(new OperatorMetaDataDAO(), foreign_id);
	}

	public String getEmailUsername()
	{
		return (String) getValue("email.username");
	}

	public void setEmailUsername(String username)
	{
		setValue("email.username", username);
	}

	public boolean isSalesRep()
	{
		// A null stored value means not a rep. Otherwise the text is trimmed and upper-cased, so "
		// y " gives true while "N" or "" gives false.
		if (getValue("sales.rep") == null)
			return false;

		String salesRep = (String) getValue("sales.rep");

		if (salesRep.trim().toUpperCase().equals("Y"))
			return true;

		return false;
	}

	public void setSalesRep(boolean aFlag)
	{
		// Written as "Y" or "N", the forms that isSalesRep recognises after trimming and
		// upper-casing.
		setValue("sales.rep", aFlag ? "Y" : "N");
	}

	public String getEmailPassword()
	{
		String password = (String) getValue("email.password");
		return decryptPassword(password);
	}

	public void setEmailPassword(String password)
	{
		String encryptedPassword = encryptPassword(password);
		setValue("email.password", encryptedPassword);
	}

	private String decryptPassword(String password)
	{
		String decryptedString;
		try
		{
			decryptedString = AESencrp.decrypt(password);
		} catch (Exception ex)
		{
			// Every decryption failure yields an empty string rather than an exception, so callers
			// see the same result for a failed decrypt as for an empty password.
			return "";
		}
		return decryptedString;
	}

	private String encryptPassword(String password)
	{
		String decryptedString;
		try
		{
			decryptedString = AESencrp.encrypt(password);
		} catch (Exception ex)
		{
			// On failure, setEmailPassword receives this empty string and saves it in place of any
			// earlier stored password.
			return "";
		}
		return decryptedString;
	}

	public String getMobilePhoneNumber()
	{
		return (String) getValue("mobilePhoneNumber");
	}

	public void setMobilePhoneNumber(String username)
	{
		setValue("mobilePhoneNumber", username);
	}

	public String getOfficePhoneNumber()
	{
		return (String) getValue("officePhoneNumber");
	}

	public void setOfficePhoneNumber(String username)
	{
		setValue("officePhoneNumber", username);
	}

	public String getDefaultNote()
	{
		return (String) getValue("defaultNote");
	}

	public void setDefaultNote(String aStr)
	{
		setValue("defaultNote", aStr);
	}

	@Override
	void initializeMetaDataTableRow()
	{
		// A new, unsaved DAO is created for each missing attribute, separate from the
		// metaDataTable instance used for lookups.
		row = new OperatorMetaDataDAO();
	}

	private static void setupTest()
	{
		// Set up the config
		Configuration.create("config.ini");
		// main calls this before touching any metadata; the configuration is loaded first and the
		// connection is opened after it.
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
	}

	public static void main(String[] args)
	{
		setupTest();
		OperatorMetadata operatorMetaData = new OperatorMetadata(1);
		System.out.println("creating username first.user@mail.example");
		operatorMetaData.setEmailUsername("first.user@mail.example");
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());

		System.out.println("changing username to second.user@mail.example");
		operatorMetaData.setEmailUsername("second.user@mail.example");
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());

		System.out.println("creating password banana");
		operatorMetaData.setEmailPassword("banana");
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());

		System.out.println("changing password to orange");
		operatorMetaData.setEmailPassword("orange");
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());

		System.out.println("reading back username and password for non existent rows");

		// Reads for this operator go through the base class's create-on-miss path whenever no rows
		// exist, and nothing is saved by these reads.
		operatorMetaData = new OperatorMetadata(2);
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());

		// this is for local testing.
		operatorMetaData = new OperatorMetadata(1);
		operatorMetaData.setEmailUsername("first.user@mail.example");
		operatorMetaData.setEmailPassword("test");

	}
}
