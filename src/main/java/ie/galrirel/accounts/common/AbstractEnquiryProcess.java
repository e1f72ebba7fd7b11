/*
 * Runs a database enquiry and hands its rows on. Restricting values are kept in a map, a query is
 * made through buildSQL or prepareSQL, and each row goes either to addDataRow as an Object array
 * or, as business objects, to listeners through fireCollectionAdded. runEnquiry clears the table
 * model first and then reads the result set. While it reads, it fills the column name to index map
 * that getColumnIndex needs. The update mode decides whether rows are added straight away on the
 * event thread, waited on there, or queued.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Confirmer;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.commonUI.MassiveReport;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Progressable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * The abstract class AbstractEnquiryProcess defines what needs to happen for
 * generating enquiries: building SQL, executing it and generating report data.
 * </p>
 */
public abstract class AbstractEnquiryProcess extends Progressable {

	private static final Log log = LogFactory
			.getLog(AbstractEnquiryProcess.class);

	/**
	 * Sends "item_added" and "collection_added" events to listeners registered through
	 * addPropertyChangeListener.
	 */
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	protected Confirmer thisConfirmer;

	/**
	 * When true, String column values are trimmed in normal mode before they reach addDataRow.
	 */
	protected boolean thisTrimStrings = true;

	/**
	 * Holds the restricting values. setValue removes a key rather than store null, so isValueSet
	 * means a non-null value was set through the setters.
	 */
	private HashMap map = new HashMap();

	protected DCSTableModel thisTM;

	/**
	 * Chooses the query path in getResultSet: false builds plain SQL with buildSQL, true uses the
	 * statement from prepareSQL.
	 */
	private boolean prepared = false;

	public AbstractEnquiryProcess() {
		this.getTM(); // Ensure table model is generated in constructor
	}

