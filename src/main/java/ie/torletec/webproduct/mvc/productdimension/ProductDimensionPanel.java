/*
 * Swing form that shows and edits the length, width, height and weight of one product type.
 * setProductType passes the type to a ProductDimensionModel, which loads the record and calls back
 * update. update keeps a reference to the model's record and copies its four values into the
 * fields. When a field or the panel loses focus, or Enter is pressed in the weight field, all four
 * field texts are parsed into that same record and the model saves it. Saving depends on update
 * having run, since dimensionDao is null until then.
 */
package ie.torletec.webproduct.mvc.productdimension;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeDimensionDAO;

import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class ProductDimensionPanel extends JPanel implements Observer {
    
    private ProductType productType;
    private ProductDimensionModel model = new ProductDimensionModel();
    /**
     * Same instance the model holds, so values set here are the ones the model's save writes; only
     * update assigns it.
     */
    private ProductTypeDimensionDAO dimensionDao;

    private JFormattedTextField ftxtHeight;
    private JFormattedTextField ftxtLength;
    private JFormattedTextField ftxtWeight;
    private JFormattedTextField ftxtWidth;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;

    public ProductDimensionPanel() {
        initComponents();
        init();
    }

    public ProductDimensionPanel(ProductType productType) {
        initComponents();
        init();
        // init must run before setProductType so this panel is already observing when the model
        // fires its first load.
        setProductType(productType);
    }

    /**
     * Both constructors call this, so the panel follows every product type change made through the
     * model.
     */
    private void init() {
        model.addObserver(this);
    }
    
    public void setProductType(ProductType productType) {
        this.productType = productType;
        model.setProductType(productType);
    }
    
    @SuppressWarnings("unchecked")    
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        // Each field displays through Helper.getFormatBigDecimal2(), but saving reads getText()
        // and parses it directly, so the shown text must be plain decimal for BigDecimal to accept
        // it.
        ftxtLength = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxtWidth = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxtHeight = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxtWeight = new FocusFormattedTextField(Helper.getFormatBigDecimal2());

        // Focus leaving the panel itself also saves, in addition to each field's own focus-lost
        // handler.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                formFocusLost(evt);
            }
        });

        jLabel1.setText("Length (M)");

        jLabel2.setText("Width(M)");

        jLabel3.setText("Height(M)");

        jLabel4.setText("Weight(Kg)");

        ftxtLength.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxtLengthFocusLost(evt);
            }
        });

        ftxtWidth.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxtWidthFocusLost(evt);
            }
        });

        ftxtHeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxtHeightFocusLost(evt);
            }
        });

        ftxtWeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxtWeightFocusLost(evt);
            }
        });
        // Only the weight field has key handling: Enter there saves and moves focus to the height
        // field, and typed keys do nothing.
        ftxtWeight.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                ftxtWeightKeyPressed(evt);
            }

            public void keyTyped(KeyEvent evt) {
                ftxtWeightKeyTyped(evt);
            }});

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels form the left column and fields a second column; each field prefers 62 pixels of
        // width and may stretch without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2))
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(ftxtWeight, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                    .addComponent(ftxtWidth, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                    .addComponent(ftxtLength, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                    .addComponent(ftxtHeight, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Rows run top to bottom as length, width, height and weight, each label aligned to its
        // field's baseline, with spare height left below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(ftxtLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(ftxtWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(ftxtHeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(ftxtWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }    

    
    /**
     * Leaving any one field saves all four values, not just the one that changed.
     */
    private void ftxtLengthFocusLost(FocusEvent evt) {
        
        handleSaveDimensionDetails();
    }

    private void ftxtWidthFocusLost(FocusEvent evt) {
        
        handleSaveDimensionDetails();
    }

    private void ftxtHeightFocusLost(FocusEvent evt) {
        
        handleSaveDimensionDetails();
    }

    private void ftxtWeightFocusLost(FocusEvent evt) {
        
        handleSaveDimensionDetails();
    }

    private void formFocusLost(FocusEvent evt) {
        handleSaveDimensionDetails();
    }

    private void ftxtWeightKeyPressed(KeyEvent evt) {
        
        // Only Enter acts: focus is sent to the height field and then all four values are saved.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            ftxtHeight.requestFocus();
            handleSaveDimensionDetails();
        }
    }

    private void ftxtWeightKeyTyped(KeyEvent evt) {
        
        
    }

    /**
     * The model calls this after each setProductType; the panel takes the model's record for that
     * product type and shows its values, replacing whatever the fields held.
     */
    public void update(Observable o, Object arg) {
        
        dimensionDao = model.getProductTypeDimensionDAO();
        getDimensionTextFields();
    }

    private void getDimensionTextFields() {
        // Values go in as objects through each field's formatter, while saving reads the text
        // back, so the two must agree for a value to round-trip.
        ftxtHeight.setValue(dimensionDao.getHeight());
        ftxtWidth.setValue(dimensionDao.getWidth());
        ftxtLength.setValue(dimensionDao.getLength());
        ftxtWeight.setValue(dimensionDao.getWeight());
    }

    
    /**
     * Launches the panel alone on the event dispatch thread, against a configured database
     * connection and one product type fetched by key.
     */
    public static void main(String[] args) {
        
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                setupTest();
                
                // The no-argument constructor already registers the observer, so setProductType
                // here triggers the load and the fill.
                ProductDimensionPanel panel = new ProductDimensionPanel();
                panel.setProductType(getTestProductType());
                JFrame frame = new JFrame("Display Product Dimensions ");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            }});
        
        
        
    }
    
    /**
     * Reads settings from config.ini and opens the named database connection before any product
     * type is fetched.
     */
    private static void setupTest() {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", 
                "informix", "DATABASE");

    }
    
    private static ProductType getTestProductType() {
        return ProductType.findbyPK(7516);
    }
    
    /**
     * Shared save path for every focus and Enter handler: copy the field texts into the record,
     * then have the model persist it.
     */
    private void handleSaveDimensionDetails() {
        setDimensionDaoFields();
        model.saveProductTypeDimensions();
    }

    /**
     * All four values are overwritten each time, so an empty or unparsable field stores zero
     * rather than keeping its old value.
     */
    private void setDimensionDaoFields() {
        dimensionDao.setHeight(getBigDecimalFromText(ftxtHeight.getText()));
        dimensionDao.setWidth(getBigDecimalFromText(ftxtWidth.getText()));
        dimensionDao.setLength(getBigDecimalFromText(ftxtLength.getText()));
        dimensionDao.setWeight(getBigDecimalFromText(ftxtWeight.getText()));
        System.out.println("weight value = " + (BigDecimal)ftxtWeight.getValue());
        System.out.println("weight text = " + ftxtWeight.getText());
    }

    /**
     * new BigDecimal accepts only plain decimal text: "2.50" gives 2.50, while "", "abc" or
     * "1,200.00" throw and leave BigDecimal.ZERO.
     */
    private BigDecimal getBigDecimalFromText(String text) {
        BigDecimal dec = BigDecimal.ZERO;
        try {
            dec = new BigDecimal(text);
        } catch (NumberFormatException nfEx) {
            // do nothing - return zero default
        }
        return dec;
    }
    
}
