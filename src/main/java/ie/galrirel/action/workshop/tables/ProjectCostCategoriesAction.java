/*
 * Menu action that passes the project cost category editor's class to Loader, ignoring the event.
 */
package ie.galrirel.action.workshop.tables;

import ie.galrirel.common.Loader;
import ie.torletec.project.ui.ProjectCostCategoryEditorView;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the project cost categories.
 */
public class ProjectCostCategoriesAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// Loader receives the class itself, so this action holds no reference to any view.
		Loader.load(ProjectCostCategoryEditorView.class);
	}
}
