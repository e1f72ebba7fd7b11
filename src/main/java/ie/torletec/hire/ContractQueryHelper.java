/*
 * Turns the filters set through the setters into SQL select strings for contract headers and their
 * rental, sale and disposal lines. buildWhereClauses converts the filter fields into where
 * fragments per table alias and records in tables which aliases they touch. buildQueries and
 * buildDocumentQuery then assemble the from and where lists, joining each line table to the header
 * by contract = h.nsuk when a header filter is present. Callers set filters, call a build method,
 * then read the strings through the getters, which return what the last build left. String values
 * are embedded as double-quoted literals after doubling any inner quote.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;

import java.util.HashMap;

/**
 * Builds the SQL queries used to search contracts and their lines.
 */
public class ContractQueryHelper implements QueryHelper {

  private BusinessDocument thisDocument = null;
  private Contract thisContract = null;
  private Customer thisCustomer = null;
  private Project thisProject = null;
  private CustomerSite thisCustomerSite = null;
  private SaleLine thisSaleLine = null;
  private RentalLine thisRentalLine = null;
  private ContractDisposal thisContractDisposal = null;
  private Depot thisDepot = null;
  /**
   * Location of the contract; it must be set whenever a document number is set, since the header
   * filter reads its code together with the number.
   */
  private Depot thisContractLocation = null;
  private PlantDesc thisPlantDesc = null;
	private SingleItem thisSingleItem = null;
	private AssetRegister thisAssetRegister = null;
  /**
   * When non-null, buildQueries builds all three line queries and the header filter matches both
   * h.location and h.contract.
   */
  private Integer thisContractNumber = null;
  
  private HireCalculation thisHireCalculation = null;  
  private ProductType thisProductType = null;
  
  /**
   * Records which aliased tables the filters need; it is cleared each time the where clauses are
   * built, so only the tables of the current filters are joined.
   */
  HashMap tables = new HashMap();
  
  /**
   * Header filter on alias h, made from the contract number and customer/site filters joined with
   * " and ".
   */
  String whereClause = "";
  /**
   * Filter on alias r, made from the single item, plant description and asset register.
   */
  String rentalWhereClause = "";
  String disposalWhereClause = "";
  /**
   * Filter on alias s, set only from the product type.
   */
  String saleWhereClause = "";
  
