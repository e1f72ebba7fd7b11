package ie.torletec.webproduct.mvc.webproduct.productexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

import webshop.standin.WebShopStandIn;

/**
 * The full product refresh against the web shop's stand-in (stubs/webshop), as config.ini names
 * it: each product XML document is stored there; with a wrong shared key the sign-in is refused
 * and the export fails with the web shop's answer, storing nothing.
 */
public class ProductExportStandInTest
{
	private WebShopStandIn standIn;

	private Path start(String key) throws Exception
	{
		Path folder = Files.createTempDirectory("webshop");
		standIn = new WebShopStandIn("1", "webshop-standin-test-key", folder);
		int port = standIn.start(0);
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		ini = ini.replace("[jtest]", "[jtest]\nWebProductWebSiteURL=http://localhost:" + port + "/\nWebProductClientId=1\n"
				+ "WebProductAuthenticationKey=" + key + "\nAuthenticationEndPoint=auth\nUploadProductEndPoint=upload\n");
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");
		return folder;
	}

	@After
	public void stop()
	{
		standIn.stop();
		Configuration.create("config.ini");
	}

	@Test
	public void fullRefreshIsStoredByTheWebShop() throws Exception
	{
		Path folder = start("webshop-standin-test-key");
		String answer = new ProductExportModel().runFullProductRefresh();
		assertTrue(answer, answer.startsWith("{\"status\":\"ok\""));
		File[] stored = folder.toFile().listFiles();
		assertTrue(stored.length >= 1);
		// Every stored file must hold an XML import document.
		for (File f : stored)
			assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("<dataimport>"));
	}

	@Test
	public void wrongKeyIsRefused() throws Exception
	{
		Path folder = start("not-the-shop-key");
		try
		{
			new ProductExportModel().runFullProductRefresh();
			// Reached only if the refresh returns normally.
			fail("a wrong key must not sign in");
		}
		catch (RuntimeException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("wrong hash"));
		}
		// A failed sign-in leaves the folder empty.
		assertEquals(0, folder.toFile().listFiles().length);
	}
}
