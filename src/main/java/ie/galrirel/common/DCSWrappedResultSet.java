/*
 * Presents an in-memory copy of a query's rows through the ResultSet interface. The constructor
 * copies the rows of the given result set into a CachedRowSet made by the standard RowSetProvider
 * factory, then passes the source to DCSUtils.killResultSet, which closes it and its statement
 * whether or not the copy succeeded. Every interface method forwards to that one copy, so the
 * cursor position, the null flag of the last read, warnings and any pending row edits all live in
 * the single shared field. Callers use it like any other result set: move with next, read columns,
 * then close it.
 */
package ie.galrirel.common;

import ie.galrirel.JData.WrappedException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * A result set read completely into memory when it is made: the query's statement and cursor
 * are closed at once, so the rows stay readable while the same tables are updated, across
 * commits and after the connection is renewed. Reading it is the same as reading a ResultSet.
 */
public class DCSWrappedResultSet implements ResultSet
{
	/**
	 * The only state of this class; every method below reads or changes this one copy, so moving
	 * the cursor through one method moves it for all the others.
	 */
	private final CachedRowSet rows;

	/**
	 * Copies the rows of the result set, then closes it and its statement.
	 *
	 * @throws WrappedException when the rows cannot be read
	 */
	public DCSWrappedResultSet(ResultSet rs)
	{
		// Both making the empty copy and filling it can throw SQLException, so they share one try
		// and one translation into an unchecked exception.
		try
		{
			// The factory returns whichever CachedRowSet implementation the platform provides,
			// which is the JDK's reference one unless the runtime is configured otherwise.
			rows = RowSetProvider.newFactory().createCachedRowSet();
			// populate reads forward from the source's current cursor to its end, so rows the
			// caller has already moved past are not copied. Every remaining row is held in memory
			// from here on, so a large query costs memory for as long as this object is kept.
			rows.populate(rs);
		}
		catch (SQLException e)
		{
			// A failure from either the factory or the read ends up here as an unchecked
			// exception, so callers need no SQLException handling at construction; the finally
			// block still runs afterwards.
			throw new WrappedException("Cannot read the rows of the query", e);
		}
		finally
		{
			// Runs on success and on failure alike, so the source cursor and its statement get a
			// close attempt even when copying fails. killResultSet logs a close error instead of
			// throwing it, so it cannot hide the WrappedException above.
			DCSUtils.killResultSet(rs);
		}
	}

	/**
	 * Moves to a row of the copy by its 1-based number; a negative number counts back from the
	 * end. With three rows, absolute(2) lands on row 2 and absolute(-1) on row 3.
	 */
	@Override
	public boolean absolute(int a0) throws SQLException
	{
		return rows.absolute(a0);
	}

	/**
	 * Places the cursor past the last row, ready for a backwards walk with previous.
	 */
	@Override
	public void afterLast() throws SQLException
	{
		rows.afterLast();
	}

	/**
	 * Returns the cursor to its start, so the same copy can be read again from the top with next;
	 * the database is not queried again.
	 */
	@Override
	public void beforeFirst() throws SQLException
	{
		rows.beforeFirst();
	}

	/**
	 * Drops column updates made to the current row of the copy that have not yet been applied by
	 * updateRow.
	 */
	@Override
	public void cancelRowUpdates() throws SQLException
	{
		rows.cancelRowUpdates();
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		rows.clearWarnings();
	}

	/**
	 * Closes only the copy; the source result set and its statement were already closed by the
	 * constructor. DCSUtils.killResultSet can also be given this object, since it calls
	 * getStatement and then close.
	 */
	@Override
	public void close() throws SQLException
	{
		rows.close();
	}

	/**
	 * Marks the current row deleted in the copy only; this class never calls acceptChanges, so
	 * nothing here removes the row from the database.
	 */
	@Override
	public void deleteRow() throws SQLException
	{
		rows.deleteRow();
	}

	/**
	 * Looks a column label up in the metadata copied from the source query and gives its 1-based
	 * index.
	 */
	@Override
	public int findColumn(String a0) throws SQLException
	{
		return rows.findColumn(a0);
	}

