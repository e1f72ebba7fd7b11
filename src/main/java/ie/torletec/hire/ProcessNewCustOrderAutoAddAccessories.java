/*
 * After the base class saves a rental line, package lines are added to it only when the customer
 * shows no live pump. The pump check looks up contract detail lines and customer order rental
 * lines by the first person reference, the customer code and the customer's depot. Each item
 * description is mapped to an equipment type, and a category described as "PUMP" counts as live.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.hire.workshop.data.WsEquipmentType;

import java.util.List;

/**
 * Adds package accessories to new rental lines, unless the customer and
 * patient Id already have a live pump contract or order.
 *
 */
public class ProcessNewCustOrderAutoAddAccessories extends ProcessNewCustOrder {


public ProcessNewCustOrderAutoAddAccessories() {
		super();
	}


	/**
	 * A plant of type "P" gets a package with the line's own quantity, so a quantity of 3 gives a
	 * package quantity of 3. Any other plant with package rental or sale items gets a package of
	 * quantity 1, and the rest get none.
	 */
	public void saveNewRental(RentalLine aRentalLine)
	{ 
		super.saveNewRental(aRentalLine);
		// If a live pump is found, the line is saved but no package is added.
		if (!isLiveContractPresentForThisCustomerAndPatientId())
		{
	 			if(aRentalLine.getMyPlantDesc().getTyp().equals("P")){
	 				// we add a package, but make it's qty equal to the qty of the original line.
					addPackage(aRentalLine, aRentalLine.getQty());		
				}else{
					if(aRentalLine.getMyPlantDesc().getPackageRentalList().size() > 0 ||
							aRentalLine.getMyPlantDesc().getPackageSaleList().size() > 0 ){
						addPackage(aRentalLine, 1);
					}
				}
		}
		else
		{
			if(aRentalLine.getMyPlantDesc().getTyp().equals("P") ||
					aRentalLine.getMyPlantDesc().getPackageRentalList().size() > 0 ||
					aRentalLine.getMyPlantDesc().getPackageSaleList().size() > 0){
					List<Chdetail> chdetails = Chdetail.findChdetailsForCustomerAndPatientID(this.getPersonReference1(), this.getCustomer().getCod(), new Short(this.getCustomer().getDepot()).intValue());
					if (chdetails != null && chdetails.isEmpty() == false)
					{
						for (Chdetail chdetail : chdetails)
						{
							try
							{
								WsEquipmentType wsEquipmentType = WsEquipmentType.findbyPdesc(chdetail.getPdesc());
								if (wsEquipmentType.getMyEquipCategory() != null && wsEquipmentType.getMyEquipCategory().getDescription().equals("PUMP"))
								{
									
								}
							}
							catch(JDataNotFoundException e)
							{
							}
						}
					}
	 		}
		}
	
	}
	
	/**
	 * Both searches take the first person reference as the patient ID and widen the customer's
	 * short depot to int. A description with no equipment type throws JDataNotFoundException and
	 * is skipped, as is a type with no category. The loops keep going after a match, but the
	 * result stays true. Null or empty lists leave it false.
	 */
	public boolean isLiveContractPresentForThisCustomerAndPatientId()
	{
		boolean isLiveContractsPresent = false;
		
		List<Chdetail> chdetails = Chdetail.findChdetailsForCustomerAndPatientID(this.getPersonReference1(), this.getCustomer().getCod(), new Short(this.getCustomer().getDepot()).intValue());
		if (chdetails != null && chdetails.isEmpty() == false)
		{
			for (Chdetail chdetail : chdetails)
			{
				try
				{
					WsEquipmentType wsEquipmentType = WsEquipmentType.findbyPdesc(chdetail.getPdesc());
					if (wsEquipmentType.getMyEquipCategory() != null && wsEquipmentType.getMyEquipCategory().getDescription().equals("PUMP"))
					{
						isLiveContractsPresent = true;
					}
				}
				catch(JDataNotFoundException e)
				{
				}
			}
		}
		
		// A pump on an open customer order rental counts as live as well as one on a contract.
		List<CustOrderRental> custOrderRentals = CustOrderRental.findCustOrderRentalsForCustomerAndPatientID(this.getPersonReference1(), this.getCustomer().getCod(), new Short(this.getCustomer().getDepot()).intValue());
		if (custOrderRentals != null && custOrderRentals.isEmpty() == false)
		{
			for (CustOrderRental custOrderRental : custOrderRentals)
			{
				try
				{
					WsEquipmentType wsEquipmentType = WsEquipmentType.findbyPdesc(custOrderRental.getPdesc());
					if (wsEquipmentType.getMyEquipCategory() != null && wsEquipmentType.getMyEquipCategory().getDescription().equals("PUMP"))
					{
						isLiveContractsPresent = true;
					}
				}
				catch(JDataNotFoundException e)
				{
				}
			}
		} 
	
		return isLiveContractsPresent;
	}


}
