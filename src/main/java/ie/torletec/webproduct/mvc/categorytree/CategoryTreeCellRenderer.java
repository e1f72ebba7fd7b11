/*
 * Colours category tree cells by each node's association flag: flagged nodes get a green
 * background and a one-pixel black border, others white with no border. The same colour is set for
 * selected and unselected states, so selection never hides the marking.
 */
package ie.torletec.webproduct.mvc.categorytree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CategoryTreeCellRenderer extends DefaultTreeCellRenderer {

	Color associatedColor = Color.green;
	Color nonAssociatedColor = Color.white;
	
    public CategoryTreeCellRenderer() 
    {
		super();
    }

    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

        // Swing reuses this one component for every cell, so colours are reset on each call; a
        // value that is not a CategoryNode keeps whatever colours were last set.
        super.getTreeCellRendererComponent(
                        tree, value, sel,
                        expanded, leaf, row,
                        hasFocus);
       
      assignColorToNode(value);
         
        return this;
    }

	private void assignColorToNode(Object value) {
		if (!(value instanceof CategoryNode)) {
        	return;
        }
        if (isTheNodeIWantDifferentColor(value)) {
            setColor(associatedColor);
        } else {
    		setColor(nonAssociatedColor);
        }
	}

    private boolean isTheNodeIWantDifferentColor(Object value) {
		return ((CategoryNode) value).isNodeAssociatedWithProduct();
	}

	private void setColor(Color color) {
		setBackgroundNonSelectionColor(color);
	    setBackgroundSelectionColor(color);
	    setBorder(getBorder(color));
	}

    private Border getBorder(Color color) {
	    // The border follows from comparing against associatedColor, so changing that field
	    // changes which cells get the black border.
	    if(color.equals(associatedColor)) {
	    	return BorderFactory.createLineBorder(Color.black, 1);
	    }
	    return BorderFactory.createEmptyBorder();
	}

}
