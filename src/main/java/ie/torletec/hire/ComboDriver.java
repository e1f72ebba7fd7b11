package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSComboBoxModel;

import javax.swing.JComboBox;

public class ComboDriver extends JComboBox
{

	private DCSComboBoxModel model = null;
	
	
	public ComboDriver()
	{
		
		setEnabled( false );	  
		// The fixed prototype string sets the display width without measuring every model entry.
		setPrototypeDisplayValue( new String( "kskdjsdkdjksjdkjskjdsjdkjskdjks" ) );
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
		// Starts with nothing selected, so getDriver returns null until the user picks.
		setSelectedIndex(-1);
	}

	/**
	* Reloads the model and replaces it in the ComboBox
	*/
	public void loadModel()
	{
		useModel( Driver.getCBM() );
	}
	
	/**
	* Returns the selected Driver
	*/
	public Driver getDriver()
	{
		if ( model == null || getSelectedIndex() == -1 )
			return null;
		return (Driver)model.getSelectedShadow();
	}

  	/**
  	 *	Sets the DCSComboBoxModel's SelectedItem to the Driver
  	 *@param  aDriver  The new driver value
  	 */
  	public final void setDriver( Driver aDriver )
  	{
  		// Throws if no model was ever loaded.
  		model.setSelectedViaShadow(aDriver);
  	}

  	/**
  	 *	Sets the DCSComboBoxModel's SelectedItem to the Driver
  	 *@param  cod  The nsuk of the new Driver
  	 */
  	public final void setDriver(Integer cod)
  	{
  		int count = model.getSize();
  		for(int i=0;i<count;i++)
  		{
  			Driver driver = (Driver)model.getShadowElementAt(i);
  			// Unboxes cod, so a null argument throws; if no Driver has that nsuk the selection is
  			// left unchanged.
  			if ( cod.intValue() == driver.getNsuk() )
  			{
  				model.setSelectedViaShadow(driver);
  				break;
  			}
  		}
  	}

  	public final void insertNullDriver()
  	{
  		// Puts an empty entry with a null shadow at the top so the user can choose no driver.
  		model.insertElementAt("",null,0); 
  	} 

}
