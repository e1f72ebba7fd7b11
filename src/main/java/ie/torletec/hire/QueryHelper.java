/*
 * Declares the setters that take the entities, ids, status, docket type and table names a query
 * builder filters on, the two build methods, and the getters that return rental, sale, disposal
 * and document queries as SQL text.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;

import org.apache.log4j.Logger;

public interface QueryHelper 
{
	/**
	 * Fields in an interface are implicitly static and final, so every implementation shares this
	 * one logger.
	 */
	static Logger logger = Logger.getLogger(QueryHelper.class);
	
	void setAssetRegister(AssetRegister anAssetRegister);
	
	void setPlantDesc(PlantDesc aPlantDesc);

	void setSingleItem(SingleItem aSingle);
	
	void setCustomer(Customer aCustomer);

	void setCustomerSite(CustomerSite aCustomerSite);

	void setProductType(ProductType aProduct);
	
	void setDocumentLocation(Depot aDepot);
	
	void setDocumentNumber(Integer aDocumentNumber);
	
	void setStatus(Integer aStatus);
	
	void setHireDept(HireDept aDept);
	
	void setHireDeptGroup(HireDeptGroup aGroup);

	void setSaleDept(Department aDept);
	
	void setSaleDeptGroup(DepartmentGroup aGroup);
	
	void buildQueries();
	
	void buildDocumentQuery();

	String getRentalQuery();

	String getSaleQuery();

	String getDisposalQuery();

	String getDocumentQuery();

	void setHeaderTable(String aTable);

	void setRentalTable(String aTable);

	void setSaleTable(String aTable);

	void setDisposalTable(String aTable);

	void setDriver(Driver aDriver);

	void setTruck(SingleItem aTruck);
	
	void setSupplier(Supplier aSupplier);

	/**
	 * Overloaded so a docket type can be passed as a String or as an Integer.
	 */
	void setDocketType(String aDocType);	
	
	void setDocketType(Integer aDocType);
}
