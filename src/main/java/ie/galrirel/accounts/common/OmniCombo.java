/*
 * A Swing combo box that fills itself with business objects and shows each one as the trimmed
 * values of chosen columns, joined by spaces. One of the init methods stores the class, column
 * names, comparator and include-all flag, then builds the model. The items come from a supplied
 * list or, failing that, from the class's static getET table through reflection; they are
 * optionally sorted and optionally headed by a null entry. The inner renderer labels that null
 * entry with nullText and other items through render, and setSelectedItem also accepts an item
 * whose rendered text is equal.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.WrappedException;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class OmniCombo<T> extends JComboBox {

	/**
	 * Class whose static getET method supplies the items when no list is set; the renderer also
	 * compares each item's class against it.
	 */
	protected Class clas;
	/**
	 * Column names read from each row by render, in this order; the init methods require it to be
	 * non-null.
	 */
	protected String[] cols;
	protected Comparator comparator;
	protected boolean includeAll = false;
	protected String nullText = "All";
	/**
	 * Items supplied by the caller; while this is null, getList queries the table again on every
	 * call.
	 */
	protected List list = null;
	
	public OmniCombo(){
		
	}

	protected void finalize()throws Throwable{
		super.finalize();
		
		cols = null;
		clas = null;
		comparator = null;
		nullText = null;
		list = null;
		System.out.println("fin combo");
	}
	/**
	 * A null class or null columns throw before any field is set, so a failed call leaves the
	 * earlier settings in place.
	 */
	public void init(Class clas, String[] cols, Comparator comparator, boolean includeAll){
		if((clas != null) && (cols != null)){
			this.includeAll = includeAll;
			this.clas = clas;
			this.cols = cols;

			this.comparator = comparator;
			init();	
		}
		else{
			throw new RuntimeException("Please specify a Class and columns to render!");
		}
	}
	
	/**
	 * Same checks as init, but the model is built through initExcludeNullDescr.
	 */
	public void initExcludeNullDescr(Class clas, String[] cols, Comparator comparator, boolean includeAll){
		if((clas != null) && (cols != null)){
			this.includeAll = includeAll;
			this.clas = clas;
			this.cols = cols;

			this.comparator = comparator;
			initExcludeNullDescr();
		}
		else{
			throw new RuntimeException("Please specify a Class and columns to render!");
		}
	
	}
	/**
	 * The list is checked only after the class and columns, and is kept so that getList returns it
	 * instead of querying the table.
	 */
	public void init(Class clas, String[] cols, Comparator comparator, boolean includeAll, List aList){
		if((clas != null) && (cols != null)){
			
			if(aList == null){
				throw new RuntimeException("List cannot be null");
			}
			
			this.includeAll = includeAll;
			this.clas = clas;
			this.cols = cols;
			
			this.list = aList;
			
			this.comparator = comparator;
			init();	
		}
		else{
			throw new RuntimeException("Please specify a Class and columns to render!");
		}
	}
	
	/**
	 * When a list was supplied, sorting and the null header are applied to that same list object,
	 * so each further call with includeAll set puts one more null at its front.
	 */
	public void init(){
		setRenderer(new Renderer());
		
		List list = getList();
		
		if(comparator != null){
			Collections.sort(list, comparator);
		}
		
		if(includeAll){
			list.add(0, null);
		}
		
		// The model receives an array copy, so later changes to the list do not appear in the
		// combo.
		setModel(new DefaultComboBoxModel(list.toArray()));
	}

	public void initExcludeNullDescr(){
		setRenderer(new Renderer());
		
		List list = getList();
		ListIterator listex = list.listIterator();
		while (listex.hasNext()){
			// Each item is cast to Depot, and any item whose description trims to empty is removed
			// from the list itself.
			Depot dep = (Depot)listex.next();
			if (dep.getDescr().trim().isEmpty()) listex.remove();
		}
		
		if(comparator != null){
			// Any failure while sorting is caught, and the list keeps its previous order.
			try{
				Collections.sort(list, comparator);
			}
			catch(Throwable e){
				
			}
		}
		
		if(includeAll){
			list.add(0, null);
		}
		
		setModel(new DefaultComboBoxModel(list.toArray()));
	}
	
	/**
	 * Replacing the list rebuilds the model at once, using the current class, columns, comparator
	 * and flag.
	 */
	public void setList(List aList){
		if(aList == null){
			throw new RuntimeException("List cannot be null");
		}
		this.list = aList;
		//after setting the List initialise Combo
		init();
	}
	
	public List getList(){
		if(this.list == null){
			
			try{
				// The instance is created only to reach its class; getET is then invoked with a
				// null receiver, which works only for a static method.
				Object object = (BusinessObject)clas.newInstance();
			    Method getET = object.getClass().getMethod("getET", (Class[])null);
			    EntityTable et = (EntityTable)getET.invoke(null, (Object[])null);
			    return et.listAll();
			}
			catch(InstantiationException exc){
				throw new WrappedException(exc);
			}
			catch(IllegalAccessException ill){
				throw new WrappedException(ill);
			}
			catch(NoSuchMethodException noM){
				throw new WrappedException(noM);
			}
			catch(InvocationTargetException inv){
				throw new WrappedException(inv);
			}
		}
		else{
			return this.list;
		}
	}

	/**
	 * Unchecked cast; the null header entry comes back as null.
	 */
	public T getSelectedItem(){
		return (T)super.getSelectedItem();
	}
	
	public Class getClas() {
		return clas;
	}

	public void setClas(Class clas) {
		this.clas = clas;
	}

	public void setCols(String[] cols) {
		this.cols = cols;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}

	/**
	 * Builds the label from the columns in order. A BusinessObject adds each non-null value,
	 * trimmed and followed by a space, and a String is added once per column; the final trim drops
	 * the last space. For columns cod and descr holding 12 and " Main ", the result is "12 Main".
	 * Any other type gives an empty string.
	 */
	protected String render(Object object){
		
		BusinessObject bo;
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < cols.length; i++) {
			if(object instanceof BusinessObject){
				bo = (BusinessObject)object;
				Object o = bo.getRow().getColumnValue(cols[i]);
				if(o != null){
					buffer.append(o.toString().trim() + " ");	
				}
				
			}
			else if(object instanceof String){
				buffer.append(object.toString().trim() + " ");
			}
		}
		
		return buffer.toString().trim();
	}
	
	public void setNullText(String text) {
		this.nullText = text;
	}
	
	public String getNullText() {
		return nullText;
	}
	
	public class Renderer extends DefaultListCellRenderer {
		public Renderer(){
	
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// The null header that includeAll adds is shown as nullText.
			if(value == null){
				setText(OmniCombo.this.getNullText());
			}
			else{
				// Only values whose class is clas or a supertype of it are rendered; any other
				// value keeps the default toString text.
				if(value.getClass().isAssignableFrom(OmniCombo.this.getClas())){
					setText(OmniCombo.this.render(value));
				}
			}

			return this;
		}
	}
	
	/**
	 * Plain selection never calls the not-found hook.
	 */
	public void setSelectedItem(Object anObject) {
		setSelectedItem(anObject,false);
	}
	
	
	/**
	 * Follows JComboBox selection, but when cols is set it also accepts an element whose rendered
	 * label equals that of the requested object, and selects that element from the model. For a
	 * non-editable combo, a value with no match leaves the selection unchanged and fires no action
	 * event; with addIfNotFound set, the value is passed to handleIfElementNotInCombo.
	 */
	public void setSelectedItem(Object anObject,boolean addIfNotFound) {
        Object oldSelection = selectedItemReminder;
        Object objectToSelect = anObject;
        if (oldSelection == null || !oldSelection.equals(anObject)) {

            if (anObject != null && !isEditable()) {
                // For non editable combo boxes, an invalid selection
                // will be rejected.
                boolean found = false;
                for (int i = 0; i < dataModel.getSize(); i++) {
                    Object element = dataModel.getElementAt(i);
                    if (anObject.equals(element)) {
                        found = true;
                        objectToSelect = element;
                        break;
                    }
                    else if(cols != null){
                        
                    	if (element != null && render(anObject).equals(render(element))){
                        	found = true;
                        	objectToSelect = element;
                        	break;
                        }	
                    	
                    }
                }
                
                if (!found) {
                	
                	if(addIfNotFound) handleIfElementNotInCombo(anObject);
                    return;
                }
            }
            dataModel.setSelectedItem(objectToSelect);
            // selectedItemChanged runs only if the model's selection differs by identity from the
            // remembered one.
            if (selectedItemReminder != dataModel.getSelectedItem()) {
                selectedItemChanged();
            }
        }
        // An action event is fired even when the requested object equals the current selection.
        fireActionEvent();
    }
	
	/**
	 * Empty hook for subclasses to handle a value that setSelectedItem did not find.
	 */
	public void handleIfElementNotInCombo(Object object) {
		
	}
	
}
