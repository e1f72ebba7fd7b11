/*
 * Splits a category label into its leading run of digits, kept in order, and the remaining text,
 * kept in convertedText. For example, "1234Wood 12 & Machinery" gives order 1234 and text "Wood 12
 * & Machinery". Digits found later in the label stay in the text.
 */
package ie.torletec.webproduct.xmlgenerator.factory.textutilities;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenerateCategoryTextAndOrder extends AbstractTextUtility
{
	/**
	 * These fields have no initializers because performConversion sets them during the superclass
	 * constructor, and an initializer would run afterwards and replace them.
	 */
	LinkedList<String> numbers;
	LinkedList<String> characters;
	StringBuilder order;
	
	public GenerateCategoryTextAndOrder( String originalText )
	{
		super( originalText );
	}
	
	void performConversion()
	{
		initializeValues();
		stripPatternsFromString();
		buildStrings();
	}
	
	private void initializeValues()
	{
		numbers = new LinkedList<String>();
		characters = new LinkedList<String>();
		order = new StringBuilder();
	}
	
	public StringBuilder getOrder()
	{
		return order;
	}

	private void stripPatternsFromString()
	{
		// Without multiline mode, ^ matches only at the start, so numbers holds at most one entry.
		// A label with no leading digits leaves order empty and the text whole.
		stripPatternFromString( "^\\d+", originalText, numbers );
		stripNumbersFromFrontOfText();
	}
	
	private void stripPatternFromString( String pattern, String text, LinkedList<String> linkedList )
	{
		Pattern p = Pattern.compile( pattern );
		// The matcher always reads originalText, not the text argument.
		Matcher m = p.matcher( originalText );
		
		while( m.find() )
			linkedList.add( m.group() );
	}

	private void stripNumbersFromFrontOfText()
	{
		int lengthOfNumbersAtStartOfString = lengthOfNumberText();
		convertedText = new StringBuilder( originalText.substring( lengthOfNumbersAtStartOfString ) );
	}
	
	private int lengthOfNumberText()
	{
		if( numbers.size() > 0 )
			return numbers.get( 0 ).length();
		return 0;
	}
	
	private void buildStrings()
	{
		buildString(order, numbers);
		// characters is never filled, so this appends nothing to the text.
		buildString(convertedText, characters);
	}
	
	private void buildString( StringBuilder buildString, LinkedList<String> linkedList )
	{
		for( String str : linkedList )
			buildString.append(str);
	}
	
	public static void main(String[] args) 
	{
		GenerateCategoryTextAndOrder generate = new GenerateCategoryTextAndOrder("1234Wood 12 & Machinery");
		System.out.println(" originalText = " + generate.originalText);
		System.out.println(" convertedText = " + generate.getConvertedText());
		System.out.println(" order = " + generate.getOrder());
	}
}
