package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.HratesDtwrMapDAO;
import ie.torletec.hire.Hrates;

/**
 * Methods related to day to week ratios on hire agreements
 */
public class HratesDtwrManager {

	private Integer hratesId;
	private DayToWeekRatioHdrDAO dao;

	/**
	 * Keeps one row per hrates id; a null ratio clears the hrates-specific link.
	 */
	public void saveHratesDtwrMapDAO(Integer hratesId, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		this.hratesId= hratesId;
		this.dao = dao;
		HratesDtwrMapDAO currentDayToWeekRatio = getMap();
		assignDayToWeekRatio(currentDayToWeekRatio);
		currentDayToWeekRatio.save();
	}
	
	
	/**
	 * Works on the hratesId from the last save call; only a stored row is deleted.
	 */
	public void deleteMap() throws JDataUserException {
		HratesDtwrMapDAO map = getMap();
		if(map.isPersistent()){
			map.setDeleted();
			map.save();
		}
		
	}

	private HratesDtwrMapDAO getMap() {
		HratesDtwrMapDAO currentDayToWeekRatio = HratesDtwrMapDAO.findByHratesId(hratesId);
		if(currentDayToWeekRatio == null) {
			currentDayToWeekRatio = new HratesDtwrMapDAO();
			currentDayToWeekRatio.setHratesId(hratesId);
		}
		return currentDayToWeekRatio;
	}

	private void assignDayToWeekRatio(HratesDtwrMapDAO currentDayToWeekRatio) {
		if(dao == null) {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(null);
		} else {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(dao.getId());
		}			
	}


	/**
	 * Return day to week ratio DAO for the given hrates id. Return tender ratio if none assigned. Return null if
	 * no ratio found either for hrates or tender.
	 * 
	 * @param hratesId
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForHrates(Integer hratesId) {
		return getDayToWeekRatioForHrates(hratesId, true);
	}
	
	
	/**
	 * Return day to week ratio DAO for the given hrates id. Return null if no ratio found.
	 * If a ratio is found, DayToWeekRatioHdrDAO for it is returned.
	 * 
	 * @param hratesId
	 * @param fallbackOnTenderRatio   if true then if no hrates specific ratio found, the tender ratio will be returned instead, if possible
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForHrates(Integer hratesId, boolean fallbackOnTenderRatio) {
		// A map row whose ratio header is missing counts as no ratio, so it also triggers the
		// tender fallback.
		HratesDtwrMapDAO dao = HratesDtwrMapDAO.findByHratesId(hratesId);
		DayToWeekRatioHdrDAO hratesDayToWeekRatio = getDayToWeekRatio(dao);
		if(hratesDayToWeekRatio == null && fallbackOnTenderRatio) {
			DayToWeekRatioHdrDAO tenderDayToWeekRatio = getDayToWeekRatioFromTender(hratesId);
			hratesDayToWeekRatio = tenderDayToWeekRatio;
		}
		return hratesDayToWeekRatio;
	}
	
	/**
	 * Null when the hrates row does not exist; otherwise the ratio for that row's tender, which
	 * may also be null.
	 */
	private DayToWeekRatioHdrDAO getDayToWeekRatioFromTender(Integer hratesId) {
		Hrates hrates = getHrates(hratesId);
		if(hrates == null) return null;
		return new TenderDtwrManager().getDayToWeekRatioForTender(hrates.getTender());
	}
	


	/**
	 * Turns a missing hrates row into null so the fallback ends without an exception.
	 */
	private Hrates getHrates(Integer hratesId) {
		Hrates hrates;
		try {
			hrates = Hrates.findbyPK(hratesId);
		} catch (JDataNotFoundException ex) {
			hrates = null;
		}
		return hrates;
	}

	private DayToWeekRatioHdrDAO getDayToWeekRatio(HratesDtwrMapDAO dao) {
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
