package ie.torletec.hire;

/**
 *	Contract taken from Jemser app.
 *	We override <code>saveNewRental()</code> in order to
 *  Conditionally deal with packages.
 *  
 *  (Only if package required).
 *
 */
public class ProcessNewContractFromJemser extends ProcessNewContract
{

	public ProcessNewContractFromJemser()
	{
		super();
	}

	
	/**
	 * Runs the normal save first, then adds a package: type "P" lines get one of the same
	 * quantity, other lines get one of quantity 1 only if they have package rental or sale items.
	 */
	public void saveNewRental(RentalLine aRentalLine)
	{ 
		super.saveNewRental(aRentalLine);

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

	
}
