package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.SingleItem;

/**
 * Plant code field of the document screens: finds a single item (or, for plant without a
 * register number, its plant description) and fires "Plant" when it changes.
 */
public class beanPlantSearch extends BeanPlantInternalSearch
{
	public beanPlantSearch()
	{
		super();
		// the documents' plant is the hire register's (as Chdetail and the register code
		// assignment take it)
		java.util.Map clauses = new java.util.HashMap();
		clauses.put("ASSET_REG", "H");
		setClauses(clauses);
	}

	/** @return the SingleItem or PlantDesc chosen, or null */
	public BusinessObject getSelectedObject()
	{
		// Either a SingleItem or a PlantDesc, so callers test the type before casting.
		return getObject();
	}

	public void setSelectedObject(BusinessObject object)
	{
		setObject(object);
	}

	/**
	 * @return the asset register the chosen single item belongs to; null when no item, or only a
	 *         plant description, is chosen
	 */
	public AssetRegister getAssetRegister()
	{
		BusinessObject obj = getObject();
		// A PlantDesc (plant without a register number) has no asset register.
		if (!(obj instanceof SingleItem))
		{
			return null;
		}
		// Looked up again on each call.
		return AssetRegister.findbyPK(((SingleItem) obj).getAssetReg());
	}
}
