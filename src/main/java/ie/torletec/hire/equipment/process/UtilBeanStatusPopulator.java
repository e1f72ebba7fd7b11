/*
 * Adds to a plant utilisation bean the number of days one plant item spent in each status between
 * two dates, based on its pmoves status changes. The static block registers the query once when
 * the class loads. populateStatusValues binds and runs that query, and populateStatus turns the
 * ordered rows into day counts per status.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.calc.Day;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UtilBeanStatusPopulator 
{ 
    /**
     * Rows come back sorted by whenn, which the interval walk in populateStatus depends on; moves
     * with a null to_stat are excluded.
     */
    static
    {
        String sql = "select whenn,from_stat,to_stat from pmoves " +
                     "where pdesc = :pdesc " +
                     "and reg = :reg " +
                     "and whenn between :fromDate and :toDate " +
                     "and to_stat is not null order by whenn ";

        MappedStatement.registerMS("PMOVES.STATUSLIST", sql);
    }
    
    /**
     * Beans with a null or empty number are returned untouched and no query runs. The bean's code
     * and number fill pdesc and reg. The bean passed in is updated and returned, and its counters
     * are added to rather than reset, so a second call for the same range counts the days twice.
     */
    public static PlantUtilisationBean populateStatusValues(PlantUtilisationBean bean, Date fromDate, Date toDate)
    {
       // only job in life is to go get the info
        if(bean.getNumber() != null && !bean.getNumber().isEmpty())
        {
            ResultSet rs = null;
            try
            {
                MappedStatement stmt = MappedStatement.getRegisteredMS("PMOVES.STATUSLIST");
                stmt.setString("pdesc", bean.getCode());
                stmt.setString("reg", bean.getNumber());
                stmt.setDate("fromDate", fromDate);
                stmt.setDate("toDate", toDate);

                rs = stmt.getPS().executeQuery();
                bean = populateStatus(bean, rs, fromDate, toDate);
            }
            catch (SQLException serr)
            {
               throw new RuntimeException("Failed to get statuslist from pmove table ", serr);
            }
            finally 
            {
                Helper.killResultSet(rs);
            }
        }
        return bean;
    } 
    
    /**
     * All rows are read into a list first so the last one can be picked out afterwards. Each move
     * closes the span that began at the previous move, or at fromDate for the first move, and that
     * span's days go to the move's from_stat. The span from the last move to toDate goes to its
     * to_stat. Take a range of day 1 to day 20 with moves on day 5 (1 to 2) and day 12 (2 to 1):
     * available gets daysBetween(1,5), onHire gets daysBetween(5,12), and available gets
     * daysBetween(12,20).
     */
    private static PlantUtilisationBean populateStatus(PlantUtilisationBean bean, ResultSet rs, Date fromDate, Date toDate)
    {
        List<StatusStruct> statusList = new ArrayList<StatusStruct>();
        try
        {
            while(rs.next())
            {
                StatusStruct status = new StatusStruct(rs.getDate("whenn"), rs.getInt("from_stat"), rs.getInt("to_stat"));
                statusList.add(status);
            }
        }
        catch (SQLException serr)
        {
           throw new RuntimeException("Failed to populate statusList list.", serr);
        }
        
        Day prevDay = new Day(fromDate);
        for(StatusStruct status : statusList)
        {
            Day currentDay = new Day(status.getWhenn());
            int numberOfDays = prevDay.daysBetween(currentDay);
            
             // Status 7, and any other value not listed, falls to default and adds no days.
             switch(status.getFrom_stat())
             {
                case 1:
                    bean.setAvailable(bean.getAvailable() + numberOfDays);
                    break;
                case 2:
                     bean.setOnHire(bean.getOnHire() + numberOfDays);
                    break;
                case 3:
                    bean.setInRepair(bean.getInRepair() + numberOfDays);
                    break;
                case 4:
                    bean.setCollection(bean.getCollection() + numberOfDays);
                    break;
                case 5:
                    bean.setBrokenDown(bean.getBrokenDown() + numberOfDays);                
                    break;
                case 6:
                    bean.setUnavailable(bean.getUnavailable() + numberOfDays);
                    break;                
                case 8:
                    bean.setInTransfer(bean.getInTransfer() + numberOfDays);                
                    break;
                default:
                    break;                        
            }
            prevDay = new Day(status.getWhenn());
        }        
        
        // With no moves in the range nothing is added, so an item that stayed in one status gets
        // zero days recorded for the range.
        if(statusList.size() > 0)
        {
            StatusStruct status = statusList.get(statusList.size() - 1);
            Day currentDay = new Day(status.getWhenn());
            Day endDay = new Day(toDate);
            int numberOfDays = currentDay.daysBetween(endDay);
            
             switch(status.getTo_stat())
             {
                case 1:
                    bean.setAvailable(bean.getAvailable() + numberOfDays);
                    break;
                case 2:
                     bean.setOnHire(bean.getOnHire() + numberOfDays);
                    break;
                case 3:
                    bean.setInRepair(bean.getInRepair() + numberOfDays);
                    break;
                case 4:
                    bean.setCollection(bean.getCollection() + numberOfDays);
                    break;
                case 5:
                    bean.setBrokenDown(bean.getBrokenDown() + numberOfDays);                
                    break;
                case 6:
                    bean.setUnavailable(bean.getUnavailable() + numberOfDays);
                    break;                
                case 8:
                    bean.setInTransfer(bean.getInTransfer() + numberOfDays);                
                    break;
                default:
                    break;  
           }          
        }
        return bean;
    }
    
    /**
     * Holds one pmoves row; the constructor takes from_stat before to_stat, the same order in
     * which populateStatus reads them.
     */
    static final class StatusStruct
    {
        private Date whenn;
        private int to_stat;
        private int from_stat;
        
        public StatusStruct(Date whenn, int from_stat, int to_stat)
        {
            setWhenn(whenn);
            setTo_stat(to_stat);
            setFrom_stat(from_stat);
        }

        /**
         * @return the whenn
         */
        public Date getWhenn()
        {
            return whenn;
        }

        /**
         * @param whenn the whenn to set
         */
        public void setWhenn(Date whenn)
        {
            this.whenn = whenn;
        }

        /**
         * @return the to_stat
         */
        public int getTo_stat()
        {
            return to_stat;
        }

        /**
         * @param to_stat the to_stat to set
         */
        public void setTo_stat(int to_stat)
        {
            this.to_stat = to_stat;
        }

        /**
         * @return the from_stat
         */
        public int getFrom_stat()
        {
            return from_stat;
        }

        /**
         * @param from_stat the from_stat to set
         */
        public void setFrom_stat(int from_stat)
        {
            this.from_stat = from_stat;
        }        
    }

}
