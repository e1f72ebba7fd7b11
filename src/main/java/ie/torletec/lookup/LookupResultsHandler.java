/*
 * Shows the results of a lookup and pushes the chosen one into a combo box. The constructor acts
 * at once: several results open a table frame, where a selection event sets the combo box and the
 * selected field; one result is set on the combo box directly; none shows a message.
 */
package ie.torletec.lookup;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.Messages;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.util.TableIFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JComboBox;

public class LookupResultsHandler<T extends BusinessObject> {

	private JComboBox component;
	private Collection<T> results;
	private LinkedMap columns;
	private String title;
	/**
	 * Column widths handed to the table frame along with the column map.
	 */
	private int[] widths;
	private T selected;
	
	public LookupResultsHandler(JComboBox component, Collection<T> results, String title, LinkedMap columns, int[] widths) {
		super();
		this.component = component;
		this.results = results;
		this.columns = columns;
		this.title = title;	
		this.widths = widths;
		
		if(results.size() > 1) {
			display();
		} else if (results.size() == 1) {
			// This path does not set selected, so getSelected returns null after a single-result
			// lookup.
			setObject(results.iterator().next());
		} else {
			Messages.info("No results found!");
		}
	}
	
	public void display() {
		TableIFrame frame = new TableIFrame(title, new BeanTableModel(results, columns), widths);
		// The frame reports a pick through a "selection" property change, whose new value is the
		// chosen bean.
		frame.addPropertyChangeListener("selection", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent event) {

				T o = (T)event.getNewValue();

				setObject(o);
				selected = o;
			}
		});
		frame.showMe(false);
	}
	
	private void setObject(Object o) {
		component.setSelectedItem(o);
	}	
	
	/**
	 * Returns null until a row has been picked in the frame.
	 */
	public T getSelected() {
		return selected;
	}
}
