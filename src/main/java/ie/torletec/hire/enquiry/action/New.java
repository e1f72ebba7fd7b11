/*
 * Asks the frame to create a new bean by calling its nw method; it needs no selection, so it never
 * disables itself and does not listen for property changes.
 */
package ie.torletec.hire.enquiry.action;

import ie.galrirel.JData.BusinessObject;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class New<B extends BusinessObject> extends AbstractAction {

	private AbstractEnquiryIFrame frame;

	public New(AbstractEnquiryIFrame frame) {
		super("New...", new ImageIcon(New.class
				.getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.nw();
	}
}
