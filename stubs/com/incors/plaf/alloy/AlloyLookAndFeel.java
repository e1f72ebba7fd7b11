/*
 * Stand-in for the Alloy look and feel (the Alloy library is not served by any registry): Swing's
 * Metal look and feel whose colours come from an AlloyTheme. setTheme installs the theme and, when
 * asked, repaints every open window in its colours.
 */
package com.incors.plaf.alloy;

import java.awt.Window;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel
{
	private static final Properties properties = new Properties();

	public AlloyLookAndFeel()
	{
		this(new DefaultAlloyTheme());
	}

	public AlloyLookAndFeel(AlloyTheme theme)
	{
		setCurrentTheme(theme);
	}

	/** Sets one of the look and feel's options, e.g. its licence details; kept for the caller. */
	public static void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}

	public static String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	public String getName()
	{
		return "Alloy";
	}

	/**
	 * Makes the theme current; with updateUI the look and feel is installed again and every open
	 * window is redrawn in the theme's colours.
	 */
	public void setTheme(AlloyTheme theme, boolean updateUI)
	{
		setCurrentTheme(theme);
		if (!updateUI)
			return;
		try
		{
			UIManager.setLookAndFeel(this);
		}
		catch (UnsupportedLookAndFeelException e)
		{
			throw new IllegalStateException(e);
		}
		for (Window window : Window.getWindows())
			SwingUtilities.updateComponentTreeUI(window);
	}
}
