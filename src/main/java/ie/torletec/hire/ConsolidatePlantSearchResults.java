/*
 * Merges rows from several DCSTableModel search results into one lazily built table model,
 * skipping rows whose key has already been seen. Each incoming row's shadow object chooses the key
 * type. SingleItem, PlantDesc and HashMap rows get a key bean built from that object and from the
 * row's Status, Location and Contract cells. The bean is checked against, then stored in, one of
 * three lists kept for the life of this instance. Rows whose shadow object is null or of any other
 * type are always added. Keys build up across calls to addTableModel, so a row repeated in a later
 * model is dropped too.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Helper class used when searching all registers. When you add a table model it only
 * adds records to the main table that have not already been added. A row is
 * already added if the following columns match
 * 	1. COD
 * 	2. Status
 * 	3. Location
 * 	4. Contract Number
 */
public class ConsolidatePlantSearchResults {

	
	/**
	 * Created on first use by either public method; it holds the merged rows, with the source
	 * shadow object kept in shadow column 0.
	 */
	private DCSTableModel consolidatedTableModel;
	/**
	 * Keys seen so far, one list per shadow type. The lists only grow, so duplicates are caught
	 * across every model added to this instance. ArrayList.contains scans with equals, so each
	 * lookup gets slower as more rows are kept.
	 */
	private List<PlantDescStatusLocationBean> alreadyAddedPdescs = new ArrayList<PlantDescStatusLocationBean>();
	private List<SingleCodStatusLocationBean> alreadyAddedSingleItems = new ArrayList<SingleCodStatusLocationBean>();	
	private List<HashMapBean> alreadyAddedHashMap = new ArrayList<HashMapBean>();

	public ConsolidatePlantSearchResults()
	{
		
	}
	
	/**
	 * Returns the merged model, creating an empty one with the full column layout if nothing has
	 * been added yet.
	 */
	public DCSTableModel getConsolidatedPlantSearchTableModel()
	{
		if(null==consolidatedTableModel)
			initializeConsolidatedTableModel();
		
		return consolidatedTableModel;
	}
		
	/**
	 * Appends the rows of the given model that are not duplicates; can be called repeatedly to
	 * merge several registers into one result.
	 */
	public void addTableModel(DCSTableModel dcsTableModel)
	{
		if(null==consolidatedTableModel)
			initializeConsolidatedTableModel();

		addTableModelToConsolidatedTable(dcsTableModel);
	}

	/**
	 * Setup the DCSTableModel with all of its required columns and shadow columns
	 *
	 */
	private void initializeConsolidatedTableModel()
	{
		// Positions matter: in this put order Status, Location and Contract land at indexes 8, 9
		// and 10, which the key builders below read by position.
		ListMap columns = new ListMap();
		columns.put("Register", String.class);
		columns.put("Code", String.class);
		columns.put("Number", String.class);
		columns.put("Description", String.class);
		columns.put("Group", String.class);
		columns.put("SubGroup", String.class);
		columns.put("Type", String.class);
		columns.put("Serial", String.class);
		columns.put("Status", String.class);
		columns.put("Location", String.class);
		columns.put("Contract", Integer.class);
		columns.put("Quantity", Integer.class);
		columns.put("Cust", String.class);
		columns.put("Cust Name", String.class);
		columns.put("Site", Integer.class);
		columns.put("Site Name", String.class);
		columns.put("Date Started", Date.class);
		columns.put("Date Due Back", Date.class);
		columns.put("Weekly Rate", BigDecimal.class);
		columns.put("Order No", String.class);
		columns.put("Cost To Date", BigDecimal.class);
		columns.put("Time Out", Date.class);
		
		ListMap shadowCols = new ListMap();
		// The single shadow column holds the business object behind each row;
		// addDataRowToConsolidatedTableModel fills it.
		shadowCols.put("Object", BusinessObject.class);
		
		consolidatedTableModel = new DCSTableModel(columns,shadowCols);
	}
	
