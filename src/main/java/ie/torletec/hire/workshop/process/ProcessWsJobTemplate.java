/*
 * Edits a workshop job template, the ordered list of tasks for one job type on an equipment type
 * or a product type, and saves it in one transaction. The template is loaded by key, created
 * blank, or looked up lazily from the equipment or product type plus the job type. A source
 * template, found the same way, supplies tasks to a new template that has none of its own. Setting
 * the job type or a source fires a "service" property change to listeners, and the value it
 * carries is this object.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.data.WsEquipmentType;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskTemplate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessWsJobTemplate implements ServiceProcedure
{
	private static final Logger logger = Logger.getLogger(ProcessWsJobTemplate.class);
    
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	private WsJobTemplate thisTemplate = null;
	private WsJobTemplate sourceTemplate = null;
	private WsEquipmentType thisEquipType = null;
	private WsEquipmentType sourceEquipType = null;
	private ProductType productType = null;
	private ProductType sourceProductType = null;
	private WsJobType thisJobType = null;
	/**
	 * Loaded lazily by getMyTasks. It holds WsTask objects, and their iteration order becomes the
	 * saved sequence.
	 */
	private Collection myTasks = null;
	private Collection myJobTypes = null;
	private boolean dirtyTemplate = false;
	
	public ProcessWsJobTemplate()
	{
		thisTemplate = new WsJobTemplate();
	}

	/**
	 * Loads the template by key, then its tasks, then its job type. setJobType fires a change
	 * event here, before any listener can have been registered.
	 */
	public ProcessWsJobTemplate(int anNsuk)
	{
		thisTemplate = WsJobTemplate.findbyPK(new Integer(anNsuk));
		myTasks = getMyTasks();
		setJobType(WsJobType.findbyPK(thisTemplate.getJobType()));
	}
	
	public void setTemplate(WsJobTemplate aTemplate)
	{
		thisTemplate = aTemplate;
	}
	
	public WsJobTemplate getTemplate()
	{
		// A template is looked up only when none is held. Equipment type takes precedence over
		// product type, and each needs a job type. If neither pair is set, null is returned.
		if (thisTemplate == null)
		{
			if (getEquipmentType() != null && getJobType() != null)
			{
				setEquipmentTemplate();
			}
			else if (getProductType() != null && getJobType() != null)
			{
				setProductTypeTemplate();
			}
		}
		return thisTemplate;
	}
	
	private void setEquipmentTemplate()
	{
		setTemplate(WsJobTemplate.findbyEquipJobType(getEquipmentType().getNsuk(), getJobType().getNsuk()));
	}
	
	private void setProductTypeTemplate()
	{
		setTemplate(WsJobTemplate.findbyProductTypeJobType(productType.getNsuk(), getJobType().getNsuk()));
	}
	
    public WsJobTemplate getSourceTemplate()
    {
    	// Resolved once, and only after a job type is chosen. A source equipment type is used in
    	// preference to a product type, and the product-type branch looks up by the current
    	// productType field.
    	if (sourceTemplate == null && getJobType() != null)
    	{
    		if (getSourceEquipmentType() != null)
    		{
    			setEquipmentSourceTemplate();
    		}
    		else if (productType != null)
    		{
    			setProductTypeSourceTemplate();
    		}
    	}
    	return sourceTemplate;
    }
    
    public boolean isProductTypeTemplate()
    {
    	return thisTemplate.getMyProductType() != null;
    }
    
    private void setEquipmentSourceTemplate()
    {
    	setSourceTemplate(WsJobTemplate.findbyEquipJobType(getSourceEquipmentType().getNsuk(), getJobType().getNsuk()));
    }
	
    private void setProductTypeSourceTemplate()
    {
    	setSourceTemplate(WsJobTemplate.findbyProductTypeJobType(productType.getNsuk(), getJobType().getNsuk()));
    }
    
	public void setEquipmentType(WsEquipmentType aTemplate)
	{
		thisEquipType = aTemplate;
	}
	
	public void setProductType(ProductType aPT)
	{
		productType = aPT;
		// Also stamps the product type on the held template, so thisTemplate must already be set.
		// isProductTypeTemplate reads this value back.
		thisTemplate.setMyProductType(aPT);
	}
	
	public ProductType getProductType()
	{
		return productType;
	}
	    
    public WsEquipmentType getEquipmentType()
    {
    	return thisEquipType;
    }
    
	public void setJobType(WsJobType aTemplate)
	{
		thisJobType = aTemplate;
		fireServiceProcedureChanged();
	}
	
	public WsJobType getJobType()
	{
		return thisJobType;
	}
	
	public void setSourceTemplate(WsJobTemplate aTemplate)
	{
		sourceTemplate = aTemplate;
		// A null source is stored but raises no event.
		if (sourceTemplate != null)
		{
			fireServiceProcedureChanged();
		}
	}
	
	public void setSourceEquipmentType(WsEquipmentType aTemplate)
	{
		sourceEquipType = aTemplate;
		// No event is raised until a job type exists, because a source template cannot be resolved
		// without one.
		if (thisJobType != null)
		{
			fireServiceProcedureChanged();
		}
	}

	public void setSourceProductType(ProductType aTemplate)
	{
		sourceProductType = aTemplate;
		if (thisJobType != null)
		{
			fireServiceProcedureChanged();
		}
	}

	public WsEquipmentType getSourceEquipmentType()
	{
		return sourceEquipType;
	}
    
	public final void addTask(WsTask aWsTask)
	{
		// The parameter is already typed WsTask, so this test only rejects null.
		if(aWsTask instanceof WsTask)
		{
			getMyTasks().add(aWsTask);
			dirtyTemplate = true;
		}		
	}
    
	public final void removeTask(WsTask aWsTask)
	{
		if(aWsTask instanceof WsTask)
		{
			getMyTasks().remove(aWsTask);
			dirtyTemplate = true;
		}
	}
	
	public final void deleteMyTasks()
	{
		Helper.executeUpdate("DELETE FROM ws_task_template WHERE job_template = " + thisTemplate.getNsuk());
	}
	
	/**
	 * Replaces every task link of this template. Existing rows are deleted, then each task is
	 * saved with sequence 1, 2, 3 and so on in collection order, so three tasks get 1 to 3. The
	 * template needs its key, so it must be saved first, as completeProcess does.
	 */
	public final void saveMyTasks() throws JDataUserException
	{
		deleteMyTasks();
		int seq = 1;
		Iterator iter = getMyTasks().iterator();
		WsTask thisTask = null;
		WsTaskTemplate thisTaskTemplate = null;
		while(iter.hasNext())
		{
			thisTask = (WsTask)iter.next(); 
			thisTaskTemplate = new WsTaskTemplate();
			thisTaskTemplate.setTask(thisTask.getNsuk());
			thisTaskTemplate.setSequence(seq++);
			thisTaskTemplate.setJobTemplate(thisTemplate.getNsuk());
			thisTaskTemplate.save();
		}
	}
    
    public Collection getMyTasks()
    {
    	if (myTasks == null)
    	{
    		myTasks = WsTask.listTasksForTemplate(thisTemplate.getNsuk());
    	}
    	
    	// A new, unsaved template with no tasks of its own borrows the source template's tasks, so
    	// a procedure can be copied without a separate copy step. Once the template is saved, its
    	// own list is used.
    	if (myTasks.isEmpty() && thisTemplate.isPersistent() == false && getSourceTemplate() != null)
    	{
    		myTasks = WsTask.listTasksForTemplate(getSourceTemplate().getNsuk());
    	}
    	
    	return myTasks;
    }
    
    public void setMyTasks(Collection aCol)
    {
    	myTasks = aCol;
    }
	
	public void completeProcess()
	{
		String processName = "ProcessWsJobTemplate.completeProcess";
		// Template and task rows share one transaction. success stays false on any exception and
		// is passed to commitOrRollback.
		DBConnection.startTransaction(processName);
		boolean success = false;
		try
		{
			// The template is saved first so that its key exists for the task rows.
			thisTemplate.save();
			saveMyTasks();	
			success = true;
		}
		catch (JDataUserException ex)
		{
			throw new WrappedException(ex);
		}
		finally
		{
			DBConnection.commitOrRollback(processName, success);
		}
	}

    
	/*
	 * Expose Note Text
	 */
	public String getMyTemplateNoteText()
	{
		return thisTemplate.getNoteText();
	}
	
	public void setMyTemplateNoteText(String aNote)
	{
		thisTemplate.setNoteText(aNote);
	}
	
	public void fireServiceProcedureChanged()
	{
		// The old value is null and the new value is this, so PropertyChangeSupport treats them as
		// different and always notifies.
		support.firePropertyChange("service", null, getServiceProcedure());
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	public ServiceProcedure getServiceProcedure()
	{
		return this;
	}
	
	/**
	 * Return List of Job Types that can be used.
	 */
	public List getJobTypeList()
	{
		// Starts from every job type and removes those the equipment type already has, so only
		// unused job types are offered. With no equipment type set, all job types are returned.
		List availJobTypes = WsJobType.getET().listAll();
		if (getEquipmentType() != null && availJobTypes.size()>0 && getEquipmentType().getJobTypeList().size()>0)
		{
			availJobTypes.removeAll(getEquipmentType().getJobTypeList());
		}
		return availJobTypes;
	}
}