	/**
	 * Returns false, with no row current, when the copy holds no rows.
	 */
	@Override
	public boolean first() throws SQLException
	{
		return rows.first();
	}

	@Override
	public Array getArray(String a0) throws SQLException
	{
		return rows.getArray(a0);
	}

	@Override
	public Array getArray(int a0) throws SQLException
	{
		return rows.getArray(a0);
	}

	@Override
	public InputStream getAsciiStream(String a0) throws SQLException
	{
		return rows.getAsciiStream(a0);
	}

	@Override
	public InputStream getAsciiStream(int a0) throws SQLException
	{
		return rows.getAsciiStream(a0);
	}

	/**
	 * Old JDBC form: the second argument sets how many digits after the decimal point the value
	 * keeps.
	 */
	@Deprecated
	@Override
	public BigDecimal getBigDecimal(String a0, int a1) throws SQLException
	{
		return rows.getBigDecimal(a0, a1);
	}

	/**
	 * Unlike the deprecated form above, the value keeps the scale it was stored with; SQL NULL
	 * comes back as null.
	 */
	@Override
	public BigDecimal getBigDecimal(String a0) throws SQLException
	{
		return rows.getBigDecimal(a0);
	}

	@Deprecated
	@Override
	public BigDecimal getBigDecimal(int a0, int a1) throws SQLException
	{
		return rows.getBigDecimal(a0, a1);
	}

	@Override
	public BigDecimal getBigDecimal(int a0) throws SQLException
	{
		return rows.getBigDecimal(a0);
	}

	@Override
	public InputStream getBinaryStream(String a0) throws SQLException
	{
		return rows.getBinaryStream(a0);
	}

	@Override
	public InputStream getBinaryStream(int a0) throws SQLException
	{
		return rows.getBinaryStream(a0);
	}

	@Override
	public Blob getBlob(String a0) throws SQLException
	{
		return rows.getBlob(a0);
	}

	@Override
	public Blob getBlob(int a0) throws SQLException
	{
		return rows.getBlob(a0);
	}

	/**
	 * SQL NULL reads as false, so call wasNull afterwards to tell a stored false from a missing
	 * value.
	 */
	@Override
	public boolean getBoolean(String a0) throws SQLException
	{
		return rows.getBoolean(a0);
	}

	@Override
	public boolean getBoolean(int a0) throws SQLException
	{
		return rows.getBoolean(a0);
	}

	@Override
	public byte getByte(String a0) throws SQLException
	{
		return rows.getByte(a0);
	}

	@Override
	public byte getByte(int a0) throws SQLException
	{
		return rows.getByte(a0);
	}

	@Override
	public byte[] getBytes(String a0) throws SQLException
	{
		return rows.getBytes(a0);
	}

	@Override
	public byte[] getBytes(int a0) throws SQLException
	{
		return rows.getBytes(a0);
	}

	@Override
	public Reader getCharacterStream(String a0) throws SQLException
	{
		return rows.getCharacterStream(a0);
	}

	@Override
	public Reader getCharacterStream(int a0) throws SQLException
	{
		return rows.getCharacterStream(a0);
	}

	@Override
	public Clob getClob(String a0) throws SQLException
	{
		return rows.getClob(a0);
	}

	@Override
	public Clob getClob(int a0) throws SQLException
	{
		return rows.getClob(a0);
	}

	/**
	 * Reports the concurrency of the copy, not of the source query.
	 */
	@Override
	public int getConcurrency() throws SQLException
	{
		return rows.getConcurrency();
	}

	@Override
	public String getCursorName() throws SQLException
	{
		return rows.getCursorName();
	}

	/**
	 * The calendar supplies the time zone used to build the date when the stored value carries
	 * none.
	 */
	@Override
	public Date getDate(String a0, Calendar a1) throws SQLException
	{
		return rows.getDate(a0, a1);
	}

	@Override
	public Date getDate(String a0) throws SQLException
	{
		return rows.getDate(a0);
	}

	@Override
	public Date getDate(int a0, Calendar a1) throws SQLException
	{
		return rows.getDate(a0, a1);
	}

	@Override
	public Date getDate(int a0) throws SQLException
	{
		return rows.getDate(a0);
	}

