/*
 * Builds the table model for the cost category editor. The model has two columns, Category and
 * Unit, read from each DAO's description and unit properties. Its rows are the full category list,
 * fetched again on every buildModel call.
 */
package ie.torletec.project.ui;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.ProjectCostCategoryDAO;

import java.util.Collection;
import java.util.Observable;

import javax.swing.table.TableModel;

public class ProjectCostCategoryEditorModel extends Observable
{

    public LinkedMap getColumns()
    {
        LinkedMap map = new LinkedMap();
        map.put("Category", "description");
        map.put("Unit", "unit");
        return map;
    }

    public TableModel buildModel() 
    {
        return new BeanTableModel(getDataRows(), getColumns());
    }

    private Collection getDataRows() 
    {
        return ProjectCostCategoryDAO.getET().listAll();
    }

}
