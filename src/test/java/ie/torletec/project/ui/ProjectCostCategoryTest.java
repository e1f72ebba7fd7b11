/*
 * Saves a cost category through the edit dialog's model, then finds it in the table built by the
 * editor model, against the jtest database. tidy removes every category whose description starts
 * with HMTEST.
 */
package ie.torletec.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.ProjectCostCategoryDAO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Project cost categories as their editor saves and lists them.
 */
public class ProjectCostCategoryTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from project_cost_category where description like 'HMTEST%'");
	}

	@Test
	public void savedCategoryIsListed()
	{
		ProjectCostCategoryEditItemDialogModel edit = new ProjectCostCategoryEditItemDialogModel();
		edit.setProjectCostCategoryDAO(new ProjectCostCategoryDAO());
		edit.setDescription("HMTEST Labour");
		edit.setUnit("Hour");
		edit.saveProjectCostCategoryDAO();

		// Column 0 holds the description and column 1 the unit. The row is found by description
		// because other categories may be listed; if several match, the last one wins.
		BeanTableModel table = (BeanTableModel) new ProjectCostCategoryEditorModel().buildModel();
		int found = -1;
		for (int row = 0; row < table.getRowCount(); row++)
			if ("HMTEST Labour".equals(table.getValueAt(row, 0)))
				found = row;
		assertTrue(found >= 0);
		assertEquals("Hour", table.getValueAt(found, 1));
	}
}
