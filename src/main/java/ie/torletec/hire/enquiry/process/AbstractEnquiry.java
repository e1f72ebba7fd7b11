/*
 * Holds enquiry results as beans in a WrappedList that backs a BeanTableModel. Both are built on
 * the first getTM call, using the subclass's columns. Rows arrive through addItem or through this
 * object's own "item_added" and "collection_added" property events, since the constructor
 * registers the instance as a listener on itself. removeBean and both clearTM methods act on the
 * same list, which the model shows.
 */
package ie.torletec.hire.enquiry.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public abstract class AbstractEnquiry<B extends BusinessObject> extends
		AbstractEnquiryProcess implements PropertyChangeListener {

	protected final static Logger logger = Logger
			.getLogger(AbstractEnquiry.class);

	protected WrappedList list = null;

	protected BeanTableModel model = null;

	public AbstractEnquiry() {
		this.setPrepared(true);

		addPropertyChangeListener(this);
	}

	public void removeBean(B b) {
		list.remove(b);
	}

	public abstract LinkedMap getColumns();

	public boolean isNormal() {
		return false;
	}

	protected abstract PreparedStatement prepareSQL();

	public TableModel getTableModel() {
		return getTM();
	}

	public TableModel getTM() {
		// The list and the model are created together, so getTM must run before addItem,
		// removeBean or a row event; those use the list without a null check and would throw
		// NullPointerException.
		if (list == null) {
			list = new WrappedList(new ArrayList());
			model = new BeanTableModel(list, getColumns());
		}

		return model;
	}

	public void clearTM() {
		// Clearing keeps the same list and model objects, so a table that already holds the model
		// stays attached.
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * The flag is ignored; the list is always cleared directly.
	 */
	public void clearTM(boolean invoke) {
		if (list != null) {
			list.clear();
		}
	}

	public void addDataRow(Object[] data, ResultSetMetaData metaData) {
	}

	public String buildSQL() {
		return null;
	}

	/**
	 * Adds a bean directly to the list backing the model.
	 */
	public void addItem(BusinessObject obj) {
		this.list.add(obj);
	}

	public void addItem(List obj) {
		this.list.addAll(obj);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "item_added") {
			// Add this object to the list.
			Object obj = evt.getNewValue();
			
			this.list.add(obj);
		}
		
		if(evt.getPropertyName() == "collection_added") {
			// The new value must be a Collection, or this cast throws ClassCastException.
			Collection c = (Collection) evt.getNewValue();
			
			this.list.addAll(c);
		}
	}

	public WrappedList getList() {
		return list;
	}
}
