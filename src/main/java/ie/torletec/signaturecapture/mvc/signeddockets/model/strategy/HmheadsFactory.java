/*
 * Finds the hire dockets linked to contracts, taken either from each invoice detail line or, when
 * that list is empty, from the contract on a sales ledger entry. One SQL statement, registered
 * once under a fixed name, unions the type, location and number keys from the hire detail, sales
 * and disposal tables. Each result row is loaded as an Hmhead and added unless it is already in
 * the list.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model.strategy;

import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.InvDetails;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.hire.Hmhead;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Generates a list of the hire dockets associated with a
 * list of invoice details, or with a sledger entry.
 *
 *
 */


public class HmheadsFactory {

	/**
	 * Starts empty so that the sledger constructor, which leaves it untouched, falls through to
	 * the sledger branch in getHmheads.
	 */
	List<InvDetails> invDetails = new ArrayList<InvDetails>();
	List<Hmhead> hmHeads = new ArrayList<Hmhead>();
	/**
	 * rs and stat carry the current query between helpers, so an assign step must run before
	 * handleAddHmheadToList.
	 */
	ResultSet rs;
	MappedStatement stat;

	private Sledger sledger;

	public HmheadsFactory(List<InvDetails> invDetails) {
		this.invDetails = invDetails;
		init();
	}

	public HmheadsFactory(Sledger sledger) {
		this.sledger = sledger;
		init();
	}

	private void init() {
		setupMappedStatement();
	}

	private void setupMappedStatement() {
		// Registration is global by name, so only the first factory registers the statement and
		// later ones reuse it.
		if (!MappedStatement.isRegisteredMS("hmhead.selectbydetails")) {
			registerMappedStatement();
		}
	}

	private void registerMappedStatement() {
		// Each union branch needs its own named parameter pair, which is why location and contract
		// are bound three times.
		String sql =
			"select doc_type,location,doc_number from hmdetail where location = :location and contract = :contract " +
			"union " +
			"select doc_type,location,doc_number from hmsales where location = :location2 and contract = :contract2 " +
			"union " +
			"select doc_type,location,doc_number from hmdisposal where location = :location3 and contract = :contract3 " +
			"group by 1,2,3 ";

		MappedStatement.registerMS("hmhead.selectbydetails", sql);
	}

	public List<Hmhead> getHmheads() {
		// Invoice details take priority over the sledger; with neither, the list comes back empty.
		// Each call re-runs the queries into the same list.
		if (!invDetails.isEmpty()) {
			for (InvDetails invDetail : invDetails) {
				populateHmheadList(invDetail);
			}
		} else if (sledger != null) {
			// Without invoice details, fall back to the sledger's own contract
			populateHmheadList();
		}

		return hmHeads;
	}

	private void populateHmheadList() {
		assignVariablesToMappedStatement();
		try {
			handleAddHmheadToList();
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to populate hmheads from their details", ex);
		}
	}

	private void populateHmheadList(InvDetails invDetail) {
		assignVariablesToMappedStatement(invDetail);
		try {
			handleAddHmheadToList();
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to populate hmheads from their details", ex);
		}
	}

	private void assignVariablesToMappedStatement(InvDetails invDetail) {
		stat = MappedStatement.getRegisteredMS("hmhead.selectbydetails");
		stat.setInt("location", invDetail.getContractLocation());
		stat.setInt("contract", invDetail.getContract());
		stat.setInt("location2", invDetail.getContractLocation());
		stat.setInt("contract2", invDetail.getContract());
		stat.setInt("location3", invDetail.getContractLocation());
		stat.setInt("contract3", invDetail.getContract());
	}

	private void assignVariablesToMappedStatement() {
		stat = MappedStatement.getRegisteredMS("hmhead.selectbydetails");
		stat.setInt("location", sledger.getLocation());
		stat.setInt("contract", getIntegerFromString(sledger.getContract()));
		stat.setInt("location2", sledger.getLocation());
		stat.setInt("contract2", getIntegerFromString(sledger.getContract()));
		stat.setInt("location3", sledger.getLocation());
		stat.setInt("contract3", getIntegerFromString(sledger.getContract()));
	}

	/**
	 * A non-numeric contract such as "A12" stops the lookup with a RuntimeException instead of
	 * binding a null.
	 */
	private Integer getIntegerFromString(String number) {
		Integer converted = null;
		try {
			converted = new Integer(number);
		} catch (NumberFormatException ex) {
			throw new RuntimeException("Failed to convert sledger contract field to integer");
		}
		return converted;
	}

	private void handleAddHmheadToList() throws SQLException {
		rs = stat.getPS().executeQuery();

		while (rs.next()) {
			addHmheadToList();
		}
	}

	private void addHmheadToList() throws SQLException {
		int doc_type = rs.getInt("doc_type");
		int doc_number = rs.getInt("doc_number");
		int location = rs.getInt("location");

		Hmhead hmhead = Hmhead.findbyTypeNumberLocation(
				Integer.valueOf(doc_type),
				Integer.valueOf(doc_number),
				Integer.valueOf(location));


		// The union removes duplicates within one query, but the same docket can come back for
		// different detail lines; contains, using Hmhead equality, keeps one copy.
		if (hmhead != null && !hmHeads.contains(hmhead)) {
			hmHeads.add(hmhead);
		}
	}

}
