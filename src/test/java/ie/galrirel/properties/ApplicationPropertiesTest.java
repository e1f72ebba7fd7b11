package ie.galrirel.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.ApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workstation properties: read from this workstation's file for the connection, written back
 * with the chosen depot; without a depot nothing is written.
 */
public class ApplicationPropertiesTest
{
	private static File home;

	@BeforeClass
	public static void connect() throws Exception
	{
		// the file lives in the user's home; a fresh one for the test
		home = Files.createTempDirectory("hmhome").toFile();
		// This is set before ApplicationProperties is first used, since it reads the home
		// directory only once.
		System.setProperty("user.home", home.getAbsolutePath());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Test
	public void depotIsReadAndWrittenBack() throws Exception
	{
		Depot depot = (Depot) Depot.getET().listAll().get(0);
		// the class takes the home directory once, when it is first used
		File file = new File(ApplicationProperties._USER_HOME, "jpoint.properties.jtest");
		// The file's earlier contents are restored afterwards; if there was no file, the written
		// one is deleted.
		byte[] earlier = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		try
		{
			check(depot, file);
		}
		finally
		{
			if (earlier == null)
				file.delete();
			else
				Files.write(file.toPath(), earlier);
		}
	}

	private void check(Depot depot, File file) throws Exception
	{
		Properties written = new Properties();
		written.put("jpoint.depot", "" + depot.getCod());
		try (FileOutputStream out = new FileOutputStream(file))
		{
			written.store(out, null);
		}

		ApplicationProperties.reload();
		assertEquals(depot.getCod(), ApplicationProperties.DEPOT.getValue().getCod());

		ApplicationProperties.saveProperties();
		Properties read = new Properties();
		try (FileInputStream in = new FileInputStream(file))
		{
			read.load(in);
		}
		assertEquals("" + depot.getCod(), read.getProperty("jpoint.depot"));
		// The bank was not in the written file and is saved as "0".
		assertEquals("0", read.getProperty("jpoint.bank"));

		// With no depot, saving must throw and leave the file as the last save wrote it.
		ApplicationProperties.DEPOT.setValue(null);
		try
		{
			ApplicationProperties.saveProperties();
			fail("a workstation without a depot must not be saved");
		}
		catch (ApplicationException expected)
		{
			read.clear();
			try (FileInputStream in = new FileInputStream(file))
			{
				read.load(in);
			}
			assertEquals("" + depot.getCod(), read.getProperty("jpoint.depot"));
		}
	}
}
