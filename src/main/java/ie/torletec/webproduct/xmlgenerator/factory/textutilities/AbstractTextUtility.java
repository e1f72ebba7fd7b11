/*
 * Base for text conversions whose constructor runs performConversion at once, before subclass
 * field initializers, leaving the result in convertedText.
 */
package ie.torletec.webproduct.xmlgenerator.factory.textutilities;

public abstract class AbstractTextUtility
{
	protected String originalText = "";
	protected StringBuilder convertedText = new StringBuilder();
	
	public AbstractTextUtility( String originalText )
	{
		this.originalText = originalText;
		performConversion();
	}

	abstract void performConversion();

	public StringBuilder getConvertedText()
	{
		return convertedText;
	}
}
