/*
 * Model for the cost category edit dialog, passing the description and unit straight through to
 * one ProjectCostCategoryDAO. setProjectCostCategoryDAO must be called first. Save failures come
 * back as RuntimeException with the data exception as cause.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.JDataException;
import ie.torletec.dao.ProjectCostCategoryDAO;

class ProjectCostCategoryEditItemDialogModel
{
    private ProjectCostCategoryDAO dao;

    public void setProjectCostCategoryDAO(ProjectCostCategoryDAO dao)
    {
        this.dao = dao;
    }

    public String getDescription()
    {
        return dao.getDescription();
    }
    public void setDescription(String name)
    {
         dao.setDescription(name);
    }                                 
    public String getUnit()
    {
        return dao.getUnit();
    }
    public void setUnit(String name)
    {
         dao.setUnit(name);
    }                                 

    public void saveProjectCostCategoryDAO()
    {
        try
        {
            dao.save();
        }
        catch (JDataException ex)
        {
            // Turns the checked data exception into an unchecked one, so the dialog's save handler
            // needs no catch block.
            throw new RuntimeException("Failed to Save ProjectCostCategory Details.", ex);
        }
    }
}
