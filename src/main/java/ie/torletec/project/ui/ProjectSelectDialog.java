/*
 * A dialog for choosing one project. It wraps a ProjectPanel loaded for the given customer, where
 * null means all projects. Its only action is OK, which runs process, then hides and disposes the
 * dialog. process records the selected row's WsJob, or null when no row is selected. When a
 * Projectable has been registered, process also calls init(true) on it and then passes it the
 * project. Callers read the choice afterwards through getSelectedProject.
 */
package ie.torletec.project.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class ProjectSelectDialog extends DCSDialog
{
	private Customer customer = null;
	private ProjectPanel projectsPanel = new ProjectPanel( );
	private Projectable component = null;
	private WsJob selectedProject = null;
	
	public ProjectSelectDialog( Customer customer )
	{
		this.customer = customer;
		projectsPanel.load( customer );
		init( );
	}

	public void init( )
	{
		setTitle( "Projects" );
		this.setPreferredSize( 600, 560 );
		this.setMinimumSize( new Dimension( 600, 560 ) );
		add( projectsPanel );
		
		super.setActions( new Action[] { OK_ACTION } );
		super.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent e )
			{
				process( );
				ProjectSelectDialog.this.setVisible( false );
				dispose( );
			}
		} );
		
		pack();
		setMinimumSize(new Dimension(250, 250));

	}
	
	
	/**
	 * The registered component is only updated when a row is selected. With no selection it keeps
	 * its old project, while selectedProject becomes null.
	 */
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
	 * Must be called before OK is pressed for the component to receive the choice.
	 */
	public void setProjectable(Projectable component)
	{
		this.component = component;
	}
	
	public WsJob getSelectedProject( )
	{
		return selectedProject;
	}
}
