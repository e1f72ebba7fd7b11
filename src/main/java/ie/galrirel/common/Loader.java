package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * Opens a screen from its class: the frame comes from the class's static newIFrame method (which
 * brings forward a frame already open) or, when there is none, from its public no-argument
 * constructor, and is then shown on the desktop.
 */
public class Loader
{
	private static final Logger logger = Logger.getLogger(Loader.class);

	private Loader()
	{
	}

	/** Opens the frame of the class (newIFrame() or a new instance) and shows it. */
	public static JInternalFrame load(Class<? extends JInternalFrame> frameClass)
	{
		// A static newIFrame() is preferred over the constructor, so it can return a frame that is
		// already open.
		JInternalFrame frame = (JInternalFrame) create(frameClass, new Class<?>[0], new Object[0]);
		show(frame);
		return frame;
	}

	/**
	 * Opens the frame of the class for a new object of the second class (a new blank document):
	 * newIFrame(object), or a constructor taking it, and shows it.
	 */
	public static JInternalFrame load(Class<? extends JInternalFrame> frameClass, Class<?> objectClass)
	{
		// The object is made by the same rules as the frame: a static newIFrame() on its class if
		// there is one, else its no-argument constructor.
		Object object = create(objectClass, new Class<?>[0], new Object[0]);
		// Reflection matches parameter types exactly, so the factory or constructor must be
		// declared with objectClass itself, not with a supertype.
		JInternalFrame frame = (JInternalFrame) create(frameClass, new Class<?>[] { objectClass },
				new Object[] { object });
		show(frame);
		return frame;
	}

	/** A DCSInternalFrame shows itself; another internal frame is added to the desktop and selected. */
	private static void show(JInternalFrame frame)
	{
		if (frame instanceof DCSInternalFrame)
		{
			((DCSInternalFrame) frame).showMe(false);
			return;
		}
		JDesktopPane desktop = HelperSwing.getDesktop();
		// A frame already on the desktop, for example one brought forward by newIFrame, is neither
		// added again nor recentred.
		if (desktop != null && frame.getParent() != desktop)
		{
			// A width of 0 means the frame was never sized. Packing first gives centring a real
			// size.
			if (frame.getWidth() == 0)
				frame.pack();
			desktop.add(frame);
			HelperSwing.centreMe(desktop, frame);
		}
		frame.setVisible(true);
		try
		{
			// Selection can be vetoed; the frame is then left visible but unselected.
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// stays unselected
		}
	}

	private static Object create(Class<?> cls, Class<?>[] types, Object[] args)
	{
		try
		{
			Method factory = null;
			try
			{
				factory = cls.getMethod("newIFrame", types);
			}
			catch (NoSuchMethodException e)
			{
				// no factory: use a constructor
			}
			// A non-static newIFrame is ignored and the constructor is used instead.
			if (factory != null && Modifier.isStatic(factory.getModifiers()))
				return factory.invoke(null, args);
			return cls.getConstructor(types).newInstance(args);
		}
		catch (InvocationTargetException e)
		{
			// Exceptions thrown inside the factory or constructor reach the caller unwrapped when
			// unchecked. This catch must stay before ReflectiveOperationException, which includes
			// it.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new IllegalStateException("Cannot open " + cls.getName(), cause);
		}
		catch (ReflectiveOperationException e)
		{
			// Covers a missing constructor, an inaccessible one, or a class that cannot be
			// instantiated.
			logger.error("Cannot open " + cls.getName(), e);
			throw new IllegalStateException("Cannot open " + cls.getName(), e);
		}
	}
}
