package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JPointBean;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSSwingWorker;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;

/**
 *
 * @see ie.galrirel.JPointBean
 */
public abstract class BeanSearch extends javax.swing.JPanel implements JPointBean {

    
    /** Get the open dialog mode */
    public int getMode() {
		return mode;
	}
    
    /** Set the open dialog mode */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The currently selected business object. */
    protected BusinessObject thisObject = null;
    /** Holds value of property fulltxtsrch. */
    protected FullTextSearch fulltxtsrch = null;
    /** True if this object will handle focus lost events */
    protected boolean handlefocus = true;
    /** Contains an additional where clause */
    protected Map additionalClauses = new HashMap();
    protected int selectionMode = 0;
    protected int[] remove = new int[0];
    protected String[] removeColumns = new String[0];
    protected boolean fullsize = false;
    protected String componentName = "BEANSUPP_TXT"; // The name for this BeanSearch field
    protected boolean vetoable = false;
    protected Collection selectedItems = new Vector();
    protected List<ColumnOrderStruct> columnOrdering = new ArrayList<ColumnOrderStruct>();
    private int mode;
    
    public Object getSelectedItem(){
        return getObject();
    }
    
    public Collection getSelectedItems(){
        return selectedItems;        
    }
    
    /** Creates new form BeanSearch */
    public BeanSearch() {
    	init();
    }
    
    /** Creates new form BeanSearch */
    public BeanSearch(String name) {
    	// The name must be set before init, because initComponents copies it onto the text field.
    	componentName = name;
    	init();
    }
    
    public void init(){
        initComponents();
        // Replaces the GridBagLayout set in initComponents; the grid constraints are then no
        // longer used for placement.
        setLayout(new BeanSearchLayoutManager());        
    }
    
    public void setRemoveColumns(int[] remove) {
        this.remove = remove;
    }
    
    public void setRemoveColumns(String[] remove) {
    	this.removeColumns = remove;
    }
    
    public void setFullsize(boolean fullsize){
    	this.fullsize = fullsize;
    }
    
    public void setSelectionMode(int i){
        selectionMode = i;
    }
    
