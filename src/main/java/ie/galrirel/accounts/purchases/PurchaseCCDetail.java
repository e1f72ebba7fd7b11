/*
 * Represents one "pccdetails" row, keyed by "ser", that splits a purchase detail's goods amount
 * onto a cost centre. Before each save of an existing row with changes, it inserts an audit row
 * holding the row's original column values, with the operator, the time and an update or delete
 * code. listCCBreakdown loads every breakdown row for one detail and attaches each cost centre's
 * description as a lookup column.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseCCDetail
    implements BusinessObject
{
    /**
     * Table metadata shared by all instances and built in the static block.
     */
    private static EntityTable thisTable = null;
    private static final String MS_CC_BDOWN = "pccdetails.SELECT_BDOWN";
    private JDataRow myRow = null;
    
    
    /**
     * Registers the audit insert once, when the class loads. The values are positional, so their
     * order must match the columns of audit_pccdetails: the first column, the timestamp, the
     * operator, the audit type, then ser, details_ser, cc and goods.
     */
    static
    {
        String[] pks = {"ser"};
        thisTable = new EntityTable("pccdetails", PurchaseCCDetail.class, pks);

        // The audit table's first column takes the literal "default" on PostgreSQL and the
        // literal 0 on all others.
        String def = "0";
        if( DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES )
            def = "default";

        String staticsql =
            "INSERT INTO audit_pccdetails VALUES(" + 
            def + ", " +
            ":current" + ", " +
            ":audit_operator" + ", " + 
            ":audit_type" + ", " + 
            ":ser" + ", " + 
            ":details_ser" + ", " + 
            ":cc" + ", " + 
            ":goods" + 
            " )";
    
        MappedStatement.registerMS( "pccdetails.AUDIT_PCCDETAILS", staticsql );
    }


    /**
     * Builds a fresh row marked as in creation, so cancel deletes it and auditThis skips it.
     */
    public PurchaseCCDetail()
    {
        myRow = new JDataRow( thisTable );
        myRow.setInCreation( true );
        initialise();
    }


    /**
     * Wraps a row that is already loaded.
     */
    public PurchaseCCDetail( JDataRow dr )
    {
        myRow = dr;
    }


    private void initialise()
    {
    }


    public static final PurchaseCCDetail findbyPK( Integer key )  
    {
        return( PurchaseCCDetail ) thisTable.loadbyPK( key  );
    }


    public static PurchaseCCDetail findbyHashMap( HashMap key, String mappedstatement )
    {
        return( PurchaseCCDetail ) thisTable.loadbyHashMap( key, mappedstatement );
    }


    public final void setDeleted()
    {
        myRow.setDeleted();
    }


    public final void unDelete()
    {
        myRow.unDelete();
    }


    public final boolean isDeleted()
    {
        return( myRow.isDeleted() );
    }


    public void setRow( JDataRow row )
    {
        myRow = row;
    }


    public JDataRow getRow()
    {
        return myRow;
    }


    public static EntityTable getET()
    {
        return thisTable;
    }


    public boolean equals( Object o )
    {
        return myRow.equals( o );
    }


    public void revert()
    {
        myRow.revert();
    }


    /**
     * A row that was never saved is marked deleted, and a loaded row is reverted to its previous
     * state.
     */
    public final void cancel()
    {
        if( isInCreation() )
        {
            // Irrecoverable
            setDeleted();
        }
        else
        {
            // Return to previous state
            revert();
        }
    }


    /**
     * Clears the in-creation flag and snapshots the row without writing to the database or the
     * audit table.
     */
    public final void virtualSave()
        throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation( false );
        myRow.snapShot();
    }


///////////////////////////////////////////////////////////////////////////
//
//           Column Access Methods.
//

    public final int getDetailsSer()
    {
        return myRow.getInt( "details_ser" );
    }


    public final void setDetailsSer( int detailsSer )
    {
        myRow.setInt( "details_ser", detailsSer );
    }


    public final void setDetailsSer( Integer detailsSer )
    {
        myRow.setInteger( "details_ser", detailsSer );
    }


    public final boolean isnullDetailsSer()
    {
        if( myRow.getColumnValue( "details_ser" ) == null )
            return true;
        else
            return false;
    }

    public final String getCc()
    {
        return myRow.getString( "cc" );
    }


    public final void setCc( String cc )
    {
        myRow.setString( "cc", cc );
    }


    public final boolean isnullCc()
    {
        if( myRow.getColumnValue( "cc" ) == null )
            return true;
        else
            return false;
    }


    /**
     * The amount of the detail assigned to this row's cost centre.
     */
    public final BigDecimal getGoods()
    {
        return myRow.getBigDecimal( "goods" );
    }


    public final void setGoods( BigDecimal goods )
    {
        myRow.setBigDecimal( "goods", goods );
    }


    public final boolean isnullGoods()
    {
        if( myRow.getColumnValue( "goods" ) == null )
            return true;
        else
            return false;
    }


    /**
     * The primary key. It has no setter.
     */
    public final int getSer()
    {
        return myRow.getInt( "ser" );
    }

