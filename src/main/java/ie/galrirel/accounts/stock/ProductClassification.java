/*
 * Wraps the product classification codes as a closed set of seven constants, each pairing a
 * one-letter code with display text. The constructor is private, so these are the only instances
 * and they can be compared by identity. getCBM builds a fresh combo box model listing all seven
 * together with a map from list position to code.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * To wrap the codes standing for different product classifications.
 */

public class ProductClassification
{

	public static final ProductClassification REGULAR_STOCK_ITEM = new ProductClassification("P", "Regular Stock Item");

	public static final ProductClassification SERVICES = new ProductClassification("S", "Services");

	public static final ProductClassification APPORTIONABLE_SERVICES = new ProductClassification("A",
			"Apportionable Services");

	public static final ProductClassification ONCE_OFF_ORDERS = new ProductClassification("O", "Once Off Orders");

	public static final ProductClassification NOMINAL_ONLY = new ProductClassification("N", "Nominal Only");

	public static final ProductClassification BUNDLE = new ProductClassification("B", "Bundle");

	public static final ProductClassification NONRESALE = new ProductClassification("X", "Non Resale");


	/**
	 * Both fields are final, so a classification never changes after creation.
	 */
	private final String cod, description;

	private ProductClassification(String cod, String description)
	{
		this.cod = cod;
		this.description = description;
	}

	/**
	 * Return the code corresponding to the product classification.
	 * 
	 * @return The code.
	 */
	public String getCode()
	{
		return cod;
	}

	/**
	 * Return the description of the product classification. This is nicer to
	 * display to a user.
	 * 
	 * @return The description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Anything displayed through toString shows the description, for example "Bundle", not the
	 * code "B".
	 */
	@Override
	public String toString()
	{
		return description;
	}

	/**
	 * The list order differs from the field order: ONCE_OFF_ORDERS is at position 2 and
	 * APPORTIONABLE_SERVICES at 4. The shadow map keys each position to the code of the entry
	 * added there, so 3 gives "B". When a classification is added, the list and the map must be
	 * updated together.
	 */
	public static final DCSComboBoxModel getCBM()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();

		data.add(REGULAR_STOCK_ITEM);
		shadow.put(new Integer(0), "P");

		data.add(SERVICES);
		shadow.put(new Integer(1), "S");

		data.add(ONCE_OFF_ORDERS);
		shadow.put(new Integer(2), "O");

		data.add(BUNDLE);
		shadow.put(new Integer(3), "B");

		data.add(APPORTIONABLE_SERVICES);
		shadow.put(new Integer(4), "A");

		data.add(NOMINAL_ONLY);
		shadow.put(new Integer(5), "N");

		data.add(NONRESALE);
		shadow.put(new Integer(6), "X");

		return new DCSComboBoxModel(data, shadow);
	}
}
