package ie.torletec.cheque.wizard.ui.action;

import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.common.Icons;
import ie.torletec.util.table.action.TableAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.KeyStroke;

public class IncludeExclude extends TableAction {

	public IncludeExclude( JTable jt )
	{
		super( jt, KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.CTRL_DOWN_MASK).getKeyCode() );
		
		this.putValue( NAME, "Include / Exclude" );
		this.putValue( SMALL_ICON, Icons.ADD_SMALL );
		this.putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.CTRL_DOWN_MASK));	

	}

	public void action( Object bean )
	{
		PurchaseLedger pl = (PurchaseLedger)bean;
		// Read before the refresh; it is -1 when nothing was selected.
		int last = table.getSelectionModel().getMaxSelectionIndex();
		
		model.fireTableDataChanged();

		
		table.getSelectionModel().setSelectionInterval( last, last );
	}

}
