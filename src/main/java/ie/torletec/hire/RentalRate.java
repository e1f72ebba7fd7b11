/*
 * Contract for a rental rate record: BigDecimal amounts Hr, HalfDay, Same, Day1 to Day6, Weekend,
 * Week, Month and MinCharge, plus a Pdesc text and a Package code. Each amount and Package has a
 * getter, a setter and an isnull query, while Pdesc has only a getter and a setter. Beyond the
 * fields, it declares copying, deletion marking, a persistence flag, saving, an Integer id and an
 * attached DayToWeekRatioHdrDAO.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.math.BigDecimal;

public interface RentalRate {
    public BigDecimal getMonth();

    public void setMonth(BigDecimal month);

    public boolean isnullMonth();

    public BigDecimal getMinCharge();

    public void setMinCharge(BigDecimal minCharge);

    public boolean isnullMinCharge();

    public BigDecimal getDay4();

    public void setDay4(BigDecimal day4);

    public boolean isnullDay4();

    public String getPdesc();

    public void setPdesc(String pdesc);

    public BigDecimal getDay6();

    public void setDay6(BigDecimal day6);

    public boolean isnullDay6();

    public BigDecimal getSame();

    public void setSame(BigDecimal same);

    public boolean isnullSame();

    public BigDecimal getWeek();

    public void setWeek(BigDecimal week);

    public boolean isnullWeek();

    public BigDecimal getDay1();

    public void setDay1(BigDecimal day1);

    public boolean isnullDay1();

    public BigDecimal getHalfDay();

    public void setHalfDay(BigDecimal halfDay);

    public boolean isnullHalfDay();

    public BigDecimal getDay5();

    public void setDay5(BigDecimal day5);

    public boolean isnullDay5();

    public BigDecimal getDay2();

    public void setDay2(BigDecimal day2);

    public boolean isnullDay2();

    public BigDecimal getWeekend();

    public void setWeekend(BigDecimal weekend);

    public boolean isnullWeekend();

    public BigDecimal getHr();

    public void setHr(BigDecimal hr);

    public boolean isnullHr();

    public BigDecimal getDay3();

    public void setDay3(BigDecimal day3);

    public boolean isnullDay3();

    public String getPackage();

    public void setPackage(String aPackage);

    public boolean isnullPackage();

    /**
     * Returns a RentalRate, letting callers work on a separate rate object.
     */
    public RentalRate copy();

    /**
     * Declared as setter only; no matching getter appears in this interface.
     */
    public void setPDescDesc(String pdescDesc);

    public boolean isPersistent();

    public void setDeleted();

    public boolean isDeleted();

    /**
     * save declares the checked JDataUserException, so every caller must catch it or declare it in
     * turn.
     */
    public void save() throws JDataUserException;

    public Integer getId();

    /**
     * Package-private accessors for the day-to-week ratio DAO attached to the rate.
     */
    DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO();

    void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dayToWeekRatioHdrDAO);

}
