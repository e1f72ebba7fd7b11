/*
 * A Swing window that runs the hire calendar calculation for one contract and shows that
 * contract's rental lines in a table. The parameter panel at the top fires a "run" property change
 * carrying CalculationParameters, and propertyChange hands them to run. On a worker thread, run
 * clears the table, loads the contract head by location and contract number, and adds the
 * contract's rental lines to the table. It then calls calculate on each line with the chosen end
 * time and returning flag. main sets the look and feel, loads configuration and constructs a Login
 * before building and showing the frame.
 */
package ie.torletec.hire.calc.ui;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.SwingErrorHandler;
import ie.galrirel.accounts.commonUI.Login;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chead;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.calc.CalculationParameters;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class DetailViewerFrame extends JFrame implements PropertyChangeListener
{
	private static final Logger			logger			= Logger.getLogger("ie.torletec.hire.calc.DetailViewerFrame");

	/**
	 * Static and shared by every Renderer; only the hour and minute of a date are shown, so a time
	 * of five past nine in the morning renders as 09:05.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	/**
	 * Backs the table model; run clears and refills it only inside invokeLater, so the rows change
	 * only on the event thread.
	 */
	private WrappedList list = new WrappedList(new ArrayList());


	public static void main(String[] args)
	{
		SwingErrorHandler.registerHandler();
		
		try
	    {
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }
	    catch (ClassNotFoundException ex)
	    {
			ex.printStackTrace();
	    }
	    catch (InstantiationException ex)
	    {
			ex.printStackTrace();
	    }
	    catch (IllegalAccessException ex)
	    {
			ex.printStackTrace();
	    }
	    catch (UnsupportedLookAndFeelException ex)
	    {
			ex.printStackTrace();
	    }
		
		Configuration.create("config.ini");
		new Login();
		
		final DetailViewerFrame frame = new DetailViewerFrame();
		
		// The frame is built on the main thread but shown only from the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				frame.setVisible(true);
			}
		});
	}
	
	
	
	
	
	public DetailViewerFrame()
	{
		super();
		
		this.setTitle("Hire Calculation");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		this.setLayout(new BorderLayout());
		
		HireCalcParamPanel header = new HireCalcParamPanel();
		// The frame listens before the panel is added, so any "run" event the panel fires reaches
		// run; initKeys then binds Alt+Enter to the same action.
		header.addPropertyChangeListener(this);
		this.add(header, BorderLayout.NORTH);
		header.initKeys();
		
		// The nine widths and the renderer on index 5 assume the column order set in columns,
		// where index 5 is Time out.
		JTable table = new JTable(new BeanTableModel(this.list, columns()));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        table.getColumnModel().getColumn(3).setPreferredWidth(90);
        table.getColumnModel().getColumn(4).setPreferredWidth(90);
        table.getColumnModel().getColumn(5).setPreferredWidth(70);
        table.getColumnModel().getColumn(6).setPreferredWidth(100);
        table.getColumnModel().getColumn(7).setPreferredWidth(70);
        table.getColumnModel().getColumn(8).setPreferredWidth(90);
        
        table.getColumnModel().getColumn(5).setCellRenderer(new Renderer());
        
		JScrollPane scroller = new JScrollPane(table);
		scroller.setBorder(BorderFactory.createTitledBorder("Results"));
		this.add(scroller, BorderLayout.CENTER);
		
		this.setSize(700, 500);
		this.setLocationRelativeTo(null);
	}
	
	
	public void run(final CalculationParameters params)
	{
		// Loading and calculation run in nonGui, off the event thread, while every table change is
		// posted back with invokeLater.
		DCSSwingWorker worker = new DCSSwingWorker(getRootPane())
		{
			@Override
			public Void nonGui()
			{
				// Empties the list through its iterator; because it is queued before the addAll
				// below, the old rows are gone before the new lines are added.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						for (Iterator iter = list.iterator(); iter.hasNext();)
			            {
				            iter.next();
				            iter.remove();
			            }
					}
				});
				
				new SimpleDateFormat("dd/MM/yyyy HH:mm");
				
				Integer location = Short.valueOf(params.getLocation().getCod()).intValue();
				Integer contractNumber = params.getContract();
				Date end = params.getEnd();
				boolean returning = Boolean.valueOf(params.getReturning().booleanValue());
				
				logger.info("Running with location " + location + " contract " + contractNumber + " ending on " + end + ((returning) ? " returning " : ""));
				 
				
				Chead head = null;
				// A contract not found for this location and number is rethrown as
				// ApplicationException with the lookup's message.
				try
				{
					head = Chead.findbyPK(location.intValue(), contractNumber.intValue());			
				}
				catch(JDataNotFoundException jd)
				{
					throw new ApplicationException(jd.getLocalizedMessage());
				}
				
				HireCalendarCalculation calc = new HireCalendarCalculation(head);
				
				final List<RentalLine> details = calc.getContract().getRentalLines();
				
				// Lines are added to the table on the event thread, so the table shows the same
				// objects that calculate is given.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						list.addAll(details);
					}
				});
				
				// Lines are calculated one after another on the worker thread, all with the same
				// end time and returning flag.
				for(RentalLine line : details)
				{					
					calc.calculate(line, end, returning);							
				}
								
				return null;
			}
		};
		
		worker.go();
	}
	
	
	public void propertyChange(PropertyChangeEvent event)
	{
		// Only the panel's "run" event starts a calculation; its new value is the panel's
		// CalculationParameters object.
		if (event.getPropertyName() == "run")
		{
			run((CalculationParameters) event.getNewValue());
		}
	}
	
	
	
	
	
	/**
	 * Each key is a column header and each value is the bean property read from a row's
	 * RentalLine.
	 */
	public LinkedMap columns()
	{
		LinkedMap map = new LinkedMap();
		
		map.put("Contract",			"contract");
		map.put("Pdesc",			"pdesc");
		map.put("Reg",				"reg");
		map.put("Date From",		"dateFrom");
		map.put("Date Started",		"dateStarted");
		map.put("Time out",			"timeOut");
		map.put("Already Charged",	"alreadyCharged");
		map.put("Credit",			"credit");
		map.put("Days on Hire",		"dayes");
		
		return map;
	}
	
	
	
	public class Renderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Only the Time out column is reformatted, and its value is cast to Date; other cells
			// keep the default rendering.
			if (column == 5)
			{
				Date dat = (Date) value;
				setText(formatter.format(dat));
				setHorizontalAlignment(RIGHT);
			}
			
			return this;
		}
	}
}
