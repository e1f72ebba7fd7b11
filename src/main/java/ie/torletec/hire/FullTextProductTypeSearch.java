/*
 * Runs a full text search over product types and returns the matches as a table model ordered by
 * PLU, reusing the query building of FullTextSearch.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/** Product
 * <p>
 * Description:  
 * Full text search over product types, ordered by PLU
 * </p> 
 *
 */
public class FullTextProductTypeSearch extends FullTextSearch {

public FullTextProductTypeSearch(final EntityTable base, final String indextable, final String[] displaycols, final String[] headcols, final HashMap keycols) {
	super(base, indextable, displaycols, headcols, keycols);
}


	public DCSTableModel search(final String words, final Map clauseValues) {
		final String sql = buildSQLString(words, clauseValues);

		final Class[] colclasses = new Class[colheadings.length];
		final String[] shadhead = {"object"};
		final Class[] shadclasses = {BusinessObject.class};
		// The PLU ordering is appended after the generated SQL, so buildSQLString must return a
		// statement that still accepts an order by clause.
		final ResultSet rs = Helper.executeQuery(sql+" order by product_type.plu ");
		final DCSTableModel tm =  Helper.buildTM2(rs,displaycols, base,colheadings);
		
		// The result set is closed only after buildTM2 has read it into the model.
		Helper.killResultSetandStatement(rs);
		return tm;
	}



}
