package ie.galrirel.accounts.sales;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

/**
 * Turnover summaries for the sales, hire and disposal analysis views.
 *
 * <p>The analysis views (v_cust_p_hanal, v_cust_p_sanal, v_cust_p_danal) have one row per
 * analysed line with at least these columns, the same ones the XBy* analysis queries read:
 * period (date), amount (numeric), cust (text), ac_location (the account's depot), location (the
 * depot the line was done at). The hire view also has cross_hire, 'Y' for a cross hire.
 *
 * <p>A summary has four figures for a period p: the month itself, the financial year to date
 * (from the first period of the year that holds p, up to p), the same month a year earlier, and
 * last year's year to date up to that month.
 */
public final class SalesAnalysis {

	public static final String HIRE_VIEW = "v_cust_p_hanal";
	public static final String SALES_VIEW = "v_cust_p_sanal";
	public static final String DISPOSALS_VIEW = "v_cust_p_danal";

	private SalesAnalysis() {
	}

	/** The four figures of one summary row; none is ever null. */
	public static class TurnoverSummary {
		private final BigDecimal thisMonth;
		private final BigDecimal thisYTD;
		private final BigDecimal lastYear;
		private final BigDecimal lastYTD;

		public TurnoverSummary( BigDecimal thisMonth, BigDecimal thisYTD, BigDecimal lastYear,
				BigDecimal lastYTD ) {
			this.thisMonth = nz( thisMonth );
			this.thisYTD = nz( thisYTD );
			this.lastYear = nz( lastYear );
			this.lastYTD = nz( lastYTD );
		}

		/** Turnover in the period itself. */
		public BigDecimal getThisMonth() {
			return thisMonth;
		}

		/** Turnover from the start of the financial year up to and including the period. */
		public BigDecimal getThisYTD() {
			return thisYTD;
		}

		/** Turnover in the same month one year earlier. */
		public BigDecimal getLastYear() {
			return lastYear;
		}

		/** Last year's turnover from its year start up to the same month one year earlier. */
		public BigDecimal getLastYTD() {
			return lastYTD;
		}

		public Object[] toRow( String type ) {
			return new Object[] { type, thisMonth, thisYTD, lastYear, lastYTD };
		}
	}

	/**
	 * The sales periods up to the current one, latest first, as "yyyy-MM" text with the Period as
	 * shadow; the current period is always first.
	 */
	public static DCSComboBoxModel getPeriods() {
		return Period.getPeriods( Dparams.getCurrentPeriod().toString() );
	}

	/**
	 * The first period of the financial year holding p: the configured beginning-of-year period,
	 * moved back a year at a time while it is after p and forward while p is a year or more past it.
	 */
	public static Period yearStart( Period p, Period boy ) {
		while( p.compareTo( boy ) < 0 ) {
			boy = boy.addMonths( -12 );
		}
		while( p.compareTo( boy.addMonths( 12 ) ) >= 0 ) {
			boy = boy.addMonths( 12 );
		}
		return boy;
	}

	/**
	 * Summarises one view for a period.
	 *
	 * @param view one of the analysis views (checked to be a plain name)
	 * @param cust customer code, or null for all customers
	 * @param p the period; null gives all zeros
	 * @param depot the account's depot (ac_location), or null for all
	 * @param location the depot the lines were done at (location), or null for all
	 */
	public static TurnoverSummary analyseSummary( String view, String cust, Period p, Short depot,
			Short location ) {
		return analyseSummary( view, cust, p, depot, location, null );
	}

