/*
 * Runs a select of all columns from one business object's table, filtered by an ordered list of
 * DCSParameter conditions, and maps each row back to a business object. The prepared statement is
 * built once, on construction with arguments or on the first execute, and later calls only rebind
 * values by position.
 */
package ie.torletec.lookup;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Lookup<T extends BusinessObject> {

	private List<DCSParameter> arguments;
	private Collection<T> results;
	private DCSPreparedStatement stat = null;
	private PreparedStatement statement = null;
	private T bo;
	
	public Lookup() {
		super();
		// Called from the constructor before subclass fields are initialised, so implementations
		// must not rely on their own fields.
		bo = getBusinessObject();
	}
	
	public Lookup(List<DCSParameter> arguments) {
		super();
		this.arguments = arguments;
		bo = getBusinessObject();
		prepare();
	}	
	
	public abstract T getBusinessObject();
		
	private void prepare() {

		// After the first prepare the SQL is fixed; later argument lists must keep the same
		// conditions in the same order.
		if(stat != null) {
			return;
		}		
		
		stat = new DCSPreparedStatement();
		
		// The sample object is used only to reach its entity table name.
		stat.addTables(bo.getRow().getEntityTable().getTableName());		
		stat.addColumns("*");
		
		for(DCSParameter param: arguments) {
			stat.addParameter(param);
		}		
		
		try {
			statement = stat.getPreparedStatement();
		} catch (SQLException sql) {
			throw new RuntimeException(sql);
		}
	}
	
	public void setArguments(List<DCSParameter> arguments) {
		this.arguments = arguments;
	}
	
	public Collection<T> execute() {

		if(statement == null) {
			prepare();
		}
		
		int i = 0;
		// A new collection on each call, so one returned earlier is not changed by the next
		// execute.
		results = new ArrayList<T>();
		// This local shadows the results field, hence this.results below.
		ResultSet results = null;
		try {
			
			// Binds each argument's current value by position, starting at 1, in list order.
			for(DCSParameter param: arguments) {
				i++;
				statement.setObject(i, param.getValue());	
			}
			results = statement.executeQuery();
			
			while(results.next()) {
				this.results.add((T)bo.getRow().getEntityTable().generateBOfromRS(results));				
			}
		} catch (SQLException sql) {
			throw new RuntimeException(sql);
		} finally {
			// Closes the result set on success and on failure alike.
			Helper.killResultSet(results);
		}
		return this.results;
	}

}
