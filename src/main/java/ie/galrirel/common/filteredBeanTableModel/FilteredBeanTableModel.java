package ie.galrirel.common.filteredBeanTableModel;

import ie.galrirel.common.BeanTableModel;

/**
 * A bean table model cut down to the beans that match a search word.
 */
public interface FilteredBeanTableModel
{
	/** Keeps only the rows matching the word (blank keeps all) and returns the model. */
	BeanTableModel getFilteredBeanTableModel(String searchWord);
}