	/**
	 * SQL NULL reads as 0.0; check wasNull to tell it from a stored zero.
	 */
	@Override
	public double getDouble(String a0) throws SQLException
	{
		return rows.getDouble(a0);
	}

	@Override
	public double getDouble(int a0) throws SQLException
	{
		return rows.getDouble(a0);
	}

	/**
	 * Only a hint; the rows are already all in memory, so no further fetching takes place.
	 */
	@Override
	public int getFetchDirection() throws SQLException
	{
		return rows.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException
	{
		return rows.getFetchSize();
	}

	@Override
	public float getFloat(String a0) throws SQLException
	{
		return rows.getFloat(a0);
	}

	@Override
	public float getFloat(int a0) throws SQLException
	{
		return rows.getFloat(a0);
	}

	@Override
	public int getHoldability() throws SQLException
	{
		return rows.getHoldability();
	}

	/**
	 * SQL NULL reads as 0, so a caller that must tell a missing value from zero calls wasNull
	 * right after this.
	 */
	@Override
	public int getInt(String a0) throws SQLException
	{
		return rows.getInt(a0);
	}

	@Override
	public int getInt(int a0) throws SQLException
	{
		return rows.getInt(a0);
	}

	/**
	 * As with getInt, SQL NULL reads as 0 and only wasNull tells it apart.
	 */
	@Override
	public long getLong(String a0) throws SQLException
	{
		return rows.getLong(a0);
	}

	@Override
	public long getLong(int a0) throws SQLException
	{
		return rows.getLong(a0);
	}

	/**
	 * Describes the columns as they were copied from the source query when the constructor ran.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return rows.getMetaData();
	}

	@Override
	public Reader getNCharacterStream(String a0) throws SQLException
	{
		return rows.getNCharacterStream(a0);
	}

	@Override
	public Reader getNCharacterStream(int a0) throws SQLException
	{
		return rows.getNCharacterStream(a0);
	}

	@Override
	public NClob getNClob(String a0) throws SQLException
	{
		return rows.getNClob(a0);
	}

	@Override
	public NClob getNClob(int a0) throws SQLException
	{
		return rows.getNClob(a0);
	}

	@Override
	public String getNString(String a0) throws SQLException
	{
		return rows.getNString(a0);
	}

	@Override
	public String getNString(int a0) throws SQLException
	{
		return rows.getNString(a0);
	}

	@Override
	public <T> T getObject(String a0, Class<T> a1) throws SQLException
	{
		return rows.getObject(a0, a1);
	}

	@Override
	public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException
	{
		return rows.getObject(a0, a1);
	}

	@Override
	public Object getObject(String a0) throws SQLException
	{
		return rows.getObject(a0);
	}

	@Override
	public <T> T getObject(int a0, Class<T> a1) throws SQLException
	{
		return rows.getObject(a0, a1);
	}

	/**
	 * The map supplies the Java classes used for user-defined SQL types in this column.
	 */
	@Override
	public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException
	{
		return rows.getObject(a0, a1);
	}

	@Override
	public Object getObject(int a0) throws SQLException
	{
		return rows.getObject(a0);
	}

	@Override
	public Ref getRef(String a0) throws SQLException
	{
		return rows.getRef(a0);
	}

	@Override
	public Ref getRef(int a0) throws SQLException
	{
		return rows.getRef(a0);
	}

	/**
	 * The 1-based number of the current row in the copy, or 0 when the cursor is before the first
	 * row, after the last row, or on the insert row.
	 */
	@Override
	public int getRow() throws SQLException
	{
		return rows.getRow();
	}

	@Override
	public RowId getRowId(String a0) throws SQLException
	{
		return rows.getRowId(a0);
	}

	@Override
	public RowId getRowId(int a0) throws SQLException
	{
		return rows.getRowId(a0);
	}

	@Override
	public SQLXML getSQLXML(String a0) throws SQLException
	{
		return rows.getSQLXML(a0);
	}

	@Override
	public SQLXML getSQLXML(int a0) throws SQLException
	{
		return rows.getSQLXML(a0);
	}

	@Override
	public short getShort(String a0) throws SQLException
	{
		return rows.getShort(a0);
	}

	@Override
	public short getShort(int a0) throws SQLException
	{
		return rows.getShort(a0);
	}

	/**
	 * Asked of the copy rather than the source statement, which the constructor has already
	 * closed. DCSUtils.killResultSet closes whatever statement this returns after closing the
	 * copy.
	 */
	@Override
	public Statement getStatement() throws SQLException
	{
		return rows.getStatement();
	}

	@Override
	public String getString(String a0) throws SQLException
	{
		return rows.getString(a0);
	}

	/**
	 * Returns null for SQL NULL, so for text columns a null check can stand in for wasNull.
	 */
	@Override
	public String getString(int a0) throws SQLException
	{
		return rows.getString(a0);
	}

	@Override
	public Time getTime(String a0, Calendar a1) throws SQLException
	{
		return rows.getTime(a0, a1);
	}

	@Override
	public Time getTime(String a0) throws SQLException
	{
		return rows.getTime(a0);
	}

	@Override
	public Time getTime(int a0, Calendar a1) throws SQLException
	{
		return rows.getTime(a0, a1);
	}

	@Override
	public Time getTime(int a0) throws SQLException
	{
		return rows.getTime(a0);
	}

	@Override
	public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException
	{
		return rows.getTimestamp(a0, a1);
	}

	@Override
	public Timestamp getTimestamp(String a0) throws SQLException
	{
		return rows.getTimestamp(a0);
	}

	@Override
	public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException
	{
		return rows.getTimestamp(a0, a1);
	}

	@Override
	public Timestamp getTimestamp(int a0) throws SQLException
	{
		return rows.getTimestamp(a0);
	}

	/**
	 * The scroll type of the in-memory copy, which is what lets previous, first and absolute work
	 * here whatever type the source query had.
	 */
	@Override
	public int getType() throws SQLException
	{
		return rows.getType();
	}

	@Override
	public URL getURL(String a0) throws SQLException
	{
		return rows.getURL(a0);
	}

	@Override
	public URL getURL(int a0) throws SQLException
	{
		return rows.getURL(a0);
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(String a0) throws SQLException
	{
		return rows.getUnicodeStream(a0);
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(int a0) throws SQLException
	{
		return rows.getUnicodeStream(a0);
	}

	/**
	 * The warnings held by the copy; clearWarnings above clears the same list.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		return rows.getWarnings();
	}

	/**
	 * Adds the row built on the insert row to the copy only; moveToInsertRow must come first, and
	 * the database is not written.
	 */
	@Override
	public void insertRow() throws SQLException
	{
		rows.insertRow();
	}

	/**
	 * Returns false when the copy holds no rows, even though no row can be read.
	 */
	@Override
	public boolean isAfterLast() throws SQLException
	{
		return rows.isAfterLast();
	}

	/**
	 * Also false for an empty copy, so a true answer means there is at least one row to read.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException
	{
		return rows.isBeforeFirst();
	}

	/**
	 * True once close has been called on this object.
	 */
	@Override
	public boolean isClosed() throws SQLException
	{
		return rows.isClosed();
	}

	@Override
	public boolean isFirst() throws SQLException
	{
		return rows.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException
	{
		return rows.isLast();
	}

	/**
	 * The question goes to the copy, so the answer concerns the CachedRowSet and not this class.
	 */
	@Override
	public boolean isWrapperFor(Class<?> a0) throws SQLException
	{
		return rows.isWrapperFor(a0);
	}

	/**
	 * Returns false, with no row current, when the copy is empty.
	 */
	@Override
	public boolean last() throws SQLException
	{
		return rows.last();
	}

	/**
	 * Leaves the insert row and goes back to the row that was current before moveToInsertRow.
	 */
	@Override
	public void moveToCurrentRow() throws SQLException
	{
		rows.moveToCurrentRow();
	}

	/**
	 * Switches to a staging row whose columns are set with the update methods before insertRow
	 * adds it.
	 */
	@Override
	public void moveToInsertRow() throws SQLException
	{
		rows.moveToInsertRow();
	}

	/**
	 * The usual read loop: each call steps one row forward and returns false once past the last
	 * row, so an empty copy returns false on the first call.
	 */
	@Override
	public boolean next() throws SQLException
	{
		return rows.next();
	}

	/**
	 * Stepping back works because the rows are held in memory; it returns false once before the
	 * first row.
	 */
	@Override
	public boolean previous() throws SQLException
	{
		return rows.previous();
	}

	@Override
	public void refreshRow() throws SQLException
	{
		rows.refreshRow();
	}

	/**
	 * Moves by an offset from the current row: on row 2 of 3, relative(1) gives row 3 and true,
	 * and relative(1) again goes past the last row and returns false.
	 */
	@Override
	public boolean relative(int a0) throws SQLException
	{
		return rows.relative(a0);
	}

	/**
	 * Reports a deleteRow made on this copy, not a deletion in the database by anyone else.
	 */
	@Override
	public boolean rowDeleted() throws SQLException
	{
		return rows.rowDeleted();
	}

	/**
	 * True only for rows added to this copy through insertRow.
	 */
	@Override
	public boolean rowInserted() throws SQLException
	{
		return rows.rowInserted();
	}

	/**
	 * True only for rows changed in this copy through updateRow.
	 */
	@Override
	public boolean rowUpdated() throws SQLException
	{
		return rows.rowUpdated();
	}

	/**
	 * A hint held by the copy; it changes nothing already read into memory.
	 */
	@Override
	public void setFetchDirection(int a0) throws SQLException
	{
		rows.setFetchDirection(a0);
	}

	@Override
	public void setFetchSize(int a0) throws SQLException
	{
		rows.setFetchSize(a0);
	}

	/**
	 * Unwrapping is done by the copy, so only types the CachedRowSet itself answers to can be
	 * returned.
	 */
	@Override
	public <T> T unwrap(Class<T> a0) throws SQLException
	{
		return rows.unwrap(a0);
	}

	/**
	 * Like every update method below, this changes a column of the current row or the insert row
	 * of the copy; the change takes effect with updateRow or insertRow and stays in memory.
	 */
	@Override
	public void updateArray(String a0, Array a1) throws SQLException
	{
		rows.updateArray(a0, a1);
	}

	@Override
	public void updateArray(int a0, Array a1) throws SQLException
	{
		rows.updateArray(a0, a1);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException
	{
		rows.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(String a0, InputStream a1) throws SQLException
	{
		rows.updateAsciiStream(a0, a1);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException
	{
		rows.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateAsciiStream(a0, a1, a2);
	}

	@Override
	public void updateAsciiStream(int a0, InputStream a1) throws SQLException
	{
		rows.updateAsciiStream(a0, a1);
	}

	/**
	 * Sets a decimal column in the copy; pass null or use updateNull to store SQL NULL.
	 */
	@Override
	public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException
	{
		rows.updateBigDecimal(a0, a1);
	}

	@Override
	public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException
	{
		rows.updateBigDecimal(a0, a1);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException
	{
		rows.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(String a0, InputStream a1) throws SQLException
	{
		rows.updateBinaryStream(a0, a1);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException
	{
		rows.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateBinaryStream(a0, a1, a2);
	}

	@Override
	public void updateBinaryStream(int a0, InputStream a1) throws SQLException
	{
		rows.updateBinaryStream(a0, a1);
	}

	@Override
	public void updateBlob(String a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateBlob(a0, a1, a2);
	}

	@Override
	public void updateBlob(String a0, InputStream a1) throws SQLException
	{
		rows.updateBlob(a0, a1);
	}

	@Override
	public void updateBlob(String a0, Blob a1) throws SQLException
	{
		rows.updateBlob(a0, a1);
	}

	@Override
	public void updateBlob(int a0, InputStream a1, long a2) throws SQLException
	{
		rows.updateBlob(a0, a1, a2);
	}

	@Override
	public void updateBlob(int a0, InputStream a1) throws SQLException
	{
		rows.updateBlob(a0, a1);
	}

	@Override
	public void updateBlob(int a0, Blob a1) throws SQLException
	{
		rows.updateBlob(a0, a1);
	}

	@Override
	public void updateBoolean(String a0, boolean a1) throws SQLException
	{
		rows.updateBoolean(a0, a1);
	}

	@Override
	public void updateBoolean(int a0, boolean a1) throws SQLException
	{
		rows.updateBoolean(a0, a1);
	}

	@Override
	public void updateByte(String a0, byte a1) throws SQLException
	{
		rows.updateByte(a0, a1);
	}

	@Override
	public void updateByte(int a0, byte a1) throws SQLException
	{
		rows.updateByte(a0, a1);
	}

	@Override
	public void updateBytes(String a0, byte[] a1) throws SQLException
	{
		rows.updateBytes(a0, a1);
	}

	@Override
	public void updateBytes(int a0, byte[] a1) throws SQLException
	{
		rows.updateBytes(a0, a1);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException
	{
		rows.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException
	{
		rows.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(String a0, Reader a1) throws SQLException
	{
		rows.updateCharacterStream(a0, a1);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException
	{
		rows.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException
	{
		rows.updateCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateCharacterStream(int a0, Reader a1) throws SQLException
	{
		rows.updateCharacterStream(a0, a1);
	}

	@Override
	public void updateClob(String a0, Reader a1, long a2) throws SQLException
	{
		rows.updateClob(a0, a1, a2);
	}

	@Override
	public void updateClob(String a0, Reader a1) throws SQLException
	{
		rows.updateClob(a0, a1);
	}

	@Override
	public void updateClob(String a0, Clob a1) throws SQLException
	{
		rows.updateClob(a0, a1);
	}

	@Override
	public void updateClob(int a0, Reader a1, long a2) throws SQLException
	{
		rows.updateClob(a0, a1, a2);
	}

	@Override
	public void updateClob(int a0, Reader a1) throws SQLException
	{
		rows.updateClob(a0, a1);
	}

	@Override
	public void updateClob(int a0, Clob a1) throws SQLException
	{
		rows.updateClob(a0, a1);
	}

	@Override
	public void updateDate(String a0, Date a1) throws SQLException
	{
		rows.updateDate(a0, a1);
	}

	@Override
	public void updateDate(int a0, Date a1) throws SQLException
	{
		rows.updateDate(a0, a1);
	}

	@Override
	public void updateDouble(String a0, double a1) throws SQLException
	{
		rows.updateDouble(a0, a1);
	}

	@Override
	public void updateDouble(int a0, double a1) throws SQLException
	{
		rows.updateDouble(a0, a1);
	}

	@Override
	public void updateFloat(String a0, float a1) throws SQLException
	{
		rows.updateFloat(a0, a1);
	}

	@Override
	public void updateFloat(int a0, float a1) throws SQLException
	{
		rows.updateFloat(a0, a1);
	}

	/**
	 * Sets an integer column in the copy; it reaches the row only when updateRow or insertRow
	 * follows.
	 */
	@Override
	public void updateInt(String a0, int a1) throws SQLException
	{
		rows.updateInt(a0, a1);
	}

	@Override
	public void updateInt(int a0, int a1) throws SQLException
	{
		rows.updateInt(a0, a1);
	}

	@Override
	public void updateLong(String a0, long a1) throws SQLException
	{
		rows.updateLong(a0, a1);
	}

	@Override
	public void updateLong(int a0, long a1) throws SQLException
	{
		rows.updateLong(a0, a1);
	}

	@Override
	public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException
	{
		rows.updateNCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateNCharacterStream(String a0, Reader a1) throws SQLException
	{
		rows.updateNCharacterStream(a0, a1);
	}

	@Override
	public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException
	{
		rows.updateNCharacterStream(a0, a1, a2);
	}

	@Override
	public void updateNCharacterStream(int a0, Reader a1) throws SQLException
	{
		rows.updateNCharacterStream(a0, a1);
	}

	@Override
	public void updateNClob(String a0, Reader a1, long a2) throws SQLException
	{
		rows.updateNClob(a0, a1, a2);
	}

	@Override
	public void updateNClob(String a0, Reader a1) throws SQLException
	{
		rows.updateNClob(a0, a1);
	}

	@Override
	public void updateNClob(String a0, NClob a1) throws SQLException
	{
		rows.updateNClob(a0, a1);
	}

	@Override
	public void updateNClob(int a0, Reader a1, long a2) throws SQLException
	{
		rows.updateNClob(a0, a1, a2);
	}

	@Override
	public void updateNClob(int a0, Reader a1) throws SQLException
	{
		rows.updateNClob(a0, a1);
	}

	@Override
	public void updateNClob(int a0, NClob a1) throws SQLException
	{
		rows.updateNClob(a0, a1);
	}

	@Override
	public void updateNString(String a0, String a1) throws SQLException
	{
		rows.updateNString(a0, a1);
	}

	@Override
	public void updateNString(int a0, String a1) throws SQLException
	{
		rows.updateNString(a0, a1);
	}

	/**
	 * Marks the column SQL NULL in the copy, so a later getInt reads 0 and wasNull reports true.
	 */
	@Override
	public void updateNull(String a0) throws SQLException
	{
		rows.updateNull(a0);
	}

	@Override
	public void updateNull(int a0) throws SQLException
	{
		rows.updateNull(a0);
	}

	@Override
	public void updateObject(String a0, Object a1, int a2) throws SQLException
	{
		rows.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(String a0, Object a1, SQLType a2, int a3) throws SQLException
	{
		rows.updateObject(a0, a1, a2, a3);
	}

	@Override
	public void updateObject(String a0, Object a1, SQLType a2) throws SQLException
	{
		rows.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(String a0, Object a1) throws SQLException
	{
		rows.updateObject(a0, a1);
	}

	@Override
	public void updateObject(int a0, Object a1, int a2) throws SQLException
	{
		rows.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(int a0, Object a1, SQLType a2, int a3) throws SQLException
	{
		rows.updateObject(a0, a1, a2, a3);
	}

	@Override
	public void updateObject(int a0, Object a1, SQLType a2) throws SQLException
	{
		rows.updateObject(a0, a1, a2);
	}

	@Override
	public void updateObject(int a0, Object a1) throws SQLException
	{
		rows.updateObject(a0, a1);
	}

	@Override
	public void updateRef(String a0, Ref a1) throws SQLException
	{
		rows.updateRef(a0, a1);
	}

	@Override
	public void updateRef(int a0, Ref a1) throws SQLException
	{
		rows.updateRef(a0, a1);
	}

	/**
	 * Applies the pending column updates to the current row of the copy; this class never calls
	 * acceptChanges, so the database row stays as it was.
	 */
	@Override
	public void updateRow() throws SQLException
	{
		rows.updateRow();
	}

	@Override
	public void updateRowId(String a0, RowId a1) throws SQLException
	{
		rows.updateRowId(a0, a1);
	}

	@Override
	public void updateRowId(int a0, RowId a1) throws SQLException
	{
		rows.updateRowId(a0, a1);
	}

	@Override
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException
	{
		rows.updateSQLXML(a0, a1);
	}

	@Override
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException
	{
		rows.updateSQLXML(a0, a1);
	}

	@Override
	public void updateShort(String a0, short a1) throws SQLException
	{
		rows.updateShort(a0, a1);
	}

	@Override
	public void updateShort(int a0, short a1) throws SQLException
	{
		rows.updateShort(a0, a1);
	}

	/**
	 * Sets a text column in the copy, held only in memory like the other edits.
	 */
	@Override
	public void updateString(String a0, String a1) throws SQLException
	{
		rows.updateString(a0, a1);
	}

	@Override
	public void updateString(int a0, String a1) throws SQLException
	{
		rows.updateString(a0, a1);
	}

	@Override
	public void updateTime(String a0, Time a1) throws SQLException
	{
		rows.updateTime(a0, a1);
	}

	@Override
	public void updateTime(int a0, Time a1) throws SQLException
	{
		rows.updateTime(a0, a1);
	}

	@Override
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException
	{
		rows.updateTimestamp(a0, a1);
	}

	@Override
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException
	{
		rows.updateTimestamp(a0, a1);
	}

	/**
	 * Reports whether the column most recently read through any getter of this object was SQL
	 * NULL, since all getters share the one copy; for example getInt gives 0 for a NULL, and this
	 * then returns true.
	 */
	@Override
	public boolean wasNull() throws SQLException
	{
		return rows.wasNull();
	}

}
