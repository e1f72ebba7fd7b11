package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ChargeLinesDtwrMapDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

/**
 * Methods related to day to week ratios on hire agreements
 */
public class ChargeLinesDtwrManager {

	private Integer chargeLinesId;
	private DayToWeekRatioHdrDAO dao;

	/**
	 * Stores the id and ratio in fields so getMap and assignDayToWeekRatio can use them. Reuses
	 * the existing map row for this charge line, or creates one, so each charge line keeps at most
	 * one row from this path.
	 */
	public void saveChargeLinesDtwrMapDAO(Integer chargeLinesId, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		this.chargeLinesId= chargeLinesId;
		this.dao = dao;
		ChargeLinesDtwrMapDAO currentDayToWeekRatio = getMap();
		assignDayToWeekRatio(currentDayToWeekRatio);
		currentDayToWeekRatio.save();
	}
	
	
	/**
	 * Uses the chargeLinesId left by the last save call; until save has run, the lookup is by a
	 * null id. A row that was never stored is not deleted.
	 */
	public void deleteMap() throws JDataUserException {
		ChargeLinesDtwrMapDAO map = getMap();
		if(map.isPersistent()){
			map.setDeleted();
			map.save();
		}
		
	}


	/**
	 * Returns a new, unsaved row when none is found, so callers must check isPersistent before
	 * treating it as stored.
	 */
	private ChargeLinesDtwrMapDAO getMap() {
		ChargeLinesDtwrMapDAO currentDayToWeekRatio = ChargeLinesDtwrMapDAO.findByChargeLinesId(chargeLinesId);
		if(currentDayToWeekRatio == null) {
			currentDayToWeekRatio = new ChargeLinesDtwrMapDAO();
			currentDayToWeekRatio.setChargeLinesId(chargeLinesId);
		}
		return currentDayToWeekRatio;
	}

	/**
	 * A null ratio clears the link on the row instead of removing the row.
	 */
	private void assignDayToWeekRatio(ChargeLinesDtwrMapDAO currentDayToWeekRatio) {
		if(dao == null) {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(null);
		} else {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(dao.getId());
		}			
	}


	/**
	 * Return day to week ratio DAO for the given charge lines id. Return null if none assigned, 
	 * client should then fall back to tender if not found here.
	 * 
	 * @param chargeLinesId
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForChargeLines(Integer chargeLinesId) {
		return getDayToWeekRatio(ChargeLinesDtwrMapDAO.findByChargeLinesId(chargeLinesId));
	}
	
	/**
	 * A map row whose ratio header no longer exists gives null, the same as having no map row.
	 */
	private DayToWeekRatioHdrDAO getDayToWeekRatio(ChargeLinesDtwrMapDAO dao) {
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
