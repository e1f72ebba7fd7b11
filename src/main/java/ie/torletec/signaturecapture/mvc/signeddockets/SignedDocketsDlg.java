/*
 * Swing dialog that lists dockets from a SignedDocketsModel in a sortable table and passes view,
 * print and email requests for the selected row back to the model. The constructor builds the
 * components first and then stores the model, registers as its observer and installs the model's
 * table model, so init relies on initComponents having created the table. View, Print and Email
 * start disabled and are enabled by a single left click that leaves a row selected. A double left
 * click views a docket directly. Selected rows are converted from view order to model order before
 * they reach the model, because sorting may reorder the table.
 */
package ie.torletec.signaturecapture.mvc.signeddockets;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModel;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignedDocketsDlg extends DCSDialog implements Observer {

    private static final Log LOG = LogFactory.getLog(SignedDocketsDlg.class);
    
    // The Model
    private SignedDocketsModel model;
    // Variables declaration - do not modify
    private JButton btnDone;
    private JButton btnEmail;
    private JButton btnPrint;
    private JButton btnView;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JPanel pnlFilter;
    /**
     * Automatic row sorting can be on for this table, so a row's position on screen can differ
     * from its index in the model, and getSelectedModelRow handles that.
     */
    private JTable tblDockets;

    /**
     * Creates new form SignedDocketsDlg
     * @param theModel
     */
    public SignedDocketsDlg(SignedDocketsModel theModel) {
        // initComponents must run first, because init sets the table model on tblDockets and packs
        // the layout built here.
        initComponents();
        model = theModel;
        init();
    }

    private void init(){
        // Registers this dialog so that the model's observer notifications are delivered to
        // update.
        model.addObserver(this);
        // The size is fixed before pack, and because the dialog's own preferred size is set to 600
        // by 300, pack settles on that size rather than the layout's.
        setDimension();

        // The table shows whatever table model the model supplies, and the row indexes sent back
        // to the model refer to that table model.
        tblDockets.setModel(model.getBeanTableModel());
               
        pack();
    }

    
    private void setDimension(){
        // The same value is used as the size, the preferred size and the minimum size, so the user
        // can enlarge the dialog but not shrink it below 600 by 300.
        Dimension size = new Dimension(600, 300);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    private void initComponents() {

        pnlFilter = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblDockets = new JTable();
        jPanel3 = new JPanel();
        btnView = new JButton();
        btnPrint = new JButton();
        btnEmail = new JButton();
        jPanel1 = new JPanel();
        btnDone = new JButton();

        // Closing the window from its frame disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFilter.setLayout(new BorderLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder("Dockets"));

        // The inherited rootPaneCheckingEnabled flag supplies the on or off value for automatic
        // sorting, so whatever it holds at this point decides whether clicking a header sorts the
        // rows.
        tblDockets.setAutoCreateRowSorter(rootPaneCheckingEnabled);
        // Button enabling follows mouse clicks only, so a selection changed from the keyboard does
        // not pass through this path.
        tblDockets.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDocketsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblDockets);

        // The icon is loaded from the classpath, and if the resource is missing, getResource
        // yields null and building the icon fails with an exception.
        btnView.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_view.png"))); // NOI18N
        btnView.setText("View");
        // View, Print and Email stay disabled until a single left click leaves a row selected.
        btnView.setEnabled(false);
        btnView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnViewActionPerformed(evt);
            }
        });

        btnPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/printer.png"))); // NOI18N
        btnPrint.setText("Print");
        btnPrint.setEnabled(false);
        // Print's own sizes are pinned at 79 by 25, but the horizontal group below overrides the
        // maximum, so only its height stays fixed.
        btnPrint.setMaximumSize(new java.awt.Dimension(79, 25));
        btnPrint.setMinimumSize(new java.awt.Dimension(79, 25));
        btnPrint.setPreferredSize(new java.awt.Dimension(79, 25));
        btnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });

        btnEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/mail.png"))); // NOI18N
        btnEmail.setText("Email");
        btnEmail.setEnabled(false);
        btnEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEmailActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // All three buttons share one leading column with an unbounded maximum, so each stretches
        // to the width of the widest button and the column reads as equal-width buttons.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnPrint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnEmail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the buttons stack View, Print, Email with related gaps. The trailing
        // container gap has no upper bound, so it takes any extra height and the buttons stay at
        // the top.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(btnView)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnPrint, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnEmail)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The scroll pane takes all spare width, with a preferred width of 605 and no maximum,
        // while the button column keeps its preferred width at the trailing edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Both children fill the panel's height, and the scroll pane prefers 239 pixels.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
        );

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        btnDone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png"))); // NOI18N
        btnDone.setText("Done");
        btnDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDoneActionPerformed(evt);
            }
        });
        // jPanel1 keeps JPanel's default FlowLayout, so Done sits centred in the bottom strip.
        jPanel1.add(btnDone);

        // The content pane stacks the filter panel, the dockets panel and the Done strip from top
        // to bottom. Only the dockets panel grows vertically, and no component is added to
        // pnlFilter here.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlFilter, GroupLayout.DEFAULT_SIZE, 722, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 722, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // This pack sizes the dialog to the layout, and init later applies the fixed dialog size
        // and packs again.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnDoneActionPerformed(ActionEvent evt) {                                        
        // dispose does not fire windowClosing, so the exit handler in main runs only when the
        // window is closed from its frame, not through Done.
        setVisible(false);
        dispose();
    }                                       

    private void tblDocketsMouseClicked(MouseEvent evt) {                                        
        
        // Only left-button clicks are handled; right and middle clicks are ignored.
        if(evt.getButton() == MouseEvent.BUTTON1){
            handleMouseClicked(evt.getClickCount());
        }
    }
    
    private void handleMouseClicked(int thClickCount){
        
        // A count of 1 refreshes the buttons, and any higher count views the docket. A double
        // click first delivers a count-1 event, so the buttons are already updated by the time the
        // view runs.
        if(thClickCount == 1){
            enableButtons();
        }
        else{
            handleViewDocket();
        }
    }
    
    private void enableButtons(){
        // getSelectedRow returns -1 when no row is selected, which disables all three buttons
        // together.
        boolean enabled = (tblDockets.getSelectedRow() >= 0);
        
        btnPrint.setEnabled(enabled);
        btnView.setEnabled(enabled);
        btnEmail.setEnabled(enabled);
    }

    private void btnViewActionPerformed(ActionEvent evt) {                                        
        handleViewDocket();
    }                                       

    private void btnPrintActionPerformed(ActionEvent evt) {                                         
        handlePrintDocket();
    }                                        

    private void btnEmailActionPerformed(ActionEvent evt) {                                         
        handleEmailDocket();
    }                                        
    
    private void handleViewDocket(){
        model.handleViewDocket(getSelectedModelRow());
    }
    
    private void handlePrintDocket(){
        model.handlePrintDocket(getSelectedModelRow());
    }
    
    private void handleEmailDocket(){
        model.handleEmailDocket(getSelectedModelRow());
    }
    
    private int getSelectedModelRow(){
        // Converts the selected view row to the model's index so that sorting does not pick the
        // wrong docket. For example, if sorting puts model row 4 at the top of the view, selecting
        // the top row passes 4.
        return tblDockets.convertRowIndexToModel(tblDockets.getSelectedRow());
    }

    @Override
    public void update(Observable o, Object arg) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Stand-alone launcher that creates the dialog on the event dispatch thread, where Swing
     * components are meant to be built.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                
                // setupTest runs first so that the configuration and the connection exist before
                // getSledgerTest and the model factory are called.
                setupTest();
                SignedDocketsModel model = SignedDocketsModelFactory.getSignedDocketsModel(getSledgerTest());
                
                SignedDocketsDlg dialog = new SignedDocketsDlg(model);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the window from its frame ends the whole JVM.
                        System.exit(0);
                    }
                });
                dialog.showMe(true);
            }
        });
    }
    
    private static void setupTest(){
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
        
        ApplicationProperties.reload();
    }
    
    private static Sledger getSledgerTest(){
        return Sledger.findbyPK(270203);
    }
    
}