    /** Always use the combo box border from the UIManager */
    public void updateUI() {
        super.updateUI();
        // Uses the combo box border so the field looks like a combo box in every look and feel.
        // This is reapplied on each look-and-feel change.
        setBorder(UIManager.getBorder("ComboBox.border"));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        txtSearch = new javax.swing.JTextField();
        btnLookup = new SearchButton();

        setLayout(new java.awt.GridBagLayout());

        setMaximumSize(new java.awt.Dimension(1000, 24));
        setMinimumSize(new java.awt.Dimension(100, 24));
        setPreferredSize(new java.awt.Dimension(120, 24));
        txtSearch.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        txtSearch.setMargin(null);
        txtSearch.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        txtSearch.setMinimumSize(new java.awt.Dimension(100, 20));
        txtSearch.setName(componentName); // NOI18N
        txtSearch.setPreferredSize(new java.awt.Dimension(100, 20));
        txtSearch.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtSearchFocusLost(evt);
            }
        });
        txtSearch.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtSearchKeyPressed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtSearch, gridBagConstraints);

        btnLookup.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png"))); // NOI18N
        btnLookup.setFocusable(false);
        btnLookup.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnLookup.setMaximumSize(new java.awt.Dimension(17, 17));
        btnLookup.setMinimumSize(new java.awt.Dimension(17, 17));
        btnLookup.setName("BEANSUPP_BTN"); // NOI18N
        btnLookup.setPreferredSize(new java.awt.Dimension(17, 17));
        btnLookup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLookupActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        add(btnLookup, gridBagConstraints);

    }
    
    private void txtSearchFocusLost(java.awt.event.FocusEvent evt) {
        handleFocusLost();
    }
    
    private void btnLookupActionPerformed(java.awt.event.ActionEvent evt) {
    	// Unlike handleLoad, the lookup button keeps the text's case.
    	String text = StringUtils.stripEnd(txtSearch.getText(), null);
        // as we are ignoring the focus lost ensure we do not handle it .
        handlefocus = false;
        //Open the search dialog
        search(text, true);
        // reset focus handler
        handlefocus = true;
    }
     
    /* Show the search dialog without starting the search */
    protected void showSearchDialog(){
        handlefocus = false;
        // An empty search string opens the dialog with no initial search words.
        search("", true);
        handlefocus = true;
    }
    
    private void txtSearchKeyPressed(java.awt.event.KeyEvent evt) {
        // F9, F3 and Enter all start a lookup. With an empty field the object is cleared instead,
        // and the key is consumed either way so it goes no further.
        if (evt.getKeyCode() == KeyEvent.VK_F9 || evt.getKeyCode() == KeyEvent.VK_F3 || evt.getKeyCode() == KeyEvent.VK_ENTER){
            String text = txtSearch.getText();
            if (text.length() == 0){
                setObject((BusinessObject)null);
                evt.consume();
                return;
            }
            handleLoad(text);
            evt.consume();
            return;
        }
    }

    /**
     * Only one action listener is allowed; a second add throws until removeActionListener is
     * called.
     */
    public synchronized void addActionListener(ActionListener listener) throws java.util.TooManyListenersException {
        if (actionListener != null)
            throw new TooManyListenersException();
        actionListener = listener;
    }
    
    public synchronized void removeActionListener(ActionListener listener) {
        // Clears the listener no matter which listener is passed in.
        actionListener = null;
    }
    
    /**
     * Listeners are registered on both the panel and the text field, because the text field is the
     * component that actually gets focus. txtSearch is null when the superclass constructor
     * registers listeners, before initComponents runs.
     */
    public synchronized void addFocusListener(FocusListener listener){
        super.addFocusListener(listener);
        if (txtSearch != null)
            txtSearch.addFocusListener(listener);
    }
    
    public synchronized void removeFocusListener(FocusListener listener){
        super.removeFocusListener(listener);
        if (txtSearch != null)
            txtSearch.removeFocusListener(listener);
    }
    
    private void fireActionListenerActionPerformed(ActionEvent event) {
        if (actionListener == null)
            return;
        actionListener.actionPerformed(event);
    }
    
    private transient ActionListener actionListener = null;
    
    private void handleLoad(String text){
        // get the text to search for
    	String value = StringUtils.stripEnd(text, null).toUpperCase();
        boolean forceShow = false;
        // if the dialog is multi select must invoke the searchbean
        if (selectionMode == 2)
            forceShow = true;
        search(value, forceShow);
    }
    
    /** Invoke non - gui searching in it's own thread */
    private class Search extends DCSSwingWorker {
        private String value;
        private boolean forceShow;
        public Search(String value, boolean forceShow){this.value = value; this.forceShow = forceShow;}
        public Object nonGui(){
            search(value, forceShow);
            //no return
            return null;
        }
    }
    
    /** The value parameter will be used in the lookup
     * @param value the value to look for */
    protected void search(String value, boolean forceshow) {
        // as we are ignoring the focus lost ensure we do not handle it .
        try{
            // Focus-lost handling is switched off for the whole search, because opening the dialog
            // takes focus from the text field and would otherwise start a second lookup. The
            // finally block turns it back on even when the search throws or returns early.
            handlefocus = false;
            // try to load the value
            BusinessObject BO = null;
            // instance the search dialog.
            DialogSearch scrsearch;
            // DialogSearch is built with the column order only when one was set through
            // orderTableColumns; an empty list keeps the dialog's own default order.
            if(columnOrdering.isEmpty()){
                scrsearch = new DialogSearch();
            }else{
                scrsearch = new DialogSearch(columnOrdering);
            }

            scrsearch.setMode(this.getMode());
            if (fullsize)
                scrsearch.setFullSize(true);
            // set the columns to be removed
            scrsearch.setRemoveColumns(remove);
            scrsearch.setRemoveColumns(removeColumns);
            // ensure results can be multi selected
            scrsearch.setSelectionMode(selectionMode);
            // add the constraint model.
            scrsearch.setClauses(additionalClauses);
            // ensure the same full search model is used.
            scrsearch.setSearchModel(fulltxtsrch);
            
            // will set the "like" search terms.
            scrsearch.setInitialSearchWords(value);
            
            // add a listener       
            scrsearch.addPropertyChangeListener("selected_row", new PropertyChangeListener(){
                public void propertyChange(PropertyChangeEvent event){
                    firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
                }
            });
            // get the business object
            BO = scrsearch.getBO();
            // selectedItems is replaced by the dialog's list on every search, so a collection got
            // earlier from getSelectedItems is not updated by later searches.
            selectedItems = scrsearch.getBOList();
            // if searching for one show the dialog
            if(BO == null || (forceshow && selectedItems.size() > 1)){
                scrsearch.showMe();
                BO = scrsearch.getBO();  
            }
            // A cancelled or empty search leaves the current object and the text unchanged.
            if(BO == null)
                return;
            // set the new object
            setObject(BO);
        }
        finally{
        	// clean up
        	handlefocus = true;// allow focusLost event
        }
        return;
    }
    
    public class Show implements Runnable {
        private DialogSearch dlg;
        private BusinessObject object;
        
        public Show(DialogSearch dlg, BusinessObject object){this.dlg = dlg; this.object = object;}
        
        public void run(){
            dlg.showMe();
            object = dlg.getBO();
            if (object == null)
                return;
            setObject(object);
        }
    }
    /** Set the business object that this upcombo represents */
    public final void setObject(BusinessObject obj){
        BusinessObject old = thisObject;
        // An identity check, not equals: setting the same instance again fires no events and does
        // not move focus.
        if(thisObject == obj) return;// nothing to be done
        // set the field.
        if(obj == null){
            txtSearch.setText("");
        }else{
            txtSearch.setText(getDisplay(obj));
        }
        // thisObject is assigned before any event fires, so listeners that read getObject see the
        // new value.
        thisObject = obj;
        //Trigger a property change event.
        String name = getPropertyName();
        
        // In vetoable mode only a vetoable change is fired, with no "_dirty" event. On a veto the
        // old object is restored through setObjectNF, so no second round of events fires, and the
        // veto becomes an ApplicationException for the caller.
        if (isVetoable()){
            try{
                fireVetoableChange(name, old, thisObject);
            }catch (PropertyVetoException ex){
                setObjectNF((BusinessObject)ex.getPropertyChangeEvent().getOldValue());
                throw(new ApplicationException(ex.getMessage()));
            }
        }
        else{
            firePropertyChange(name, old, thisObject);
            // "_dirty" is always fired with a null old value, so it reaches listeners on every
            // change, even when they already saw TRUE.
            firePropertyChange("_dirty", null, Boolean.TRUE);    
        }        
        // Focus moves on only after a real object has been chosen; clearing the field leaves focus
        // where it is.
        if (thisObject != null){
            Component c = txtSearch.getNextFocusableComponent();
            if (c != null)
                c.requestFocus();
        }
    }
    
    /**
     * Same as setObject but fires no property or veto events. It is used to restore a vetoed value
     * without notifying anyone again.
     */
    public void setObjectNF(BusinessObject obj){
        BusinessObject old = thisObject;
        if(thisObject == obj) return;// nothing to be done
        // set the field.
        if(obj == null){
            txtSearch.setText("");
        }else{
            txtSearch.setText(getDisplay(obj));
        }
        thisObject = obj;
        if (thisObject != null){
            Component c = txtSearch.getNextFocusableComponent();
            if (c != null)
                c.requestFocus();
        }
    }
    
    
    public final BusinessObject getObject(){
        return thisObject;
    }
    
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        txtSearch.setEnabled(enabled);
        btnLookup.setEnabled(enabled);
    }    
    
    public void setEditable(boolean iValue){
        txtSearch.setEditable(iValue);
        // A read-only field also disables the lookup button, so the dialog cannot change the
        // value.
        btnLookup.setEnabled(iValue);
    }
    
    public boolean isEditable(){
        return txtSearch.isEditable();
    }
    
    /**
     * Reports the text field's state, not the panel's, which matches setEnabled as long as both
     * are changed together.
     */
    public boolean isEnabled(){
        return txtSearch.isEnabled();
    }
    
    // will request focus on the textfield object.
    public void requestFocus(){
        txtSearch.requestFocus();
    }
    
    public void setNextFocusableComponent(Component x){
        txtSearch.setNextFocusableComponent(x);
    }
    
