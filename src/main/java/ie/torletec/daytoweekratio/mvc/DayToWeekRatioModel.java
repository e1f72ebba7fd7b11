/*
 * Holds one header record and the name typed for it, and saves the header only when it is not yet
 * persistent and the name is non-empty. buildDayToWeekRatioDtlModel loads the header's lines into
 * a six-column table model. deleteDayToWeekRatioDtl flags a line as deleted and saves it. Callers
 * set the name with setDayToWeekRatioName before calling createDayToWeekRatio, because the name
 * check reads that field.
 */
package ie.torletec.daytoweekratio.mvc;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.DayToWeekRatioDtlDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.util.List;

/**
 * The model class for the day to week ratio dialog.
 */
public class DayToWeekRatioModel {
	private DayToWeekRatioHdrDAO dayToWeekRatio;
	/**
	 * Null until setDayToWeekRatioName is called; it is written to the header only when the header
	 * is first saved.
	 */
	private String dayToWeekRatioName;
	
	private DCSTableModel dayToWeekRatioDtl_model;


	
	public DayToWeekRatioModel(DayToWeekRatioHdrDAO dayToWeekRatio) {
		this.dayToWeekRatio = dayToWeekRatio;
		
	}
	
	public void setDayToWeekRatioName(String name){
		this.dayToWeekRatioName = name;
	}
	
	
	/**
	 * Saves the header if it is not yet persistent, so that ratio lines can be
	 * attached to it. Returns false when no name has been entered.
	 */
	public boolean createDayToWeekRatio(){		
		// For a header that is already persistent this returns true without checking or saving the
		// name, so a changed name is not stored here.
		if(!dayToWeekRatio.isPersistent()){
			if(!checkDayToWeekRatioNameOk()){
				return false;
			}
			saveDayToWeekRatioHdr();
			}
		return true;
	}

	
	
	private boolean checkDayToWeekRatioNameOk() {
		// No trimming is done here, so a name of only spaces passes this check.
		if (dayToWeekRatioName == null || dayToWeekRatioName.isEmpty()) {
			Helper.msgBoxI(Helper.getMasterFrame(),
					"Please enter the Day to Week Ratio Name before creating ratios",
					"No Day To Week Ratio Name");
			return false;
		}
		return true;
	}

	private void saveDayToWeekRatioHdr() {
		dayToWeekRatio.setNam(dayToWeekRatioName);
		try {
			dayToWeekRatio.save();
		} catch (JDataUserException ex) {
			// The checked exception is rethrown unchecked, so a failed save reaches the caller as
			// a RuntimeException.
			throw new RuntimeException("Failed to save day_to_week_ratio_hdr row.", ex);
		}
	}

	public DayToWeekRatioHdrDAO getDayToWeekRatio() {
		return dayToWeekRatio;
	}

	
	public DCSTableModel buildDayToWeekRatioDtlModel() {
		String[] cols = {"week_number","day1","day2","day3","day4","day5"};
		// Matched to cols by position: "day3" is shown under "Day3 %".
		String[] heads = {"Week Number","Day 1 %","Day 2 %","Day3 %","Day 4 %","Day 5 %"};
		List list = DayToWeekRatioHdrDAO.getDayToWeekRatioDtls(dayToWeekRatio.getId());
		dayToWeekRatioDtl_model = Helper.buildTM(list, cols, heads, DayToWeekRatioDtlDAO.getET());
		return dayToWeekRatioDtl_model;
	}
	
	public void deleteDayToWeekRatioDtl(DayToWeekRatioDtlDAO det) {
		try {
			// The deletion is carried out by save after the line is flagged; if save fails, the
			// exception is rethrown unchecked.
			det.setDeleted();
			det.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to delete day_to_week_ratio_dtl.", ex);
		}
	}



}
