/*
 * Search action with an Alt+S accelerator and S mnemonic; running it fires a "search" property
 * change from false to true, which listeners registered on this action react to.
 */
package ie.torletec.cheque.wizard.ui.action;

import ie.galrirel.common.Icons;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class Search extends AbstractAction
{
	public Search()
	{
		super( "Search", Icons.SEARCH_SMALL );

		this.putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.ALT_DOWN_MASK));	
		this.putValue( MNEMONIC_KEY, KeyEvent.VK_S );
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		this.firePropertyChange( "search", false, true );
	}
}
