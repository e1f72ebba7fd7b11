package ie.galrirel.common;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ie.galrirel.JData.HelperSwing;

/**
 * Base class of the programs' main windows: a frame whose content pane uses a GridBagLayout (the
 * subclasses add their desktop pane with GridBagConstraints), that sets up the log file, connects
 * to the database named by a config.ini section, records the program version and draws a
 * wallpaper image on the desktop.
 */
public class DcsFormMain extends JFrame
{
	private static final Logger logger = Logger.getLogger("JData");

	private static final String LOG_PATTERN = "%d{dd/MM/yyyy HH:mm:ss} %-5p [%t] %c - %m%n";

	/** Whether setupPage connects to the database; the programs that log in first turn it off. */
	private boolean connectToDatabase = true;

	private String version = "";

	private String releaseDate = "";

	private String setup = null;

	private JDesktopPane wallpaperDesktop = null;

	private JLabel wallpaper = null;

	private String wallpaperPath = null;

	public DcsFormMain()
	{
		super();
		getContentPane().setLayout(new GridBagLayout());
	}

	/**
	 * Installs the Alloy look and feel with its default theme and returns it, so the theme menus can
	 * change the theme later.
	 */
	public static AlloyLookAndFeel setupAlloy()
	{
		AlloyLookAndFeel alloy = new AlloyLookAndFeel(new DefaultAlloyTheme());
		try
		{
			UIManager.setLookAndFeel(alloy);
		}
		catch (UnsupportedLookAndFeelException e)
		{
			logger.warn("Alloy look and feel not installed", e);
		}
		return alloy;
	}

	public void setConnectToDatabase(boolean connect)
	{
		this.connectToDatabase = connect;
	}

	public boolean isConnectToDatabase()
	{
		return connectToDatabase;
	}

	/**
	 * Sends the "JData" log to the given file (its directory is created if missing; when the file
	 * cannot be opened the log stays where it was) and, unless turned off by
	 * setConnectToDatabase(false), connects to the database of the config.ini section setup.
	 */
	public void setupPage(String setup, String logFile)
	{
		this.setup = setup;
		setupLog(logFile);
		if (connectToDatabase)
		{
			Configuration.retrieve();
			DBConnection.newConnection(setup);
			logger.info("Connected to [" + setup + "]");
		}
	}

	private void setupLog(String logFile)
	{
		// With no log file name, logging is left as it was.
		if (logFile == null || logFile.trim().length() == 0)
			return;
		File file = new File(logFile);
		// The absolute form gives a bare name such as "app.log" a parent directory; the relative
		// form would have none.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		try
		{
			// Append mode keeps the lines of earlier runs.
			FileAppender appender = new FileAppender(new PatternLayout(LOG_PATTERN), file.getPath(), true);
			appender.setName("DcsFormMain");
			Logger jdata = Logger.getLogger("JData");
			// The previous appender of this name is dropped first, so calling setupPage again does
			// not write every line to two files.
			jdata.removeAppender("DcsFormMain");
			jdata.addAppender(appender);
		}
		catch (IOException e)
		{
			logger.warn("Cannot write log file " + logFile + ": " + e.getMessage());
		}
	}

	/** The config.ini section given to setupPage. */
	public String getSetup()
	{
		return setup;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}

	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	/** Writes the program's version and release date, and the Java runtime, to the log. */
	public void logVersionDetails(String version, String release)
	{
		logger.info("Program " + getClass().getName() + " version " + version + " released " + release);
		logger.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") on "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + ", user "
				+ System.getProperty("user.name"));
	}

	/**
	 * Draws the image file as wallpaper on the desktop, behind every internal frame, stretched to
	 * the desktop's size. A missing or unreadable file leaves the desktop plain.
	 */
	public void createWallpaper(String path, JDesktopPane desktop)
	{
		if (desktop == null)
			return;
		// The label is taken off the previous desktop, so a second call does not leave the old
		// image behind.
		if (wallpaper != null && wallpaperDesktop != null)
			wallpaperDesktop.remove(wallpaper);
		wallpaperDesktop = desktop;
		wallpaperPath = path;
		wallpaper = new JLabel();
		// The layer must be passed as an Integer object, because add(Component, int) would read
		// the number as an index rather than a layer. Integer.MIN_VALUE keeps the image below
		// every internal frame.
		desktop.add(wallpaper, Integer.valueOf(Integer.MIN_VALUE));
		desktop.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				paintWallpaper();
			}
		});
		paintWallpaper();
	}

	/**
	 * Changes the wallpaper to the image file; the desktop is the one given to createWallpaper,
	 * else the program's desktop held by HelperSwing.
	 */
	public void setWallpaper(String path)
	{
		// If no wallpaper has been created yet, it is created on the HelperSwing desktop.
		if (wallpaperDesktop == null)
		{
			createWallpaper(path, HelperSwing.getDesktop());
			return;
		}
		wallpaperPath = path;
		paintWallpaper();
	}

	private void paintWallpaper()
	{
		if (wallpaper == null)
			return;
		Dimension size = wallpaperDesktop.getSize();
		wallpaper.setBounds(0, 0, size.width, size.height);
		ImageIcon icon = null;
		// getScaledInstance rejects a zero width or height, so before the desktop is laid out no
		// icon is set. The resize listener paints it once the desktop has a size.
		if (wallpaperPath != null && new File(wallpaperPath).canRead() && size.width > 0 && size.height > 0)
		{
			ImageIcon image = new ImageIcon(wallpaperPath);
			// An unreadable or undecodable image reports width -1, so the icon stays null and the
			// desktop stays plain.
			if (image.getIconWidth() > 0)
				icon = new ImageIcon(image.getImage().getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH));
		}
		// A null icon also clears any earlier wallpaper.
		wallpaper.setIcon(icon);
		wallpaperDesktop.repaint();
	}
}
