/*
 * Dialog that lets a user pick image files for one product type, acting as view and controller
 * over an ImageChooserModel and redrawing whenever the model notifies. Choose Location opens the
 * model's directory chooser, Filter passes the filename text to the model, Save has the model
 * write the checked and unchecked images and then closes, and Cancel just closes. Each
 * notification reaches update, which shows the model's directory path and swaps in a freshly built
 * grid of image panels. The model is registered before it loads anything, so the first grid
 * appears with no user action.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ImageChooserDlg extends DCSDialog implements Observer
{

    /**
     * Stays null when the no-argument constructor is used, and that null is passed on to the
     * model.
     */
    private ProductType productType;
    private JFileChooser choose;
    private File directory;
    /**
     * Created during field initialisation, before either constructor body, so init can register
     * with it straight away.
     */
    private ImageChooserModel model = new ImageChooserModel();
    private JButton btnCancel;
    private JButton btnChooseLocation;
    private JButton btnFilter;
    private JButton btnSaveImages;
    private JPanel directoryChooserPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JLabel lblFilename;
    private JScrollPane scrollPane;
    private JTextField txtDirectoryPathDisplay;
    private JTextField txtFilenameFilter;
    
    public ImageChooserDlg()
    {
        initComponents();
        init();
    }

    public ImageChooserDlg(ProductType productType)
    {
        initComponents();
        this.productType = productType;
        init();
    }

    private void init()
    {
        // Registration must come before initialize, because initialize loads the default directory
        // and notifies at once; reversed, that first update would be missed and the scroll pane
        // would stay empty until the user chose a directory or filtered.
        model.addObserver(this);
        model.initialize(productType);
        pack();
    }
    
    private void initComponents()
    {
        scrollPane = new JScrollPane();
        directoryChooserPanel = new JPanel();
        jLabel1 = new JLabel();
        txtDirectoryPathDisplay = new JTextField();
        btnChooseLocation = new JButton();
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        btnSaveImages = new JButton();
        btnCancel = new JButton();
        jPanel3 = new JPanel();
        lblFilename = new JLabel();
        txtFilenameFilter = new JTextField();
        btnFilter = new JButton();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();

        // Closing from the title bar disposes the dialog without saving, the same as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(831, 483));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        directoryChooserPanel.setLayout(new BoxLayout(directoryChooserPanel, BoxLayout.LINE_AXIS));

        jLabel1.setText("Location of Images : ");
        directoryChooserPanel.add(jLabel1);

        // Read-only: the path is written only by update, from the model's canonical path.
        txtDirectoryPathDisplay.setEditable(false);
        txtDirectoryPathDisplay.setMinimumSize(new Dimension(180, 20));
        txtDirectoryPathDisplay.setPreferredSize(new Dimension(180, 20));
        txtDirectoryPathDisplay.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                txtDirectoryPathDisplayActionPerformed(evt);
            }
        });
        directoryChooserPanel.add(txtDirectoryPathDisplay);

        btnChooseLocation.setText("Choose Location");
        btnChooseLocation.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnChooseLocationActionPerformed(evt);
            }
        });
        directoryChooserPanel.add(btnChooseLocation);

        getContentPane().add(directoryChooserPanel, BorderLayout.PAGE_START);

        jPanel1.setLayout(new BorderLayout());

        btnSaveImages.setText("Save");
        btnSaveImages.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSaveImagesActionPerformed(evt);
            }
        });
        jPanel4.add(btnSaveImages);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel4.add(btnCancel);

        jPanel1.add(jPanel4, BorderLayout.PAGE_END);

        lblFilename.setText("Filename");
        jPanel3.add(lblFilename);

        txtFilenameFilter.setPreferredSize(new Dimension(200, 20));
        txtFilenameFilter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                txtFilenameFilterActionPerformed(evt);
            }
        });
        jPanel3.add(txtFilenameFilter);

        btnFilter.setText("Filter");
        btnFilter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFilterActionPerformed(evt);
            }
        });
        jPanel3.add(btnFilter);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jLabel2.setText("jLabel2");
        jPanel2.add(jLabel2);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    private void txtDirectoryPathDisplayActionPerformed(ActionEvent evt)
    {
    }

    private void btnChooseLocationActionPerformed(ActionEvent evt)
    {
        // The model shows the chooser itself and notifies only when the user approves, so
        // cancelling the chooser leaves the grid unchanged.
        model.chooseImageDirectory();
    }

    private void btnSaveImagesActionPerformed(ActionEvent evt)
    {
        // Writes every panel in the model's list, including any hidden by the filter; if writing
        // throws, dispose is not reached and the dialog stays open.
        model.associateImagesWithProductType();
        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    private void txtFilenameFilterActionPerformed(ActionEvent evt)
    {
        
    }

    private void btnFilterActionPerformed(ActionEvent evt)
    {
        // The text goes to the model as typed; the model keeps its existing panels, so checks made
        // before filtering are kept.
        model.filterByFilename(txtFilenameFilter.getText());
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Builds the dialog on the event dispatch thread after configuration and a database
        // connection are set up, which the product type lookup and the model's loading depend on.
        // Closing the window ends the process.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                setupTest();
                ImageChooserDlg dialog = new ImageChooserDlg(getTestProductType());
                dialog.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private static void setupTest()
    {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
    }
    
    private static ProductType getTestProductType()
    {
        return ProductType.findbyPK(7516);
    }

    /**
     * Runs on every model notification. After Filter, for example, the path is unchanged but the
     * grid is rebuilt from the full list with the new filter; pack then resizes to the new grid,
     * and the minimum size set earlier keeps the dialog from shrinking below it.
     */
    public void update(Observable o, Object arg)
    {
        txtDirectoryPathDisplay.setText(model.getDirectoryCanonicalPath());
        scrollPane.setViewportView(model.createGridOfImagesPanel());
        pack();
    }
}
