package ie.galrirel.common.filteredBeanTableModel;

import ie.galrirel.common.BeanTableModel;

import java.util.Iterator;

/**
 * Filters a BeanTableModel in place: filterCollectionValues passes an iterator over the model's
 * beans to the subclass's filterCollectionObject, which takes the next bean and removes it when
 * it does not match (valueMatchesFilter); generateBeanTableModel then refreshes the table.
 */
public abstract class AbstractFilteredBeanTableModel
{
	/** The model being filtered. */
	protected BeanTableModel model;

	/**
	 * Never null: setSearchWord stores the trimmed text or an empty string.
	 */
	private String searchWord = "";

	public AbstractFilteredBeanTableModel(BeanTableModel model)
	{
		this.model = model;
	}

	protected void setSearchWord(String searchWord)
	{
		this.searchWord = searchWord == null ? "" : searchWord.trim();
	}

	/** Runs filterCollectionObject over every bean of the model. */
	protected void filterCollectionValues()
	{
		// A blank word removes nothing, so every bean stays.
		if (model == null || searchWord.length() == 0)
			return;
		Iterator iter = model.getBeans().iterator();
		// Each call must take exactly one bean with next(); otherwise the loop never ends or beans
		// are skipped.
		while (iter.hasNext())
			filterCollectionObject(iter);
	}

	/** Takes the iterator's next bean and removes it when it does not match the search word. */
	protected abstract void filterCollectionObject(Iterator iter);

	/** Whether the value contains the search word, case ignored; a blank word matches all. */
	protected boolean valueMatchesFilter(String value)
	{
		if (searchWord.length() == 0)
			return true;
		// The word is already trimmed and the value is not, so "ab" matches " xABy".
		return value != null && value.toLowerCase().contains(searchWord.toLowerCase());
	}

	/** Shows the filtered beans in the table. */
	protected void generateBeanTableModel()
	{
		if (model != null)
			model.fireTableDataChanged();
	}
}