  /**
   * Last built query strings, returned by the getters and empty until a build sets them.
   */
  String saleQuery = "";
  String rentalQuery = "";
  String disposalQuery = "";
  String documentQuery = "";


public ContractQueryHelper() 
{
	super();
}

@Override
public void setAssetRegister(AssetRegister aRegister) {
	thisAssetRegister = aRegister;
}

@Override
public void setPlantDesc(PlantDesc aPlantDesc) {
	thisPlantDesc = aPlantDesc;
}

@Override
public void setSingleItem(SingleItem aSingleItem) {
	thisSingleItem = aSingleItem;
}

@Override
public void setCustomer(Customer theCustomer) {
	thisCustomer = theCustomer;
}

@Override
public void setCustomerSite(CustomerSite aSite) {
	thisCustomerSite = aSite;
}


@Override
public void setProductType(ProductType aProductType) {
	thisProductType = aProductType;
}

@Override
public void setDocumentLocation(Depot aDepot) {
	thisContractLocation = aDepot;
}

@Override
public void setDocumentNumber(Integer aNumber) {
	thisContractNumber = aNumber;
}
@Override
public void setDocketType(Integer aNumber) {}
@Override
public void setDocketType(String aNumber) {}

@Override
public void setHireDept(HireDept aHireDept) 
{

}

@Override
public void setHireDeptGroup(HireDeptGroup aHireDeptGroup) 
{

}

@Override
public void setSaleDept(Department aDepartment) 
{

}

@Override
public void setSaleDeptGroup(DepartmentGroup aDepartmentGroup) 
{

}

@Override
public void setDriver(Driver aDriver) 
{

}


@Override
public void setSupplier(Supplier aSupplier) {
}


@Override
public void setStatus(Integer aNumber) {
}

@Override
public void setTruck(SingleItem aTruck) 
{

}

@Override
public void buildQueries() 
{
	// Clearing first means a line query skipped by the branching below reads as "" instead of
	// keeping an older value.
	whereClause = "";
	rentalWhereClause = "";
  disposalWhereClause = "";
  saleWhereClause = "";
  saleQuery = "";
	rentalQuery = "";
  disposalQuery = "";
  // The clauses are built before the branching because a single item filter fills thisPlantDesc
  // there, which then selects the rental and disposal queries even if no plant description was set
  // directly.
  buildWhereClauses();
  
  // A contract number selects every line query; the customer branches below may build some again,
  // overwriting them with the same text.
  if(thisContractNumber != null)
  {
    buildSaleQuery();
    buildRentalQuery();
    buildDisposalQuery();
  }
  
  // With a customer, a plant description chooses rental and disposal lines and a product type
  // chooses sale lines; if neither is set all three are built, while customer plus product type
  // alone builds only the sale query.
  if(thisCustomer != null)
  {
    if(thisProductType == null) // no product type specified  
    {
      if(thisPlantDesc != null)
      {
        // build rental and disposal queries
        buildRentalQuery();
        buildDisposalQuery();           
        
      }
      else
      {
        // build all queries
        buildRentalQuery();
        buildDisposalQuery();           
        buildSaleQuery();
      }
    }
    
    else
    { // product type specified
       if(thisPlantDesc != null)
      {
        // build all queries
        buildRentalQuery();
        buildDisposalQuery();           
        buildSaleQuery();           
      }
      else
      {
        // build sale query
        buildSaleQuery();           
      }      
    }
  }
  else // no customer specified
  {
    // build sale queries if there is a product type
    if(thisProductType != null){ buildSaleQuery(); }
    // build rental and disposal queries is there is a plantdesc
    if(thisPlantDesc != null)
    {
      // Without a customer only the given filters choose queries, so with neither product type nor
      // plant description none is built and all three stay empty.
      buildRentalQuery();
      buildDisposalQuery(); 
    }
  }

}

/** Escapes a value for use inside a double-quoted SQL literal */
private static String quote(Object value)
{
  // Doubling each double quote keeps the value from ending the literal early; for example a"b
  // becomes a""b, and null becomes the text null through String.valueOf.
  return String.valueOf(value).replace("\"", "\"\"");
}

/** Builds the string for the where clause */
public void buildWhereClauses()
{
  whereClause = "";
  rentalWhereClause = "";
  saleWhereClause = "";
  disposalWhereClause = "";  
  // tables serves as a set of "table alias" strings: values are always null and only the keys are
  // read.
  tables.clear();
	
  if(thisContractNumber != null)
	{
    if(tables.containsKey("contract h") == false)
    {
      tables.put("contract h",null);
    }
    // Every fragment after the first is joined with " and ".
    if( !whereClause.equals("") ){ whereClause = whereClause + " and "; }
    whereClause = whereClause + " h.location = " + thisContractLocation.getCod() + " and h.contract = " + thisContractNumber.intValue() + " ";
	}
  
  if(thisCustomer != null)
	{
    if(tables.containsKey("contract h") == false)
    {
      tables.put("contract h",null);
    }
    
    if( !whereClause.equals("") ){ whereClause = whereClause + " and "; }
    // For a customer with depot 3 and code ABC this appends h.depot = 3 and h.customer = "ABC";
    // the site filter is applied only inside this branch, so a site without a customer adds
    // nothing.
    whereClause = whereClause + " h.depot = " + thisCustomer.getDepot() + " and h.customer = \"" + quote(thisCustomer.getCod()) + "\" ";
		if(thisCustomerSite != null)
		{
      if( !whereClause.equals("") ){ whereClause = whereClause + " and "; }
			whereClause = whereClause + " h.site = \"" + quote(thisCustomerSite.getSite()) + "\" ";
		}
    
	}
  
 	if(thisSingleItem != null)
	{
    if(tables.containsKey("c_rental r") == false)
    {
      tables.put("c_rental r",null);
    }
	
    // Assigns rather than appends, as this is the first rental fragment. The item's plant
    // description and asset register are then loaded into the fields, so the two blocks below add
    // r.pdesc and r.asset_reg filters too, and the fields keep those values for later builds.
    rentalWhereClause = " r.reg = \"" + quote(thisSingleItem.getCod()) + "\" ";
    thisPlantDesc = PlantDesc.findbyPK(thisSingleItem.getPdesc());
	  thisAssetRegister = AssetRegister.findbyPK(thisSingleItem.getAssetReg());

	}
  
 	if(thisPlantDesc != null)
	{
    if(tables.containsKey("c_rental r") == false)
    {
      tables.put("c_rental r",null);
    }
    if( !rentalWhereClause.equals("") ){ rentalWhereClause = rentalWhereClause + " and "; }
		rentalWhereClause = rentalWhereClause + " r.pdesc = \"" + quote(thisPlantDesc.getCod()) + "\" "; 
	}
  
 	if(thisAssetRegister != null)
	{
    if(tables.containsKey("c_rental r") == false)
    {
      tables.put("c_rental r",null);
    }
    if( !rentalWhereClause.equals("") ){ rentalWhereClause = rentalWhereClause + " and "; }
		rentalWhereClause = rentalWhereClause + " r.asset_reg = \"" + quote(thisAssetRegister.getCod()) + "\" "; 
	}
  
  if(thisProductType != null)
	{
    if(tables.containsKey("c_sale s") == false)
    {
      tables.put("c_sale s",null);
    }
    // Matches the product type by its nsuk as an unquoted number, not by a code.
    saleWhereClause = " s.product_type = " + thisProductType.getNsuk();    
	}  

}

@Override
public void buildDocumentQuery() 
{
  // Rebuilds the clauses, then folds the rental and sale filters into whereClause itself, so after
  // this call whereClause no longer holds only the header filter.
  buildWhereClauses();
  String fromClause = "contract h";
  if(tables.containsKey("c_rental r"))
	{
    fromClause = fromClause + ", c_rental r ";
    if( !rentalWhereClause.equals("") )
    {
      if( !whereClause.equals("") )
      {
        // Line filter first, then header filters, then the join; for plant description X with a
        // customer this gives r.pdesc = "X" and h.depot = ... and r.contract = h.nsuk.
        whereClause = rentalWhereClause + " and " + whereClause + " and r.contract = h.nsuk";  
      }
      else
      {
        whereClause = rentalWhereClause + " and r.contract = h.nsuk"; 
      }      
    }
  }
 	// When both rental and sale filters exist, the sale fragment is put in front of a whereClause
 	// already holding the rental fragment and its join, so both joins reach the query.
 	if(tables.containsKey("c_sale s"))
	{
    fromClause = fromClause + ", c_sale s ";
    if( !saleWhereClause.equals("") )
    {
      if( !whereClause.equals("") )
      {
        whereClause = saleWhereClause + " and " + whereClause + " and s.contract = h.nsuk"; 
      }
      else
      {
        whereClause = saleWhereClause + " and s.contract = h.nsuk"; 
      }      
    }
	}

  documentQuery = "select h.* from " + fromClause;
  if( !whereClause.equals("") ){ documentQuery = documentQuery + " where " + whereClause; }
System.out.println(documentQuery);
} 

public void buildRentalQuery() 
{
  String fromClause = "c_rental r";
  // Relies on tables and the clauses from the last buildWhereClauses, so that must run before this
  // method, as buildQueries does.
  if(tables.containsKey("contract h"))
	{
    fromClause = fromClause + ", contract h ";
  }

  if( !rentalWhereClause.equals("") )
  {
    if( !whereClause.equals("") )
    {
      // The join to the header is added only when a header filter exists, which is also the only
      // case where contract h is in the from list.
      rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause + " and " + whereClause + " and r.contract = h.nsuk";
    }
    else
    {
      // only the rental filter applies
      rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause;
    }
  }
  else
  {
    // Header filter only: every rental line of the matching contracts, linked through r.contract =
    // h.nsuk.
    if( !whereClause.equals("") )
    {
      rentalQuery = "select r.* from " + fromClause + " where " + whereClause + " and r.contract = h.nsuk";
    }
    else
    {
      // no filtering where clause has been set, select everything
      rentalQuery = "select r.* from " + fromClause;
    }
  }    
System.out.println(rentalQuery); 

}

public void buildSaleQuery() 
{
  String fromClause = "c_sale s ";
  // As in the rental query, h is listed exactly when a header filter exists, which is also when
  // the s.contract = h.nsuk join is appended.
  if(tables.containsKey("contract h"))
	{
    fromClause = fromClause + ", contract h ";
  }
  
  if( !saleWhereClause.equals("") )
  {
    if( !whereClause.equals("") )
    {
      saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause + " and " + whereClause + " and s.contract = h.nsuk";
    }
    else
    {
      // With only a product type, sale lines of every contract match.
      saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause;
    }
  }
  else
  {
    if( !whereClause.equals("") )
    {
      saleQuery = "select s.* from " + fromClause + " where " + whereClause + " and s.contract = h.nsuk";
    }
    else
    {
      saleQuery = "select s.* from " + fromClause;
    }
  } 
System.out.println(saleQuery);         
}
public void buildDisposalQuery() 
{
  String fromClause = "c_disposal d ";
  if(tables.containsKey("contract h"))
	{
    fromClause = fromClause + ", contract h ";
  }
  
  // Disposal lines are filtered with the disposal clause; the sale clause uses the s alias, which
  // is not in this from list.
  if( !disposalWhereClause.equals("") )
  {
    if( !whereClause.equals("") )
    {
      disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause + " and " + whereClause + " and d.contract = h.nsuk";
    }
    else
    {
      disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause;
    }
  }
  else
  {
    if( !whereClause.equals("") )
    {
      // With a header filter, disposal lines of the matching contracts are selected; with no
      // filter at all, every disposal line is.
      disposalQuery = "select d.* from " + fromClause + " where " + whereClause + " and d.contract = h.nsuk";
    }
    else
    {
      disposalQuery = "select d.* from " + fromClause;
    }
  }     
System.out.println(disposalQuery); 
}

@Override
public String getRentalQuery() {
	return rentalQuery;
}

@Override
public String getSaleQuery() {
	return saleQuery;
}


@Override
public String getDisposalQuery() {
	return disposalQuery;
}


@Override
public String getDocumentQuery() {
	return documentQuery;
}

@Override
public void setDisposalTable(String aTable)
{

}

@Override
public void setHeaderTable(String aTable)
{

}

@Override
public void setRentalTable(String aTable)
{

}

@Override
public void setSaleTable(String aTable)
{

}

}
