/*
 * Shows one image above a checkbox and keeps a single checked flag in step with the checkbox
 * selection and a border. A click on either the image label or the checkbox flips the flag through
 * setImageChecked, which also sets the checkbox and redraws the border. Subclasses that override
 * setImageChecked therefore change what a click does. The checkbox caption starts as the file name
 * taken from the image path, and the child components are exposed to subclasses so they can
 * relabel them.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import ie.torletec.webproduct.mvc.imagechooser.factory.ImageProxy;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ImageCheckBoxPanel extends JPanel implements ImagePanel
{
    /**
     * Path the panel was built from; used for the icon and the caption, and returned unchanged by
     * getImageURL.
     */
    private String imageURL;
    /**
     * Protected so subclasses can set the state directly, bypassing the checkbox and border
     * updates in setImageChecked.
     */
    protected boolean checked;
    private JCheckBox imageSelected;
    private JLabel jLabel1;
    
    /**
     * Leaves the flag false and the border unset; initComponents must run first because init
     * writes into the label and checkbox it creates.
     */
    public ImageCheckBoxPanel(String imageURL)
    {
        initComponents();
        this.imageURL = imageURL;
        init();
    }

    public ImageCheckBoxPanel(String imageURL, boolean checked)
    {
        initComponents();
        this.imageURL = imageURL;
        // Must follow initComponents since it selects the checkbox and sets the border; the call
        // is dynamic, so a subclass override would run here.
        setImageChecked(checked);
        init();
    }
    
    private void init()
    {
        jLabel1.setIcon(new ImageProxy(imageURL));
        // The caption is the last name in the path, so "pics/shoes/a.jpg" becomes "a.jpg".
        imageSelected.setText(getfilename());
    }
    
    /*
     * (non-Javadoc)
     * @see ie.torletec.webproduct.mvc.imagechooser.ImagePanel#setImageChecked(boolean)
     */
    @Override
    public void setImageChecked(boolean checked)
    {
        // Field, checkbox and border are set together here; code that writes the field directly
        // has to update the other two itself.
        this.checked = checked;
        imageSelected.setSelected(checked);
        setBorderForCheckedItem();
    }
    
    protected void setBorderForCheckedItem()
    {
        // Checked shows a 5-pixel blue line border; unchecked swaps it for an empty border.
        if (checked)
            this.setBorder(BorderFactory.createLineBorder(Color.BLUE, 5));
        else
            this.setBorder(BorderFactory.createEmptyBorder());
        repaint();
    }
    
    /*
     * (non-Javadoc)
     * @see ie.torletec.webproduct.mvc.imagechooser.ImagePanel#isImageChecked()
     */
    @Override
    public boolean isImageChecked()
    {
        return checked;
    }
    
    private ImageIcon resizedImageIcon()
    {
        Image img = new ImageIcon(imageURL).getImage();
        return new ImageIcon(img.getScaledInstance(150, 150, Image.SCALE_SMOOTH));
    }
    
    private String getfilename()
    {
        return new File(imageURL).getName();
    }
    
    /*
     * (non-Javadoc)
     * @see ie.torletec.webproduct.mvc.imagechooser.ImagePanel#getImageURL()
     */
    @Override
    public String getImageURL()
    {
        return imageURL;
    }

    private void initComponents()
    {

        jLabel1 = new JLabel();
        imageSelected = new JCheckBox();

        setLayout(new GridBagLayout());

        // A click anywhere on the image toggles the state the same way the checkbox does.
        jLabel1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabel1MouseClicked(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The default gridx and gridy are RELATIVE, so the label takes the first cell; the
        // checkbox is then placed explicitly at column 0, row 1, beneath it.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints);

        imageSelected.setText("jCheckBox1");
        imageSelected.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                imageSelectedActionPerformed(evt);
            }
        });
        imageSelected.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                imageSelectedPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(imageSelected, gridBagConstraints);
    }

    private void imageSelectedActionPerformed(ActionEvent evt)
    {
        // The checkbox has already flipped its own selection before this fires, and setting it
        // again from the new flag keeps both agreeing: unchecked, click, box shows selected,
        // setImageChecked(true) keeps it selected and draws the border.
        setImageChecked(!checked);
    }

    private void jLabel1MouseClicked(MouseEvent evt)
    {
        setImageChecked(!checked);
    }

    private void imageSelectedPropertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Demo frame that lays out panels for the same image in a flow layout, some built without a
     * flag and some explicitly unchecked or checked, to compare their borders.
     */
    public static void main(String[] args)
    {
        ImageCheckBoxPanel p = new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG");
        javax.swing.JFrame frame = new JFrame("Display multiple images from files.");
        frame.setLayout(new FlowLayout());
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG"));
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG",
                        false));
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG",
                        true));
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG",
                        false));
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG",
                        true));
        frame.getContentPane().add(new ImageCheckBoxPanel("C:/Users/sampleuser/Pictures/GT_Backwoods2.JPG"));
        frame.pack();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    protected JCheckBox getImageSelectedCheckBox()
    {
        return imageSelected;
    }

    protected JLabel getImageJLabel()
    {
        return jLabel1;
    }
    
    @Override
    public void setInitialImageChecked(boolean checked)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