	/**
	 * Add the rows in the table model to the consolidated table model
	 * @param dcsTableModel
	 */
	private void addTableModelToConsolidatedTable(DCSTableModel dcsTableModel)
	{
		Vector rowData;
		
		// Incoming rows are read by position, so the source model must carry String, String and
		// Integer at indexes 8, 9 and 10, or the casts in the key builders throw
		// ClassCastException.
		for (int i = 0; i < dcsTableModel.getRowCount(); i++)
		{
			// To calculate whether the record is already added we need to select data for all the columns
			rowData = dcsTableModel.getDataVector().elementAt(i);			
			// Shadow column 0 of the source row supplies the object that decides which kind of key
			// is built.
			addDataRowToConsolidatedTableModel(rowData, dcsTableModel.getShadowValueAt(i,0));
		}
	}
	
	/**
	 * Only add the row if no row with the same COD, Status,
	 * Location and Contract Number has already been added
	 * 
	 * @param data
	 * @param o 	Shadow object
	 */
	private void addDataRowToConsolidatedTableModel(Vector data, Object o)
	{
		Vector shadowVector;
		
		// The check also records the key whenever it returns false, so it must run exactly once
		// per row and before the add; a second call for the same row would report it as already
		// added.
		if(!alreadyAdded(data, o))
		{
			// The shadow vector holds only the source object, matching the one shadow column set
			// up in initializeConsolidatedTableModel.
			shadowVector = new Vector();
			shadowVector.add(o);
			consolidatedTableModel.addDataRow(data, shadowVector);
		}
	}
	
	private boolean alreadyAdded(Vector rowData, Object o)
	{
		// Dispatch on the shadow object's type; null or any other type returns false, so such rows
		// are never deduplicated and no key is stored for them.
		if(o instanceof SingleItem)
			return singleItemAlreadyAdded((SingleItem)o, rowData);
		else if( o instanceof PlantDesc)
			return plantDescAlreadyAdded(rowData, (PlantDesc)o);
		else if( o instanceof HashMap)
			return hashMapAlreadyAdded(rowData, (HashMap)o );
		else
			return false;
	}
	
	/**
	 * Check-and-record: returns true for a repeat, otherwise stores the new key and returns false.
	 * Example: two rows for the same item, both with the same status and location and contract 12,
	 * build equal beans, so only the first row is kept.
	 */
	private boolean singleItemAlreadyAdded(SingleItem item, Vector rowData)
	{
		SingleCodStatusLocationBean bean = buildSingleCodStatusLocationBean(rowData, item );
		
		if(alreadyAddedSingleItems.contains(bean))
			return true;
		
		alreadyAddedSingleItems.add(bean);
		return false;
	}
	
	private boolean plantDescAlreadyAdded(Vector rowData, PlantDesc pdesc)
	{		
		PlantDescStatusLocationBean bean = buildPlantDescStatusLocationBean(rowData, pdesc);
		
		if(alreadyAddedPdescs.contains(bean))
			return true;
		
		alreadyAddedPdescs.add(bean);
		return false;
	}
	
