/*
 * Saving a rental line also adds its package: plant type "P" adds it at the line quantity, and
 * other plants with package lists add it once.
 */
package ie.torletec.hire;

public class ProcessNewQuoationFromJemser extends ProcessNewQuotation {

	@Override
	public void saveNewRental(RentalLine aRentalLine) {
		super.saveNewRental(aRentalLine);
		if(aRentalLine.getMyPlantDesc().getTyp().equals("P")){
			addPackage(aRentalLine,aRentalLine.getQty());
		}else if(aRentalLine.getMyPlantDesc().getPackageRentalList().size() > 0
				 || aRentalLine.getMyPlantDesc().getPackageSaleList().size() > 0){
			addPackage(aRentalLine,1);
		}
	}
}
