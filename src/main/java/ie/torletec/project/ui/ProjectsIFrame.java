/*
 * An internal frame in select mode for choosing a project. It shows a ProjectPanel as its top
 * panel and hides the frame's own table. buildModel loads the panel for the stored customer, where
 * null means all projects. It then returns an empty DefaultTableModel for that hidden table.
 * process works like the select dialog: it records the selected WsJob, or null when nothing is
 * selected. It updates any registered Projectable with init(true) and setProject, then disposes
 * the frame.
 */
package ie.torletec.project.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.Dimension;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ProjectsIFrame extends DCSManagementIFrame
{
	private Customer customer = null;
	private ProjectPanel projectsPanel = new ProjectPanel( );
	private Projectable component = null;
	private WsJob selectedProject = null;
	
	public ProjectsIFrame( Customer customer )
	{
		this.customer = customer;
		init( );
	}

	public void init( )
	{	
		setTitle( "Projects" );
		this.setPreferredSize( 600, 560 );		
		// Select mode is set before the top panel is added and the default table is hidden.
		setMode( MODE_SELECT );
		this.setMinimumSize( new Dimension( 600, 560 ) );

		setTopPanel(projectsPanel);
		setTableVisible(false);
		
		modelLoad( );
		pack( );
	}	
	
	public void process( )
	{
		int row = projectsPanel.getTable( ).getSelectedRow( );
		if( row != -1 )
		{
			selectedProject = (WsJob) ((BeanTableModel) projectsPanel.getModel( )).getBean( row );
			
			if (component != null)
			{
				component.init(true);
				component.setProject( selectedProject );
			}
		}
		else
		{
			selectedProject = null;
		}
		dispose( );
	}
	
	/**
	 * The panel is filled here as a side effect. The returned model is always empty, because the
	 * projects are shown in projectsPanel and not in the frame's table.
	 */
	public TableModel buildModel( )
	{
		projectsPanel.load( customer );
		return new DefaultTableModel( );
	}
	
	public void setProjectable(Projectable component)
	{
		this.component = component;
	}
	
	public WsJob getSelectedProject( )
	{
		return selectedProject;
	}
}
