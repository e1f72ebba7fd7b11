/*
 * Keeps one ChdetailDtwr row per chdetail id that points at a day-to-week-ratio header, and reads
 * that link back. The save and delete methods first store the id (and ratio) in fields, because
 * getMap and assignDayToWeekRatio read those fields rather than taking parameters. getMap either
 * finds the stored row or builds a new unsaved one. Reading resolves the row's header id through
 * DayToWeekRatioHdrDAO.findbyPK, and a missing row or missing header gives null.
 */
package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ChdetailDtwr;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

public class ChdetailDtwrManager {

	private Integer chdetailId;
	private DayToWeekRatioHdrDAO dao;

	/**
	 * The existing row is reused, so repeated saves for one id update it in place; a null dao
	 * keeps the row but clears its header id.
	 */
	public void saveChdetailDtwr(Integer chdetailId, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		this.chdetailId= chdetailId;
		this.dao = dao;
		ChdetailDtwr currentDayToWeekRatio = getMap();
		assignDayToWeekRatio(currentDayToWeekRatio);
		currentDayToWeekRatio.save();
	}
	
	
	/**
	 * Only a row already in the database is marked deleted; for an id with no row, getMap returns
	 * a fresh object that is not persistent, so nothing is written.
	 */
	public void deleteMap(Integer chdetailId) throws JDataUserException {
		this.chdetailId = chdetailId;
		ChdetailDtwr map = getMap();
		if(map.isPersistent()){
			map.setDeleted();
			map.save();
		}
		
	}

	/**
	 * Never returns null: when the lookup finds nothing, a new row carrying the current chdetailId
	 * is returned, unsaved until the caller saves it.
	 */
	private ChdetailDtwr getMap() {
		ChdetailDtwr currentDayToWeekRatio = ChdetailDtwr.findbyChdetailId(chdetailId);
		if(currentDayToWeekRatio == null) {
			currentDayToWeekRatio = new ChdetailDtwr();
			currentDayToWeekRatio.setChdetailId(chdetailId);
		}
		return currentDayToWeekRatio;
	}

	private void assignDayToWeekRatio(ChdetailDtwr currentDayToWeekRatio) {
		if(dao == null) {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(null);
		} else {
			currentDayToWeekRatio.setDayToWeekRatioHdrId(dao.getId());
		}			
	}


	/**
	 * Return day to week ratio DAO for the given chdetail id. Return null if none assigned, 
	 * client should then fall back to tender if not found here.
	 * 
	 * @param chdetailId
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForChargeLines(Integer chdetailId) {
		return getDayToWeekRatio(ChdetailDtwr.findbyChdetailId(chdetailId));
	}

	/**
	 * A link whose header id finds no header is treated like no link at all and yields null.
	 */
	private DayToWeekRatioHdrDAO getDayToWeekRatio(ChdetailDtwr dao) {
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
