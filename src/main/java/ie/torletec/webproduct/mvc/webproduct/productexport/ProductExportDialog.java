/*
 * Lets a user start a full product refresh or full product update against the web shop and watch
 * progress in a separate response dialog. Each button shows that dialog, starts the matching model
 * call on a new thread, then disposes this window at once. The model reports each server response
 * as an Observable notification, which update forwards into the response dialog, and runtime
 * exceptions from a run are appended there too. The text returned by a finished model call is
 * stored in serverResponse for getResponse.
 */
package ie.torletec.webproduct.mvc.webproduct.productexport;

import ie.galrirel.common.DCSDialog;
import ie.torletec.webproduct.export.restfulservices.ServerResponseDTO;
import ie.torletec.webproduct.mvc.serviceresponse.ServiceResponseDialog;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ProductExportDialog extends DCSDialog implements Observer
{

	/**
	 * Created along with the dialog, so the web shop configuration is read when the dialog is
	 * constructed.
	 */
	ProductExportModel model = new ProductExportModel();
	ServiceResponseDialog serverResponseDialog = new ServiceResponseDialog();
	/**
	 * Stays empty until a worker thread finishes a model call.
	 */
	String serverResponse = "";

	public ProductExportDialog()
	{
		initComponents();
		// Runs after initComponents and registers this dialog as the model's observer, so
		// responses reach the response dialog.
		initialize();
	}

	private void initialize()
	{
		this.model.addObserver(this);
		// Non-modal so that showing it does not hold up the handler, which goes on to start the
		// worker.
		this.serverResponseDialog.setModal(false);
	}

	private void initComponents()
	{

		this.jPanel1 = new JPanel();
		this.btnFullProductRefresh = new JButton();
		this.btnFullProductUpdate = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Product Upload");

		this.btnFullProductRefresh.setText("Full Product Refresh");
		this.btnFullProductRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFullProductRefreshActionPerformed(evt);
			}
		});
		this.jPanel1.add(this.btnFullProductRefresh);

		this.btnFullProductUpdate.setText("Full Product Update");
		this.btnFullProductUpdate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFullProductUpdateActionPerformed(evt);
			}
		});
		this.jPanel1.add(this.btnFullProductUpdate);

		// "Center" is the BorderLayout.CENTER constraint of the content pane.
		getContentPane().add(this.jPanel1, "Center");

		pack();
	}

	private void btnFullProductRefreshActionPerformed(ActionEvent evt)
	{
		this.serverResponseDialog.showMe(true);
		runThreadedFullProductRefresh();
		// The worker keeps running after this window is disposed, and its results go only to the
		// response dialog and serverResponse.
		dispose();
	}

	private void btnFullProductUpdateActionPerformed(ActionEvent evt)
	{
		this.serverResponseDialog.showMe(true);
		runThreadedFullProductUpdate();
		dispose();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ProductExportDialog dialog = new ProductExportDialog();
				dialog.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent e)
					{
						// When run standalone, closing the window ends the JVM.
						System.exit(0);
					}
				});
				dialog.showMe(false);
			}
		});
	}

	@Override
	public void update(Observable o, Object arg)
	{
		// The model notifies only with ServerResponseDTO values, so this cast holds for its
		// notifications.
		ServerResponseDTO responseDTO = (ServerResponseDTO) arg;
		this.serverResponseDialog.appendMessage(responseDTO);
	}

	public String getResponse()
	{
		return this.serverResponse;
	}


	private JButton btnFullProductRefresh;
	private JButton btnFullProductUpdate;
	private JPanel jPanel1;

	private void runThreadedFullProductRefresh()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// When a configuration check fails, this call returns the error text instead
					// of throwing.
					serverResponse = model.runFullProductRefresh();
				}
				catch (RuntimeException ex)
				{
					// a refused or unreachable web shop is shown in the status dialog
					serverResponseDialog.appendMessage(ex.getMessage());
				}
			}
		};
		t.start();
	}

	private void runThreadedFullProductUpdate()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					serverResponse = model.runFullProductUpdate();
				}
				catch (RuntimeException ex)
				{
					// a refused or unreachable web shop is shown in the status dialog
					serverResponseDialog.appendMessage(ex.getMessage());
				}
			}
		};
		t.start();
	}
}
