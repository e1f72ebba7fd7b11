package ie.galrirel.accounts.common;

import ie.galrirel.accounts.frmMain_1;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.util.prefs.Preferences;

/**
 * Applies the Alloy theme chosen on this workstation (user preference
 * "ie.galrirel.accounts.frmMain_1.theme": Default, Acid, Bedouin or Glass) to the main program's
 * look and feel. Nothing happens when the program runs another look and feel.
 */
public class SetOperatorTheme
{
	/**
	 * The key is built from the main class's name, so moving or renaming frmMain_1 changes it and
	 * choices stored earlier are no longer found.
	 */
	public static final String PREFERENCE = frmMain_1.class.getName() + ".theme";

	public SetOperatorTheme()
	{
		AlloyLookAndFeel alloy = frmMain_1.getAlloy();
		// With no Alloy look and feel in use, the stored choice is ignored.
		if (alloy == null)
			return;
		// "Default" when nothing has been stored yet.
		alloy.setTheme(themeFor(Preferences.userRoot().get(PREFERENCE, "Default")), true);
	}

	/**
	 * Stores the theme choice for the next start.
	 */
	public static void saveTheme(String name)
	{
		Preferences.userRoot().put(PREFERENCE, name);
	}

	private static AlloyTheme themeFor(String name)
	{
		// Matching ignores case; an unknown or misspelled name falls back to the default theme.
		if ("Acid".equalsIgnoreCase(name))
			return new AcidTheme();
		if ("Bedouin".equalsIgnoreCase(name))
			return new BedouinTheme();
		if ("Glass".equalsIgnoreCase(name))
			return new GlassTheme();
		return new DefaultAlloyTheme();
	}
}
