/*
 * Edits the frame's selected bean. It tracks the bean from the frame's "selection" property events
 * and stays enabled only while one is held; when performed, it hands that bean to the frame's edit
 * method.
 */
package ie.torletec.hire.enquiry.action;

import ie.galrirel.JData.BusinessObject;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class Edit<B extends BusinessObject> extends AbstractAction implements
		PropertyChangeListener {

	private B bean = null;

	private AbstractEnquiryIFrame frame;

	public Edit(AbstractEnquiryIFrame frame) {
		super("Edit", new ImageIcon(Edit.class
				.getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
		this.frame = frame;

		this.setEnabled(false);
	}

	/**
	 * The frame's double click calls this with a null event, which does no harm because the event
	 * is never read.
	 */
	public void actionPerformed(ActionEvent e) {
		if (bean != null)
			frame.edit(bean);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "selection") {
			bean = (B) evt.getNewValue();
		}

		this.setEnabled(bean != null);
	}
}