	/**
	 * As {@link #analyseSummary(String, String, Period, Short, Short)}, and when crossHire is not
	 * null only rows whose cross_hire is 'Y' (true) or not 'Y' (false) count; hire view only.
	 */
	public static TurnoverSummary analyseSummary( String view, String cust, Period p, Short depot,
			Short location, Boolean crossHire ) {
		if( p == null ) {
			return new TurnoverSummary( null, null, null, null );
		}
		if( !view.matches( "[A-Za-z_][A-Za-z0-9_]*" ) ) {
			throw new IllegalArgumentException( "Not a view name: " + view );
		}
		Period boy = yearStart( p, Dparams.loadBOYPeriod() );
		Period ly = p.addMonths( -12 );
		Period lboy = boy.addMonths( -12 );

		StringBuilder sql = new StringBuilder( "select" )
				.append( " sum(case when v.period >= ? and v.period < ? then v.amount else 0 end)," )
				.append( " sum(case when v.period >= ? and v.period < ? then v.amount else 0 end)," )
				.append( " sum(case when v.period >= ? and v.period < ? then v.amount else 0 end)," )
				.append( " sum(case when v.period >= ? and v.period < ? then v.amount else 0 end)" )
				.append( " from " ).append( view ).append( " v where v.period >= ? and v.period < ?" );
		List<Object> args = new ArrayList<Object>();
		// this month
		args.add( p.getSQLDate() );
		args.add( p.addMonths( 1 ).getSQLDate() );
		// this year to date
		args.add( boy.getSQLDate() );
		args.add( p.addMonths( 1 ).getSQLDate() );
		// same month last year
		args.add( ly.getSQLDate() );
		args.add( ly.addMonths( 1 ).getSQLDate() );
		// last year to date
		args.add( lboy.getSQLDate() );
		args.add( ly.addMonths( 1 ).getSQLDate() );
		// overall range read
		args.add( lboy.getSQLDate() );
		args.add( p.addMonths( 1 ).getSQLDate() );
		if( cust != null ) {
			sql.append( " and v.cust = ?" );
			args.add( cust );
		}
		if( depot != null ) {
			sql.append( " and v.ac_location = ?" );
			args.add( depot );
		}
		if( location != null ) {
			sql.append( " and v.location = ?" );
			args.add( location );
		}
		if( crossHire != null ) {
			sql.append( crossHire ? " and coalesce(v.cross_hire,'N') = 'Y'"
					: " and coalesce(v.cross_hire,'N') <> 'Y'" );
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = DBConnection.getConnection().prepareStatement( sql.toString() );
			for( int i = 0; i < args.size(); i++ ) {
				Object a = args.get( i );
				if( a instanceof Short ) {
					ps.setShort( i + 1, (Short) a );
				} else {
					ps.setObject( i + 1, a );
				}
			}
			rs = ps.executeQuery();
			if( !rs.next() ) {
				return new TurnoverSummary( null, null, null, null );
			}
			return new TurnoverSummary( rs.getBigDecimal( 1 ), rs.getBigDecimal( 2 ),
					rs.getBigDecimal( 3 ), rs.getBigDecimal( 4 ) );
		} catch( SQLException e ) {
			throw new JDataRuntimeException( "Cannot read the turnover from " + view, e );
		} finally {
			try {
				if( rs != null ) rs.close();
				if( ps != null ) ps.close();
			} catch( SQLException ignore ) {
			}
		}
	}

	/** An empty model with the summary columns: Type, Current, YTD, Ly Current, LYTD turnover. */
	public static DCSTableModel newTurnoverModel() {
		String[] headers = new String[] { "Type", "Current Turnover", "YTD Turnover",
				"Ly Current Turnover", "LYTD Turnover" };
		Class[] classes = { String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class,
				BigDecimal.class };
		return new DCSTableModel( headers, classes );
	}

	/**
	 * The company-wide summary for a period: rows Hire, Sales, Disposals; with splitCrossHires the
	 * hire row is replaced by "Hire (excl. Cross Hire)" then "Cross Hire", so four rows. The row
	 * order is what the sales summary screen's drill-downs rely on.
	 *
	 * @param location the depot the lines were done at, or null for all
	 */
	public static DCSTableModel getTurnoverSummary( Period period, Short location,
			boolean splitCrossHires ) {
		DCSTableModel model = newTurnoverModel();
		if( splitCrossHires ) {
			model.addDataRow( analyseSummary( HIRE_VIEW, null, period, null, location, Boolean.FALSE )
					.toRow( "Hire (excl. Cross Hire)" ) );
			model.addDataRow( analyseSummary( HIRE_VIEW, null, period, null, location, Boolean.TRUE )
					.toRow( "Cross Hire" ) );
		} else {
			model.addDataRow( analyseSummary( HIRE_VIEW, null, period, null, location ).toRow( "Hire" ) );
		}
		model.addDataRow( analyseSummary( SALES_VIEW, null, period, null, location ).toRow( "Sales" ) );
		model.addDataRow( analyseSummary( DISPOSALS_VIEW, null, period, null, location )
				.toRow( "Disposals" ) );
		return model;
	}

	private static BigDecimal nz( BigDecimal b ) {
		return b == null ? BigDecimal.ZERO : b;
	}
}