///////////////////////////////////////////////////////////////////////////


    public final boolean isInCreation()
    {
        return( myRow.isInCreation() );
    }


    public boolean isPersistent()
    {
        return( myRow.isPersistent() );
    }


    public String toString()
    {
        return myRow.toString();
    }


    private final void readyToSave()
        throws JDataUserException
    {
    }


    /**
     * The audit row is written before the row itself, in the same order on every call, including
     * saves of deleted rows.
     */
    public final void save()
        throws JDataUserException
    {
        readyToSave();
        handleAudit();
        myRow.save();
    }


    /**
     * Only rows that are persistent and dirty are audited, so the first save of a new row and a
     * save with no changes write no audit row.
     */
    private boolean auditThis()
    {
        if( isPersistent() == false )
            return false;
        if( myRow.isDirty() == false )
            return false;
        return true;
    }

    private final void handleAudit()
    {
        if( auditThis() == false )
        {
            return;
        }
        MappedStatement ms = MappedStatement.getRegisteredMS( "pccdetails.AUDIT_PCCDETAILS" );
        // The operator code is wrapped as a Short to match the SMALLINT binding below.
        Short operator = new Short( SystemInfo.getOperator().getCod() );
        // 1 = update, 2 = delete
        Integer auditType = new Integer( 1 );
        if( isDeleted() )
            auditType = new Integer( 2 );
        ms.setObject( "current", new Date(), java.sql.Types.TIMESTAMP );
        ms.setObject( "audit_operator", operator, java.sql.Types.SMALLINT );
        ms.setObject( "audit_type", auditType, java.sql.Types.SMALLINT );
        // Binds the original column values, so the audit row records the state before this change.
        // For example, if goods changes from 50 to 60, the audit row stores 50.
        ms.setObject( "ser", getRow().getColumnOriginalValue("ser"), java.sql.Types.INTEGER );
        ms.setObject( "details_ser", getRow().getColumnOriginalValue("details_ser"), java.sql.Types.INTEGER );
        ms.setObject( "cc", getRow().getColumnOriginalValue("cc"), java.sql.Types.CHAR );
        ms.setObject( "goods", getRow().getColumnOriginalValue("goods"), java.sql.Types.DECIMAL );
        Helper.executeUpdate( ms );
    }


    /**
     * On the first call, registers the query and adds "cc_desc" as a lookup column on the shared
     * table, so both happen once. The join to ccentre is an inner join, so breakdown rows whose
     * cost centre code has no ccentre row are left out.
     */
    public static final List listCCBreakdown( int pdetail )
    {
        if( !MappedStatement.isRegisteredMS( MS_CC_BDOWN ) )
        {
            String sql = "select pd.*,cc.description as cc_desc " +
                "from pccdetails as pd, ccentre as cc " +
                "where pd.details_ser = :serial and cc.cod = pd.cc";
            MappedStatement.registerMS( MS_CC_BDOWN, sql );
            thisTable.addLookupCol( "cc_desc" );
        }
        MappedStatement ms = MappedStatement.getRegisteredMS( MS_CC_BDOWN );
        ms.setInt( "serial", pdetail );
        return thisTable.buildListFromPS( ms.getPS() );   
    }

    public final void setCCDesc( String desc )
    {
        myRow.setLookupCol( "cc_desc", desc );
    }

    /**
     * Returns "<MISSING>" when the lookup column holds null, for example on a row not loaded
     * through listCCBreakdown. Otherwise it returns the value trimmed, since it may come from a
     * padded CHAR column.
     */
    public final String getCCDesc()
    {
        Object x = myRow.getLookupCol( "cc_desc" );
        if( x == null )
            return( "<MISSING>" );
        else
            return( x.toString().trim() );
    }

}
