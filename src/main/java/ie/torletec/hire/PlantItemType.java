/*
 * Defines a closed set of three plant item kinds, each pairing a display description with a
 * one-letter code. The instances are created in static fields and collected into the unmodifiable
 * VALUES list in the order single, multiple, package. That list drives both the letter lookup and
 * the combo box model.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlantItemType 
{
	/**
	 * These must stay above the types array, because static fields initialise in text order and an
	 * array declared earlier would capture nulls.
	 */
	public static final PlantItemType SINGLE = new PlantItemType("Single", "S");
	public static final PlantItemType MULTIPLE = new PlantItemType("Multiple", "M");
	public static final PlantItemType PACKAGE = new PlantItemType("Package", "P");
	//	-----------------------------------------------------------
	//	Static (to be initialised before members)
	
	private static final PlantItemType[] types = 
	{ SINGLE, MULTIPLE, PACKAGE };
	/**
	 * Callers cannot add or remove entries, and this order is the order the combo box shows.
	 */
	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(types));


	//	Members
	private String description;
	private String singleLetterRepresentation;

	/**
	 * The constructor is private, so the three constants are the only instances and can be
	 * compared by reference.
	 */
	private PlantItemType(String description, String singleLetterRepresentation)
	{
		this.description = description;
		this.singleLetterRepresentation = singleLetterRepresentation;
	}
	
	public String getDescription()
	{
		return description;
	}
	public String getSingleLetterRepresentation()
	{
		return this.singleLetterRepresentation;
	}
	
	
	public static PlantItemType findBySingleLetterRepresentation(String singleLetterRepresentation)
	{
		for(Iterator iter = VALUES.iterator(); iter.hasNext();)
		{
			PlantItemType item = (PlantItemType)iter.next();
			// The match is exact and case-sensitive, and a null argument throws
			// NullPointerException here. Example: "M" returns MULTIPLE.
			if(singleLetterRepresentation.equals(item.getSingleLetterRepresentation()))
			{
				return item;
			}
		}
		// Any code that matches none of them, such as "m" or "X", ends here.
		throw new IllegalArgumentException("Cannot locate PlantItemType : \"" + singleLetterRepresentation + "\"");
	}


	/**
	 * @return a combo box model holding all the item types
	 */
	public static DCSComboBoxModel comboBoxModel()
	{
		DCSComboBoxModel result = new DCSComboBoxModel();
		for(Iterator iter = PlantItemType.VALUES.iterator(); iter.hasNext();)
		{
			// Adds the type objects themselves, not their descriptions.
			result.addElement(iter.next());
		}
		return result;		
	}

}
