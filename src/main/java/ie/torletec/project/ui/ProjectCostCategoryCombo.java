/*
 * Combo box of every project cost category, shown by description. The constructor configures the
 * display and then loads all categories with a leading null entry, which is shown as a single
 * space.
 */
package ie.torletec.project.ui;

import ie.galrirel.accounts.common.OmniCombo;
import ie.torletec.dao.ProjectCostCategoryDAO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ProjectCostCategoryCombo extends OmniCombo {

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public ProjectCostCategoryCombo() {
		init();
		load();
	}

	public void setCategory(ProjectCostCategoryDAO aJob ){
		setSelectedItem(aJob);
	}
	
	public void init() {
		nullText = " ";
		setClas(ProjectCostCategoryDAO.class);
		setCols(new String[]{"description"});
		setRenderer(new OmniCombo.Renderer());
	}

	private void load(){
		List list = new ArrayList(ProjectCostCategoryDAO.getET().listAll());
		list.add(0,null);
		setModel(new DefaultComboBoxModel(list.toArray()));
	}

}
