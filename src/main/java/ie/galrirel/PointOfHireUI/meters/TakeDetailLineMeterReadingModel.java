/*
 * Records a meter reading on a rental line and, when a hire detail is also set, copies it onto
 * that detail and persists it through HmdetailMeterReadingManager. setRentalLine must be called
 * before saving, because the save writes to the rental line in every case.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.torletec.dao.WsMeterDAO;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.workshop.meters.ui.TakeMeterReadingModel;

import java.math.BigDecimal;

public class TakeDetailLineMeterReadingModel extends TakeMeterReadingModel {

	private RentalLine rentalLine;
	private Hmdetail hmdetail;

	public TakeDetailLineMeterReadingModel() {
	}

	@Override
	public WsMeterDAO saveMeterReading(WsMeterDAO wsMeterDAO, BigDecimal value){
		this.wsMeterDAO = wsMeterDAO;
		this.readingValue = value;

		// Observers are notified only after the rental line, and any hire detail, already hold the
		// new reading.
		handleSave();
		setChanged();
		notifyObservers(this);
		return wsMeterDAO;
	}

	private void handleSave() {
		rentalLine.setWsMeterDAO(wsMeterDAO);
		rentalLine.setWsMeterReadingValue(readingValue);
		persistMeterReadingIfHmdetailExistsAlready();
	}
	
    private void persistMeterReadingIfHmdetailExistsAlready() {
    	// With no hire detail, the reading stays on the rental line only and nothing is persisted
    	// here.
    	if (hmdetail == null){
    		return;
    	}
    	hmdetail.setWsMeterDAO(wsMeterDAO);
    	hmdetail.setWsMeterReadingValue(readingValue);
    	HmdetailMeterReadingManager manager = new HmdetailMeterReadingManager(hmdetail);
    	manager.saveReading();
    }

	public RentalLine getRentalLine() {
		return rentalLine;
	}

	public void setRentalLine(RentalLine rentalLine) {
		this.rentalLine = rentalLine;
	}

	public Hmdetail getHmdetail() {
		return hmdetail;
	}

	public void setHmdetail(Hmdetail hmdetail) {
		this.hmdetail = hmdetail;
	}

}
