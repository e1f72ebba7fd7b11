/*
 * Presents a Worker with the "Engineer" role as an engineer: lookups reject other workers, saving
 * grants the role, and getEngineer caches results by key.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.employee.data.Worker;

import java.util.HashMap;

public class WsEngineer
{
	
	private Worker _worker = null;
	
	public WsEngineer()
	{
		_worker = new Worker();
	}
	
	public WsEngineer(Worker w)
	{
		_worker = w;
	}
	
	public Worker getWorker()
	{
		return _worker;
	}
	
	
	public static WsEngineer findbyPK(int pk) throws JDataNotFoundException
	{
		Worker w = Worker.findbyPK(pk);
		// A worker found by key but lacking the role is reported as not found.
		if(!w.hasRole("Engineer"))
		{
			throw new JDataNotFoundException("Not an engineer");
		}
		return new WsEngineer(w);
	}
	
	public void save() throws JDataUserException
	{
		// The role is added before the save, so the worker is written out holding it.
		_worker.addRole("Engineer");
		_worker.save();
	}
	
	public static DCSComboBoxModel getEngineerCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		for(Worker w : Worker.getWorkersByRole("Engineer"))
		{
			cbm.addElement(w.getName(),w);
		}
		
		return cbm;
	}
	
	// Lookups are cached, misses included (stored as null)
	private static HashMap _cache = new HashMap();
	
	public static WsEngineer getEngineer(int pk)
	{
		// Key 0 returns null without a lookup or cache entry.
		if (pk == 0)
		{
			return null;
		}
		if (_cache.containsKey(pk))
		{
			return (WsEngineer)_cache.get(pk);
		}
		WsEngineer eng = null;
		try
		{
			eng = WsEngineer.findbyPK(pk);
		}
		catch (JDataNotFoundException e)
		{			
		}
		// A miss is cached as null, so later calls for that key return null without querying
		// again.
		_cache.put(pk, eng);
		return eng;
	}
}
