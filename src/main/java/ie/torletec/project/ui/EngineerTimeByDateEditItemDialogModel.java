/*
 * Form model that reads and writes one engineer time-by-date record for an edit dialog.
 * setWsEngineerTimeByDateDAO must be called before any other method. Engineer and job are stored
 * by their nsuk keys, and save errors come back as unchecked exceptions.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.JDataException;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.util.Date;

class EngineerTimeByDateEditItemDialogModel 
{
    private WsEngineerTimeByDateDAO dao;

    public void setWsEngineerTimeByDateDAO(WsEngineerTimeByDateDAO dao) 
    {
        this.dao = dao;
    }

    public Date getDate()
    {
    	return dao.getDate();
    }
    public void setEngineer(Worker anEngineer)
    {
    	// A null engineer is ignored, so the record keeps its current engineer; setJob below works
    	// the same way.
    	if (anEngineer != null)
    	{
    		dao.setEngineer(anEngineer.getNsuk());
    	}
    }
    public Worker getEngineer()
    {
    	return dao.getMyWorker();
    }
    public void setJob(WsJob aJob)
    {
    	if (aJob != null)
    	{
    		dao.setJob(aJob.getNsuk());
    	}
    }
    public WsJob getMyWsJob()
    {
    	return dao.getMyWsJob();
    }
    public void setDate(Date aDate)
    {
         dao.setDate(aDate);
    }
    public BigDecimal getHoursWorked()
    {
    	return dao.getHoursWorked();
    }
    public void setHoursWorked(BigDecimal hours)
    {
         dao.setHoursWorked(hours);
    }

    public void saveWsEngineerTimeByDateDAO() 
    {
        try 
        {
            dao.save();
        } 
        catch (JDataException ex) 
        {
            // Wraps the checked data exception so UI callers need no throws clause; the original
            // is kept as the cause.
            throw new RuntimeException("Failed to Save WsEngineerTimeByDate Details.", ex);
        }
    }


}