// FOCUS LISTENERS
    private void handleFocusLost(){
        // Cleared while a search runs, so focus lost to the search dialog is ignored.
        if (!handlefocus)
            return;
        // get the text "searched for"
    	String txt = StringUtils.stripEnd(txtSearch.getText(), null);
        // if the field is has not been filled in, the current objects should be nulled.
        if(txt.length() == 0){
            // An empty field clears the object only when one is set, which avoids firing events
            // for a null-to-null change.
            if(thisObject != null) {//nulled by someone else, should nullify the object
                setObject((BusinessObject)null);
            }
            return;
        }
        if(thisObject != null){
            // if the object is the same then nothing to be done.
            String objdesc = getDisplay(thisObject);
            // The text still matches the current object's display, so the field was not edited and
            // no search is needed.
            if(txt.equals(objdesc)) {
                return;
            }
        }
        // search for the new object as Enter does
        handleLoad(txt);
        // thisObject can be null here, and getDisplay then receives null.
        txtSearch.setText(getDisplay(thisObject));// reset to previous value
        return;
    }
    
    // BEAN CONTROL OPERATIONS
    
    /** Setter for property fulltxtsrch.
     * @param fts New value of property fulltxtsrch.
     *
     */
    public void setFullTextSearch(FullTextSearch fts){
        fulltxtsrch = fts;
    }
    
    /** Getter for property fulltxtsrch.
     * @return Value of property fulltxtsrch.
     *
     */
    public FullTextSearch getFullTextSearch() {
        return fulltxtsrch;
    }
    
    /** Additional Clauses passed on to the search */
    public void setClauses(Map clauses){
        additionalClauses = clauses;
    }

    public Map getClauses(){
        return additionalClauses;
    }
    
    /** Define the BeanSearch LayoutManager */
    private class BeanSearchLayoutManager implements java.awt.LayoutManager{
        
        public void addLayoutComponent(String name, java.awt.Component comp) {
        }
        
        public void removeLayoutComponent(java.awt.Component comp) {
        }
        
        /**
         * Returns the panel's own fixed sizes from initComponents, so the child sizes never affect
         * the panel's size.
         */
        public java.awt.Dimension preferredLayoutSize(java.awt.Container parent) {
            BeanSearch cb = (BeanSearch)parent;
            return parent.getPreferredSize();
        }
        
        public java.awt.Dimension minimumLayoutSize(java.awt.Container parent) {
            BeanSearch cb = (BeanSearch)parent;
            return parent.getMinimumSize();
        }
        
        public void layoutContainer(java.awt.Container parent) {
            BeanSearch cb = (BeanSearch)parent;
            int width = cb.getWidth();
            int height = cb.getHeight();
            
            java.awt.Insets insets = BeanSearch.this.getInsets();
            // The button is square, sized to the inner height. For example, a height of 24 with
            // 2-pixel top and bottom insets gives a 20x20 button at the right edge.
            int buttonSize = height - (insets.top + insets.bottom);
            BeanSearch.this.btnLookup.setBounds(width - (insets.right + buttonSize), insets.top, buttonSize, buttonSize);
            Rectangle cvb = rectangleForCurrentValue();
            BeanSearch.this.txtSearch.setBounds(cvb);
        }
    }
    /** Required by BeanSearchLayoutManager */
    private java.awt.Rectangle rectangleForCurrentValue() {
        int width = getWidth();
        int height = getHeight();
        java.awt.Insets insets = getInsets();
        // The button's current width wins over the computed size. This method runs in
        // layoutContainer after the button bounds are set, so the text field takes exactly the
        // space left of the button.
        int buttonSize = height - (insets.top + insets.bottom);
        if(btnLookup != null){
            buttonSize = btnLookup.getWidth();
        }
        return new java.awt.Rectangle(insets.left, insets.top, width - (insets.left + insets.right + buttonSize), height - (insets.top + insets.bottom));
    }
    
    public abstract String getDisplay(BusinessObject obj);
    public abstract String getPropertyName();
    
    private class SearchButton extends javax.swing.JButton implements javax.swing.SwingConstants {
        
    }
    
    private javax.swing.JButton btnLookup;
    private javax.swing.JTextField txtSearch;

    
    
    public boolean isVetoable() {
        return vetoable;
    }
    
    
    
    public void setVetoable(boolean vetoable) {
        this.vetoable = vetoable;
    }

	public void orderTableColumns(List<ColumnOrderStruct> columns) {
		this.columnOrdering = columns;
	}
    
}
