/*
 * Links a tender code to a day-to-week-ratio header through one TenderDtwrDAO row per code, and
 * reads that link back. HratesDtwrManager also uses it as the fallback when an hrates row has no
 * ratio of its own. saveTenderDtwrDAO stores its arguments in fields that the private helpers then
 * read. It must therefore set the fields, look up or create the row, assign the header id and
 * save, in that order.
 */
package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.TenderDtwrDAO;

public class TenderDtwrManager {
	
	private String tenderCode;
	private DayToWeekRatioHdrDAO dao;
	
	public TenderDtwrManager() {	
	}
	
	public void saveTenderDtwrDAO(String tenderCode, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		this.tenderCode = tenderCode;
		this.dao = dao;
		TenderDtwrDAO currentDayToWeekRatio = getCurrentDayToWeekRatio();
		assignDayToWeekRatio(currentDayToWeekRatio);
		currentDayToWeekRatio.save();
	}


	/**
	 * When no row exists for the code, a new unsaved row keyed by tenderCode is returned instead
	 * of null.
	 */
	private TenderDtwrDAO getCurrentDayToWeekRatio() {
		TenderDtwrDAO currentDayToWeekRatio = TenderDtwrDAO.findByTender(tenderCode);
		if(currentDayToWeekRatio == null) {
			currentDayToWeekRatio = new TenderDtwrDAO();
			currentDayToWeekRatio.setTenderId(tenderCode);
		}
		return currentDayToWeekRatio;
	}


	/**
	 * Passing null as the ratio keeps the tender's row but leaves it with no header id.
	 */
	private void assignDayToWeekRatio(TenderDtwrDAO currentDayToWeekRatio) {
		if(dao == null) {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(null);
		} else {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(dao.getId());
		}			
	}
	
	
	/**
	 * Retrieve day to week ratio for the given tender. Return DayToWeekRatioHdrDAO if found, null if not found. 
	 * 
	 * @param tenderCode
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForTender(String tenderCode) {
		return getDayToWeekRatio(TenderDtwrDAO.findByTender(tenderCode));
	}
	
	
	/**
	 * Covers both a tender with no row and a row whose header id finds no header; each returns
	 * null.
	 */
	private DayToWeekRatioHdrDAO getDayToWeekRatio(TenderDtwrDAO dao) {
		if(dao == null) return null;
		DayToWeekRatioHdrDAO dayDao;
		
		try {
			dayDao = DayToWeekRatioHdrDAO.findbyPK(dao.getDayToWeekRatioHdrId());
		} catch (JDataNotFoundException ex) {
			dayDao = null;
		}
		return dayDao;
	}


}