	/**
	 * Access to table model for tables that need to display the results or the
	 * enquiry process.
	 * 
	 * @return TableModel
	 */
	public TableModel getTableModel() {
		// Returns the thisTM field, not the result of getTM, so a subclass must assign thisTM for
		// this to be non-null.
		return thisTM;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public HashMap getMap() {
		return map;
	}

	public Object setInt(Object key, int value) {
		return setInt(key, new Integer(value));
	}

	public Object setInt(Object key, Integer value) {
		return setValue(key, value);
	}

	public Integer getInt(Object key) {
		return (Integer) map.get(key);
	}

	public Object setShort(Object key, short value) {
		return setShort(key, new Short(value));
	}

	public Object setShort(Object key, Short value) {
		return setValue(key, value);
	}

	public Short getShort(Object key) {
		return (Short) map.get(key);
	}

	public Object setBigDecimal(Object key, BigDecimal value) {
		return setValue(key, value);
	}

	public BigDecimal getBigDecimal(Object key) {
		return (BigDecimal) map.get(key);
	}

	public Object setDate(Object key, Date value) {
		return setValue(key, value);
	}

	public Date getDate(Object key) {
		return (Date) map.get(key);
	}

	public Object setString(Object key, String value) {
		return setValue(key, value);
	}

	public String getString(Object key) {
		return (String) map.get(key);
	}

	public Object setObject(Object key, Object value) {
		return setValue(key, value);
	}

	public Object getObject(Object key) {
		return map.get(key);
	}

	/**
	 * Returns the previous value for the key. For example, setInt("x", 5) followed by
	 * setString("x", null) removes "x" and returns 5.
	 */
	private Object setValue(Object key, Object value) {
		if (value == null) {
			return map.remove(key);
		}
		return map.put(key, value);
	}

	public boolean isValueSet(Object key) {
		return map.containsKey(key);
	}

	/**
	 * Dates are formatted with Helper.UK_FORMAT and every other value with toString. A key that is
	 * not set gives null.
	 */
	public String valueToString(Object key) {
		if (map.containsKey(key)) {
			Object obj = map.get(key);
			if (obj instanceof Date) {
				return ie.galrirel.JData.Helper.UK_FORMAT.format((Date) obj);
			} else {
				return obj.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Gives null both for a key that is not set and for a value that is not a Date, such as a
	 * String.
	 */
	public Date valueToDate(Object key) {
		if (map.containsKey(key)) {
			Object obj = map.get(key);
			if (obj instanceof Date) {
				return (Date) obj;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public Object valueToObject(Object key) {
		if (map.containsKey(key)) {
			return map.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Clears all of the restricting values for the enquiry.
	 * 
	 */
	public void reset() {
		map.clear();
		// Dropping the column map makes getColumnIndex throw until the next enquiry has run.
		this.resultSetColumns = null;
	}

	/**
	 * Inject Confirmer into Form
	 */
	public final void setConfirmer(Confirmer confirmer) {
		thisConfirmer = confirmer;
	}

	protected boolean isTrimStrings() {
		return thisTrimStrings;
	}

	protected void setTrimStrings(boolean trimStrings) {
		thisTrimStrings = trimStrings;
	}

	public void clearTM() {
		clearTM(true);
	}

	/**
	 * When true, the rows are cleared on the Swing event thread: straight away if already on it,
	 * otherwise queued.
	 */
	public void clearTM(boolean runProcessInSwingUtilities) {
		if (runProcessInSwingUtilities) {
			Runnable runner = new Runnable() {
				public void run() {
					TableModel tm = getTableModel();
					if (tm instanceof DCSTableModel) {
						DCSTableModel actualModel = (DCSTableModel) tm;
						actualModel.removeAllDataRows();
					}
				}
			};

			if (SwingUtilities.isEventDispatchThread()) {
				runner.run();
			} else {
				SwingUtilities.invokeLater(runner);
			}
		} else {
			// Clears on the calling thread. Only a DCSTableModel is cleared; any other model is
			// left as it is.
			TableModel tm = getTableModel();
			if (tm instanceof DCSTableModel) {
				DCSTableModel actualModel = (DCSTableModel) tm;
				actualModel.removeAllDataRows();
			}
		}
	}

	/**
	 * Used only when isNormal is false. Returning null means every row is skipped.
	 */
	public BusinessObject getBusinessObject() {
		return null;
	}

	public ResultSet getResultSet() {
		String sql = null;
		ResultSet rs = null;
		if (!prepared) { // Plain SQL is built unless a prepared statement
			// has been requested via setPrepared.
			sql = buildSQL();
			rs = Helper.enquiryQuery(sql);
		} else {
			PreparedStatement stat = prepareSQL();
			rs = Helper.executeQuery(stat);
		}
		return rs;
	}

	/**
	 * True sends rows to addDataRow. A subclass returns false to collect business objects instead.
	 */
	public boolean isNormal() {
		return true;
	}

	/**
	 * Normal operation then is to build that datatable.
	 * 
	 */
	public void runEnquiry() {
		runEnquiry(true);
	}

	public void runEnquiry(boolean runProcessInSwingUtilities) {
		// The clear comes first. When it is queued with invokeLater, rows queued or waited on
		// later still run after it, because the event queue keeps order.
		clearTM(runProcessInSwingUtilities);
		runEnquiry_(runProcessInSwingUtilities);
	}

	/**
	 * Hook for the business object path. It receives the result set still on the current row and
	 * by default returns the object unchanged.
	 */
	public BusinessObject processRow(BusinessObject object, ResultSet results) {
		return object;
	}

	public void runEnquiry_() {
		runEnquiry_(true);
	}

	public void runEnquiry_(boolean runProcessInSwingUtilities) {
		ResultSet rs = getResultSet();
		// With no result set, nothing else happens and any clear already done stays in effect.
		if (rs == null) {
			return;
		}

		int count = 0;
		try {
			ResultSetMetaData metaData = rs.getMetaData();

			// Map result set column indexes to hashtable objects from
			// metaData
			resultSetColumns = new HashMap();

			// Counting starts from the rows already in the table model, so rows kept from an
			// earlier run count towards the limit.
			int rowCount = getTM().getRowCount();
			final int colCount = metaData.getColumnCount();
			// JDBC columns are 1-based. If two columns share a name, the later index replaces the
			// earlier one.
			for (int i = 1; i < colCount + 1; i++) {
				resultSetColumns.put(metaData.getColumnName(i), new Integer(i));
			}

			List collection = new ArrayList();
			while (rs.next()) {
				// Prevents massive data sets
				if (rowCount++ == 5000) {
					boolean proceed = new MassiveReport().proceed();
					if (!proceed) {
						// The finally block still closes the result set when this is thrown.
						throw new ApplicationException(
								"Please select more criteria to narrow down your search.");
					}
				}

				Runnable runner = null;
				if (!isNormal()) {
					BusinessObject bo = getBusinessObject();
					if (bo != null) {
						// Each row becomes a business object through the entity table of
						// getBusinessObject's row. All of them are delivered together after the
						// loop.
						BusinessObject result = bo.getRow().getEntityTable()
								.generateBOfromRS(rs);
						BusinessObject object = processRow(result, rs);

						collection.add(object);
					}
				} else {

					// A new array is made for each row because the runner may run later on the
					// event thread, and a shared array would be overwritten by later rows.
					final Object[] currentRow = new Object[colCount];
					for (int col = 1; col <= colCount; col++) {
						Object currentObject = rs.getObject(col);
						if (currentObject instanceof String && thisTrimStrings) {
							currentObject = ((String) currentObject).trim();
						}
						if (currentObject instanceof java.sql.Date) {
							// Only java.sql.Date is converted, through its milliseconds. A
							// Timestamp is already a java.util.Date and passes through unchanged.
							Date date = new Date(((java.sql.Date) currentObject)
									.getTime());
							currentObject = date;
						}
						currentRow[col - 1] = currentObject;
					}
					if (runProcessInSwingUtilities) {
						runner = new Runnable() {
							public void run() {
								addDataRow(currentRow, metaData);
							}
						};// end of runner class declaration
					} else {
						this.addDataRow(currentRow, metaData);
					}
				}// end else for isNormal()

				// runner is non-null here, since it was built in the normal branch when
				// runProcessInSwingUtilities was true.
				if (this.isNormal() && runProcessInSwingUtilities) {
					// In Synchronous mode the row is added on the event thread before the loop
					// continues.
					if (SwingUtilities.isEventDispatchThread()) {
						runner.run();
					} else if (_updateMode == UpdateMode.Synchronous) {
						invokeAndWait(runner);
					} else {
						// In Event mode rows are queued and added after this method may already
						// have returned.
						SwingUtilities.invokeLater(runner);
					}
				}
			}// end of while next loop
			if (!this.isNormal()) {
				Runnable runner = null;
				if (runProcessInSwingUtilities) {
					runner = new Runnable() {
						public void run() {
							fireCollectionAdded(collection);
						}
					};
					// The runner is run directly, so in both branches the collection is fired on
					// the current thread.
					runner.run();
				} else {
					fireCollectionAdded(collection);
				}
			}

		} catch (java.sql.SQLException ex) {
			// The vendor error code goes into the message, and the original exception is kept as
			// the cause.
			throw new RuntimeException("SQL Error: " + ex.getErrorCode(), ex);
		}// end of catch sql exception
		finally {
			// Runs on success, on early return from the row limit, and on SQL errors alike.
			Helper.killResultSetandStatement(rs);
		}
	}

	public enum UpdateMode {
		Synchronous, Event
	}

	/**
	 * Event is the default: rows are queued on the event thread and collections go to listeners.
	 */
	protected UpdateMode _updateMode = UpdateMode.Event;

	/**
	 * Maps column name to 1-based index. It is null before the first enquiry and after reset.
	 */
	protected HashMap resultSetColumns;

	/**
	 * Runs the runner on the event thread and waits for it, so it runs after anything already
	 * queued there, such as a clear.
	 */
	protected static void invokeAndWait(Runnable runner) {
		try {
			SwingUtilities.invokeAndWait(runner);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before rethrowing, so callers further up can still see
			// the interrupt.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the cause so the runner's own exception is the one that is reported.
			throw new RuntimeException(e.getCause());
		}
	}

	public UpdateMode getUpdateMode() {
		return _updateMode;
	}

	public void setUpdateMode(UpdateMode mode) {
		_updateMode = mode;
	}

	public void fireItemAdded(BusinessObject object) {
		if (_updateMode == UpdateMode.Event) {
			// The old value is null, so PropertyChangeSupport fires the event for any non-null
			// object.
			support.firePropertyChange("item_added", null, object);
		} else {
			// In Synchronous mode this calls addItem, which throws unless a subclass overrides it.
			this.addItem(object);
		}
	}

	public void fireCollectionAdded(final List object) {
		if (this._updateMode == UpdateMode.Event) {
			support.firePropertyChange("collection_added", null, object);
		} else {
			addItem(object);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void addItem(BusinessObject obj) {
		// Default that throws. Subclasses using Synchronous mode must override the matching
		// addItem.
		throw new JDataRuntimeException("Not Implemented");
	}

	public void addItem(final List obj) {
		throw new JDataRuntimeException("Not Implemented");
	}

	public abstract TableModel getTM();

	protected abstract String buildSQL();

	protected PreparedStatement prepareSQL() {
		// Default with no statement. A subclass that calls setPrepared(true) needs to override
		// this.
		return null;
	}

	public abstract void addDataRow(final Object[] row,
			final ResultSetMetaData metaData);

	/**
	 * Returns false when no confirmer has been set, otherwise the answer of the
	 * confirmer.
	 * 
	 * @return boolean
	 */
	public boolean checkForConfirmation() {
		// No confirmer counts as a refusal.
		if (thisConfirmer == null) {
			return false;
		} else {
			return thisConfirmer.confirm();
		}
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(this.getClass().getName() + " : " + this.hashCode());
		// The map contents follow the hash code with no separator between them.
		result.append(map.toString());
		return result.toString();
	}

	public int getColumnIndex(String columnName) {
		if (resultSetColumns == null) {
			// Column indexes exist only after runEnquiry_ has read the result set metadata.
			throw new JDataRuntimeException("Cannot query column data before query has been run");
		}
		if (resultSetColumns.containsKey(columnName)) {
			return ((Integer) resultSetColumns.get(columnName)).intValue();
		}
		throw new JDataRuntimeException("column not found");
	}

	public int getColumnIndex2(String columnName) {
		if (resultSetColumns == null) {
			throw new JDataRuntimeException("Cannot query column data before query has been run");
		}
		if (resultSetColumns.containsKey(columnName)) {
			return ((Integer) resultSetColumns.get(columnName)).intValue();
		} else {
			// Unlike getColumnIndex, an unknown column gives -1 instead of an exception.
			return -1;
		}
	}

	public Map convertMap() {
		return null;
	}

	public int[] getWidths() {
		return null;
	}

	public String getEnquiryName() {
		return "Enquiry";
	}

}// end of class AbstractEnquiryProcess
