package ie.galrirel.beans;

/**
 * An object that has a description to show, such as a product type, a plant description or a
 * document line. beanDescription shows it.
 */
public interface Describable
{
	/**
	 * May return null; BeanOneLineDescription shows null as an empty line.
	 */
	String getDescription();
}
