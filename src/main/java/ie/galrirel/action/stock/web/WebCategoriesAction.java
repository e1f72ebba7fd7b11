package ie.galrirel.action.stock.web;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.webproduct.mvc.categorytree.CategoryTreePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

/**
 * Opens the web category tree in maintenance mode: right-click a category to add a sub category,
 * rename it or remove it.
 */
public class WebCategoriesAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		DCSInternalFrame frame = new DCSInternalFrame();
		frame.setTitle("Web Categories");
		CategoryTreePanel panel = new CategoryTreePanel();
		// The panel is put into maintenance mode before it is added, so it is already in that mode
		// when the frame is first shown.
		panel.init(CategoryTreePanel.CATEGORY_MAINTENANCE_MODE);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		// A new frame and tree are built on every call.
		frame.showMe(350, 450);
	}
}
