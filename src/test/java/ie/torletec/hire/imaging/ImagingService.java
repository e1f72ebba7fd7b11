package ie.torletec.hire.imaging;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.TestDatabase;

import imaging.standin.ImagingServiceStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * The imaging tests' service: the stand-in (stubs/imaging) on a free port with its own folder,
 * config.ini's ImagingServiceURL pointed at it (a copy of the file for the test section) and the
 * imaging options 139, 140 and 273 on; stop puts all back.
 */
public class ImagingService
{
	private static final int[] OPTIONS = { 139, 140, 273 };
	/**
	 * The options' values before start, which stop writes back.
	 */
	private static String[] before;
	private static ImagingServiceStandIn standIn;
	public static Path folder;

	/** Starts the service for the connection already made; call once per test class. */
	public static void start() throws Exception
	{
		start("");
	}

	/** As start; the lines are added to the test section of the config.ini copy. */
	public static void start(String jtestLines) throws Exception
	{
		folder = Files.createTempDirectory("imaging");
		standIn = new ImagingServiceStandIn(folder);
		int port = standIn.start(0);
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		// The lines go in straight after the section header. jtestLines must end with a newline,
		// or the section's next line runs onto its last. Without a [jtest] header nothing is
		// added.
		ini = ini.replace("[jtest]", "[jtest]\nImagingServiceURL=http://localhost:" + port + "/imaging\n" + jtestLines);
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		before = TestDatabase.options(OPTIONS, new int[] { 1, 1, 1 });
		// Cleared after the option change so the new values are read again.
		SystemConfiguration.getET().clearCache();
	}

	public static void stop()
	{
		// stop before start, or twice, does nothing.
		if (standIn == null)
			return;
		standIn.stop();
		TestDatabase.restoreOptions(OPTIONS, before);
		SystemConfiguration.getET().clearCache();
		// The files go first, since File.delete does not remove a folder that still holds files.
		for (File f : folder.toFile().listFiles())
			f.delete();
		folder.toFile().delete();
		Configuration.create("config.ini");
	}

	/** The scanner's part: a scanned page (an image) put in the folder under the barcode's number. */
	public static void scan(String reference) throws Exception
	{
		BufferedImage page = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(page, "png", folder.resolve(reference + ".png").toFile());
	}

	/** The temporary file the imaging client wrote a fetched scan to (name prefix, not before since); null when none came in 10 s. */
	public static File fetched(String prefix, long since) throws InterruptedException
	{
		// Polls 40 × 250 ms = 10 s. Files up to a second older than since are accepted, as file
		// times may be kept to the second, and empty files still being written are skipped.
		for (int i = 0; i < 40; i++, Thread.sleep(250))
			for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles())
				if (f.getName().startsWith(prefix) && f.lastModified() >= since - 1000 && f.length() > 0)
					return f;
		return null;
	}
}
