package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

/**
 * Single entry point for tender and hrates ratios. Each instance keeps its own managers, whose
 * fields hold state from the last save call.
 */
public class DayToWeekRatioFacade {
	
	private TenderDtwrManager tenderDtwrManager;
	private HratesDtwrManager hratesDtwrManager;
	
	public DayToWeekRatioFacade() {
		tenderDtwrManager = new TenderDtwrManager();
		hratesDtwrManager = new HratesDtwrManager();
	}
	
	/**
	 * This method sets a row in TenderDtwr to link the specified tender with the specified ratio.
	 * If supplied ratio is null, the row is saved with no ratio assigned.
	 * 
	 * @param tenderCode  Tender Code (Product Group).
	 * @param dao  DayToWeekRatioHdrDAO
	 */
	public void saveTenderDtwrDAO(String tenderCode, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		tenderDtwrManager.saveTenderDtwrDAO(tenderCode, dao);
	}
	
	/**
	 * This method sets a row in HratesDtwrMap to link the specified hrates row with the specified ratio
	 * 
	 * @param  hratesId key of row in Hrates table
	 * @param  dao Target DayToWeekRatioHdrDAO. Specify null here to clear the ratio on the row
	 */
	public void saveHratesDtwrMapDAO(Integer hratesId, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		hratesDtwrManager.saveHratesDtwrMapDAO(hratesId, dao);
	}
	
	
	/**
	 * Retrieve day to week ratio for the given tender. Return DayToWeekRatioHdrDAO if found, null if not found. 
	 * 
	 * @param cod tender code
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForTender(String cod) {
		return tenderDtwrManager.getDayToWeekRatioForTender(cod);
	}
	
	/**
	 * Falls back to the tender ratio when the hrates row has no ratio of its own.
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForHrates(Integer hratesId) {
		return hratesDtwrManager.getDayToWeekRatioForHrates(hratesId);
	}
	

}
