package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;

import javax.swing.JComboBox;

/**
* Utility for setting up a JComboBox linked to the Transport provider
*/

public class ComboTransport extends JComboBox
{

	private DCSComboBoxModel model = null;
	
	/**
	* Creates a new ComboTransport and loads the model
	*/
	public ComboTransport()
	{
	
		setEnabled( false );	  
		
		// Without a connection the box stays disabled and model stays null until loadModel is
		// called.
		if ( DBConnection.isConnected() )
		{
			loadModel();
		}
	}

    	private void useModel( DCSComboBoxModel m )
	{
	    	model = m;	   	    	
		setEnabled( true );	  
		setModel( model );
		// Starts with nothing selected, so getTransport returns null until the user picks.
		setSelectedIndex(-1);
	}

	/**
	* Reloads the model and replaces it in the ComboBox
	*/
	public void loadModel()
	{
		useModel( Transport.getCBM() );
	}
	
	/**
	* Returns the selected Transport
	*/
	public ProductType getTransport()
	{
		if ( model == null || getSelectedIndex() == -1 )
			return null;
		else
			return (ProductType)model.getSelectedShadow();
		
	}

  	/**
  	 *	Sets the DCSComboBoxModel's SelectedItem to the Transport
  	 *@param  aTranaport  The new transport value
  	 */
  	public final void setTransport( ProductType aTranaport )
  	{
  		// Throws if no model was ever loaded.
  		model.setSelectedViaShadow(aTranaport);
  	}
  
  	/**
  	 *	Sets the DCSComboBoxModel's SelectedItem to the Transport
  	 *@param  cod  The nsuk of the new transport
  	 */
  	public final void setTranaport(Integer cod)
  	{
  		int count = model.getSize();
  		for(int i=0;i<count;i++)
  		{
  			ProductType pt = (ProductType)model.getShadowElementAt(i);
  			// Unboxes cod, so a null argument throws; if no entry has that nsuk the selection is
  			// left unchanged.
  			if ( cod.intValue() == pt.getNsuk() )
  			{  				
  				model.setSelectedViaShadow(pt);
  				break;
  			}
  		}
  	}  	

}
