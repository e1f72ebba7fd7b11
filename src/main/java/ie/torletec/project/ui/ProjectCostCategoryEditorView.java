/*
 * Management window that lists every project cost category and offers New and Edit side buttons,
 * each of which opens ProjectCostCategoryEditItemDialog. The table model comes from
 * ProjectCostCategoryEditorModel. As an Observer, the window reloads that model on any update. New
 * reloads the list right after the dialog's constructor returns, while Edit does not reload. main
 * sets up configuration, a database connection and the base currency before opening the window.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.torletec.dao.ProjectCostCategoryDAO;

import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.TableModel;

public class ProjectCostCategoryEditorView extends DCSManagementIFrame implements Observer
{
    ProjectCostCategoryEditorModel featureEditorModel = new ProjectCostCategoryEditorModel();

    public ProjectCostCategoryEditorView()
    {
        setTitle("Project Cost Categories");
        setPreferredSize(500, 400);
        init();
        // Buttons and data are set up before the window is shown.
        showMe(true);
    }

    public void init()
    {
        addButtons();
        modelLoad();
    }

    private void addButtons() 
    {
        addSideButton(new NewButton(new New()));
        addSideButton(new EditButton(new Edit()));
    }

    public TableModel buildModel()
    {
        return featureEditorModel.buildModel();
    }

    public void update(Observable o, Object arg) 
    {
        modelLoad();
    }

    /**
     * Returns null when no row is selected, and callers such as handleEditProjectCostCategory must
     * check for it.
     */
    public ProjectCostCategoryDAO getSelected()
    {
        ProjectCostCategoryDAO featureDAO = null;
        int row = getTable().getSelectedRow();
        if (row != -1)
        {
            // The view row is converted to a model row first, so the correct bean is returned when
            // the table is sorted or filtered.
            int convertedRow = getTable().convertRowIndexToModel(row);
            featureDAO = (ProjectCostCategoryDAO) ((BeanTableModel) getTable().getModel()).getBean(convertedRow);
        }
        return featureDAO;
    }


    private class Edit extends BaseAction
    {
        public void doAction(ActionEvent e)
        {
            handleEditProjectCostCategory();
        }
    }

    private void handleEditProjectCostCategory()
    {
        ProjectCostCategoryDAO dao = getSelected();
        // nothing to edit when no row is selected
        if (dao == null)
        {
            return;
        }
        new ProjectCostCategoryEditItemDialog(dao);
    }


    private class New extends BaseAction
    {
        public void doAction(ActionEvent e)
        {
            handleNewProjectCostCategory();
        }
    }

    private void handleNewProjectCostCategory()
    {
        // A new, empty DAO is passed in, so the dialog creates a category when its Save is
        // pressed.
        new ProjectCostCategoryEditItemDialog(new ProjectCostCategoryDAO());
        modelLoad();
    }

    public static void main(String[] args)
    {
        setupTest();
        new ProjectCostCategoryEditorView();
    }

    private static void setupTest() 
    {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
        Money.setBaseCurrency("EUR");
    }
}
