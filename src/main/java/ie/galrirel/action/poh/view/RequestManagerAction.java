/*
 * Shows the configured request manager page in a browser frame on the desktop. The work is queued
 * with SwingUtilities.invokeLater, so it runs on the event dispatch thread. There the setting is
 * read and printed, and the page is loaded only if the setting has a value.
 */
package ie.galrirel.action.poh.view;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.action.BaseAction;
import ie.torletec.javafx.SimpleSwingBrowser;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RequestManagerAction extends BaseAction {

	public void doAction(ActionEvent e) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				Configuration configuration = Configuration.retrieve();
				String requestManagerURL = configuration.getValue("RequestManagerURL");
				System.out.println("RequestManagerURL = " + requestManagerURL);
				
				// A null or empty RequestManagerURL ends the action silently, before any browser
				// frame is made.
				if (requestManagerURL == null || requestManagerURL.isEmpty()) {
					return;
				}
				
		        SimpleSwingBrowser browser = new SimpleSwingBrowser();
		        HelperSwing.getDesktop().add(browser);
		        HelperSwing.centreMe(HelperSwing.getDesktop(), browser);
		        browser.setVisible(true);	
		        browser.loadURL(requestManagerURL);
			}
		});
	}

}