	/**
	 * Build a new PlantDescStatusLocationBean using the 
	 * column data from the rowData Vector
	 * @param rowData
	 * @param pdesc
	 */
	private PlantDescStatusLocationBean buildPlantDescStatusLocationBean(Vector rowData, PlantDesc pdesc)
	{
		String status, location;
		Integer contract;
				
		// The casts expect String, String and Integer cells; a null cell is allowed and matches
		// another null in equals.
		status = (String)rowData.get(8);
		location = (String)rowData.get(9);
		contract = (Integer)rowData.get(10);
		
		return new PlantDescStatusLocationBean( pdesc.getCod(), status, location, contract );
	}
	
private SingleCodStatusLocationBean buildSingleCodStatusLocationBean(Vector rowData, SingleItem item )
{
	String status, location;
		Integer contract;
				
		status = (String)rowData.get(8);
		location = (String)rowData.get(9);
		contract = (Integer)rowData.get(10);
		
		// The item's getPdesc value fills the bean's cod slot and its getCod value fills reg, so
		// the key is both item values plus the three row cells.
		return new SingleCodStatusLocationBean(item.getPdesc(), item.getCod(), status, location, contract );
}

private boolean hashMapAlreadyAdded(Vector rowData, HashMap hm)
{
	HashMapBean bean = buildHashMapBean(hm, rowData);
	
	if(alreadyAddedHashMap.contains(bean))
		return true;
	
	alreadyAddedHashMap.add(bean);
	return false;
}

private HashMapBean buildHashMapBean(HashMap hm, Vector rowData)
{
	String pdesc, reg, status, location;
		Integer contract;
		
		// Here pdesc, reg and contract come from the map, with contract under the key
		// contractNumber, and only status and location come from the row. A missing map key gives
		// null, which still takes part in comparison.
		pdesc = (String) hm.get("pdesc");
		reg = (String)hm.get("reg");
		status = (String)rowData.get(8);
		location = (String)rowData.get(9);
		contract = (Integer)hm.get("contractNumber");
		
		return new HashMapBean(pdesc, reg, status, location, contract );
}

/**
 * Value key for PlantDesc rows; equal when cod, status, location and contract all match, with two
 * nulls counting as a match.
 */
private class PlantDescStatusLocationBean
{
	private String cod;
	private String status;
	private String location;
	private Integer contract;
	
	public PlantDescStatusLocationBean(String cod, String status, String location, Integer contract)
	{
		setCod(cod);
		setStatus(status);
		setLocation(location);
		setContract(contract);
	}
	
	public String getCod()
	{
		return cod;
	}
	
