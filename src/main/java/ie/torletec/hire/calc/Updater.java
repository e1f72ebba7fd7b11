/*
 * A background thread that, every five seconds until stopRunning clears its flag, logs the
 * counters that HireCalendarCalculation keeps in static fields, along with the seconds elapsed
 * since run began.
 */
package ie.torletec.hire.calc;

import org.apache.log4j.Logger;

/**
 * Updater.java
 *
 * Periodically logs statistics about the hire calendar calculations.
 */

public class Updater extends Thread
{
	private final Logger	logger						= Logger.getLogger(Updater.class);
	private       boolean   running                     = false;
	private       long      time                        = 0;

	public void run()
	{
		time = System.currentTimeMillis();
		running = true;
	    // stopRunning is seen only after the current sleep and one more round of logging, so the
	    // thread can take up to about five seconds to end.
	    while (this.running)
	    {
	    	try
		    {
	    		sleep(5 * 1000);
		    }
		    catch (InterruptedException ex)
		    {
				throw new RuntimeException(ex);		    	
		    }
		    
		    logger.info("Calculations run:    " + HireCalendarCalculation.CALC_COUNT);
		    logger.info("Time in calculation: " + (HireCalendarCalculation.CALC_TIME / 1000) + " seconds.");
		    logger.info("Latest calculation:  " + HireCalendarCalculation.LATEST_MILLI + "ms.");
		    // Integer division truncates, so 12,999 ms since run began is logged as 12 seconds.
		    logger.info("Total running time:  " + ((System.currentTimeMillis() - time) / 1000) + " seconds.");
	    }
	}


	public void stopRunning()
	{
		this.running = false;
	}
}
