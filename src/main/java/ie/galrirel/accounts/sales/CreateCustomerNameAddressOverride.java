package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.OverrideDocumentAddressDAO;
import ie.torletec.hire.BusinessDocument;

/**
 * Keeps the name and address a document is to be addressed to instead of its customer's (one
 * override_document_address row per document, replaced when given again). The address is given
 * as text, one address line per line; lines beyond the fourth are kept on the fourth.
 */
public class CreateCustomerNameAddressOverride
{
	private final BusinessDocument document;
	private final String name;
	private final String address;

	public CreateCustomerNameAddressOverride(BusinessDocument document, String name, String address)
	{
		this.document = document;
		this.name = name;
		this.address = address;
	}

	public void save()
	{
		OverrideDocumentAddressDAO override;
		try
		{
			// An override already on the document is updated in place, so each document keeps one
			// row.
			override = OverrideDocumentAddressDAO.findByDocumentNsuk(document.getDocType(), document.getNsuk());
		}
		catch (JDataNotFoundException e)
		{
			override = new OverrideDocumentAddressDAO();
			override.setDocType(document.getDocType());
			override.setDocId(document.getNsuk());
		}
		// The text is split on line breaks. Surrounding spaces and blank lines are dropped,
		// because \s* also swallows extra newlines.
		String[] lines = address == null ? new String[0] : address.trim().split("\\s*\\r?\\n\\s*");
		String[] add = { "", "", "", "" };
		for (int i = 0; i < lines.length; i++)
		{
			// Lines after the fourth join the fourth, e.g. lines a, b, c, d, e give add4 "d, e".
			int slot = Math.min(i, 3);
			add[slot] = add[slot].length() == 0 ? lines[i] : add[slot] + ", " + lines[i];
		}
		// A null name is stored as empty.
		override.setName(name == null ? "" : name.trim());
		override.setAdd1(add[0]);
		override.setAdd2(add[1]);
		override.setAdd3(add[2]);
		override.setAdd4(add[3]);
		try
		{
			override.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}
}
