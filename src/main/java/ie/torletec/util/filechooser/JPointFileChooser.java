package ie.torletec.util.filechooser;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

/**
 * Custom JFileChooser that remembers the last used location per parent frame
 */
public class JPointFileChooser extends JFileChooser{ 
    
    /**
     * Set only by showDialog, so getLastDirectory and setLastDirectory fail with a null node if
     * called before the first dialog is shown.
     */
    private Preferences prefs;
    
    public JPointFileChooser(){
        super();
    }

    @Override
    public int showDialog(Component parent, String approveButton) {
        // The preference node must be chosen before reading the last directory, since the
        // directory is stored per parent class.
        setFrameNodePrefs(parent);
        File file = new File(getLastDirectory());
        setCurrentDirectory(file);
        return super.showDialog(parent, approveButton);
    }
    
    @Override
    public File getSelectedFile(){
        // Saves the chosen path each time the selection is read, so the next dialog for the same
        // parent class opens there.
        File selectedFile = super.getSelectedFile();
        if (selectedFile != null){
             setLastDirectory(selectedFile.getAbsolutePath());
        }
        
        return selectedFile;
    }
    
    /**
     * Fetch last directory from the preference node
     * @return 
     */
    public String getLastDirectory(){
        // Falls back to "." (the working directory) when nothing has been stored yet.
        return prefs.get(LAST_DIRECTORY_KEY, ".");
    }
    
    /**
     * Store last directory in the preference node
     * @param lastDirectory
     */
    public void  setLastDirectory(String lastDirectory){
           prefs.put(LAST_DIRECTORY_KEY, lastDirectory); 
    }
    
    /**
     * Each Parent Frame will have its own preference node
     * @param parent 
     */
    private void setFrameNodePrefs(Component parent){
        String parentFrame = getParentFrame(parent);
        prefs = Preferences.userNodeForPackage(getClass()).node(parentFrame);
    }
    
    private String getParentFrame(Component parent){
        // The node is named after the parent's class, so all windows of one class share a
        // remembered directory; a null parent throws here.
        return parent.getClass().getName();
    }
    
    private final String LAST_DIRECTORY_KEY = "lastDirectory";
    
}