	public void setCod(String cod)
	{
		this.cod = cod;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public void setContract(Integer contract)
	{
		this.contract = contract;
	}
	
	public Integer getContract()
	{
		return contract;
	}

    /**
     *
     * @return A hashCode
     */
    @Override
    public int hashCode() {
        // Multiply-by-41 combine with 0 for a null field; with all four fields null the result is
        // 7*41^4 = 19780327. Larger values may overflow int and wrap, which Java allows silently.
        // The ArrayList lookups above rely only on equals.
        int hash = 7;
        hash = 41 * hash + (this.cod != null ? this.cod.hashCode() : 0);
        hash = 41 * hash + (this.status != null ? this.status.hashCode() : 0);
        hash = 41 * hash + (this.location != null ? this.location.hashCode() : 0);
        hash = 41 * hash + (this.contract != null ? this.contract.hashCode() : 0);
        return hash;
    }

    /**
     *  Two PlantDescStatusLocationBean's are equal if their COD, Status, Location and Contract Number are all matching
     *  
     * @param obj PlantDescStatusLocationBean
     * @return true if this object is the same as the obj argument false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so beans of the other key classes never compare equal to
        // this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PlantDescStatusLocationBean other = (PlantDescStatusLocationBean) obj;
        if ((this.cod == null) ? (other.cod != null) : !this.cod.equals(other.cod)) {
            return false;
        }
        if ((this.status == null) ? (other.status != null) : !this.status.equals(other.status)) {
            return false;
        }
        if ((this.location == null) ? (other.location != null) : !this.location.equals(other.location)) {
            return false;
        }
        if ((this.contract == null) ? (other.contract != null) : !this.contract.equals(other.contract)) {
            return false;
        }
        return true;
    }	
}

/**
 * Value key for SingleItem rows; it works like PlantDescStatusLocationBean but also compares a reg
 * field.
 */
private class SingleCodStatusLocationBean
{
	private String cod;
	private String reg;
	private String status;
	private String location;
	private Integer contract;
	
	public SingleCodStatusLocationBean(String cod, String reg, String status, String location, Integer contract)
	{
		setCod(cod);
		setReg(reg);
		setStatus(status);
		setLocation(location);
		setContract(contract);
	}
	
	public String getCod()
	{
		return cod;
	}
	
	public void setCod(String cod)
	{
		this.cod = cod;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public void setContract(Integer contract)
	{
		this.contract = contract;
	}
	
	public Integer getContract()
	{
		return contract;
	}

	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

    /**
     *
     * @return A hashCode
     */
    @Override
    public int hashCode() {
        // Same scheme over five fields, so all fields null gives 7*41^5 = 810993407.
        int hash = 7;
        hash = 41 * hash + (this.cod != null ? this.cod.hashCode() : 0);
        hash = 41 * hash + (this.reg != null ? this.reg.hashCode() : 0);
        hash = 41 * hash + (this.status != null ? this.status.hashCode() : 0);
        hash = 41 * hash + (this.location != null ? this.location.hashCode() : 0);
        hash = 41 * hash + (this.contract != null ? this.contract.hashCode() : 0);
        return hash;
    }

    /**
     *  Two SingleCodStatusLocationBean's are equal if their COD, Status, Location, Registration and Contract Number are all matching
     *  
     * @param obj SingleCodStatusLocationBean
     * @return true if this object is the same as the obj argument false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SingleCodStatusLocationBean other = (SingleCodStatusLocationBean) obj;
        if ((this.cod == null) ? (other.cod != null) : !this.cod.equals(other.cod)) {
            return false;
        }
        if ((this.reg == null) ? (other.reg != null) : !this.reg.equals(other.reg)) {
            return false;
        }
        if ((this.status == null) ? (other.status != null) : !this.status.equals(other.status)) {
            return false;
        }
        if ((this.location == null) ? (other.location != null) : !this.location.equals(other.location)) {
            return false;
        }
        if ((this.contract == null) ? (other.contract != null) : !this.contract.equals(other.contract)) {
            return false;
        }
        return true;
    }	
}

/**
 * Value key for HashMap rows; its fields are set only by the constructor.
 */
private class HashMapBean {
	
	String pdesc;
	String reg;
	String status;
	String location;
	Integer contract;
	
	HashMapBean(String pdesc, String reg, String status, String location, Integer contract)
	{
		this.pdesc = pdesc;
		this.reg = reg;
		this.status = status;
		this.location = location;
		this.contract = contract;
	}

    @Override
    public int hashCode() {
        // Seed 5 and multiplier 47; with all fields null this gives 5*47^5 = 1146725035, which
        // still fits in an int.
        int hash = 5;
        hash = 47 * hash + (this.pdesc != null ? this.pdesc.hashCode() : 0);
        hash = 47 * hash + (this.reg != null ? this.reg.hashCode() : 0);
        hash = 47 * hash + (this.status != null ? this.status.hashCode() : 0);
        hash = 47 * hash + (this.location != null ? this.location.hashCode() : 0);
        hash = 47 * hash + (this.contract != null ? this.contract.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut before the field-by-field checks.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HashMapBean other = (HashMapBean) obj;
        if ((this.pdesc == null) ? (other.pdesc != null) : !this.pdesc.equals(other.pdesc)) {
            return false;
        }
        if ((this.reg == null) ? (other.reg != null) : !this.reg.equals(other.reg)) {
            return false;
        }
        if ((this.status == null) ? (other.status != null) : !this.status.equals(other.status)) {
            return false;
        }
        if ((this.location == null) ? (other.location != null) : !this.location.equals(other.location)) {
            return false;
        }
        // Same null-safe rule as the other fields, written differently: identical references,
        // including both null, pass; otherwise a non-null contract must equal the other one.
        if (this.contract != other.contract && (this.contract == null || !this.contract.equals(other.contract))) {
            return false;
        }
        return true;
    }
}

}
