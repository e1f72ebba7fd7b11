package ie.torletec.androidsignaturecapture.document.printing.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import smbshare.standin.SmbShareStandIn;

/**
 * The signed dockets that the statement run attaches to an invoice, when signatures are captured
 * on this workstation (neither POD option on): each hire docket of the invoice's contract with a
 * signature capture record is copied from the SMB file share (its stand-in, stubs/smbshare, on a
 * local folder; config's sigCaptureRepository names it) to a local file; a docket with no record
 * adds none.
 */
public class PODImageFilesFactoryTest
{
	private static final String CUST = "ZZSIGSMB";
	private static final int CONTRACT = 955002;
	private static final int SIGNED = 988011;
	private static final int UNSIGNED = 988012;
	private static final int[] OPTIONS = { 231, 328 };

	private SmbShareStandIn share;
	private Path folder;
	private final List<Integer> before = new ArrayList<Integer>();
	private final List<File> copies = new ArrayList<File>();
	private int sledger;

	@Before
	public void start() throws Exception
	{
		Assume.assumeTrue("the SMB share stand-in needs Samba's smbd (Debian package samba)", SmbShareStandIn.available());
		folder = Files.createTempDirectory("sigcap");
		share = new SmbShareStandIn(folder);
		share.start(4450 + (int) (ProcessHandle.current().pid() % 500));
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		ini = ini.replace("[jtest]", "[jtest]\nsigCaptureRepository=" + share.url() + "\n");
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");

		for (int option : OPTIONS)
		{
			try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = " + option))
			{
				before.add(rs.next() ? Integer.valueOf(rs.getInt(1)) : null);
			}
			Helper.executeUpdate("update sys_config set set = 0 where num = " + option);
		}
		SystemConfiguration.getET().clearCache();

		try (ResultSet rs = Helper.executeQuery("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, dat) values ('"
			+ CUST + "', 2, 'A', '7702', 1, 1, '" + CONTRACT + "', 100, current_date) returning ser"))
		{
			rs.next();
			sledger = rs.getInt(1);
		}
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', 1, 7702, "
			+ CONTRACT + ", current_date, 100)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST
			+ "', 'IN', 1, 7702, " + CONTRACT + ", 1)");
		for (int docket : new int[] { SIGNED, UNSIGNED })
		{
			Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, cust, dat) values (1, " + docket + ", 1, '" + CUST
				+ "', current_date)");
			Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract, contract_location) values (1, "
				+ docket + ", 1, 1, " + CONTRACT + ", 1)");
		}
		Helper.executeUpdate("insert into sig_cap_head (doc_number, depot, filename, doc_type, cust) values (" + SIGNED + ", 1, '" + SIGNED
			+ ".pdf', 1, '" + CUST + "')");
	}

	@After
	public void tidy()
	{
		if (share == null)
			return;
		share.stop();
		Helper.executeUpdate("delete from sig_cap_head where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from hmdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from inv_details where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		for (int i = 0; i < OPTIONS.length; i++)
			if (before.size() > i && before.get(i) != null)
				Helper.executeUpdate("update sys_config set set = " + before.get(i) + " where num = " + OPTIONS[i]);
		SystemConfiguration.getET().clearCache();
		for (File f : copies)
			f.delete();
		for (File f : folder.toFile().listFiles())
			f.delete();
		folder.toFile().delete();
		Configuration.create("config.ini");
	}

	@Test
	public void signedDocketsAreCopiedFromTheShare() throws Exception
	{
		byte[] pdf = "%PDF-1.4 signed docket 988011".getBytes(StandardCharsets.US_ASCII);
		Files.write(folder.resolve(SIGNED + ".pdf"), pdf);

		List<File> files = new PODImageFilesFactory(Collections.singletonList(Integer.valueOf(sledger))).createLocalDocketFiles();
		copies.addAll(files);
		assertEquals(1, files.size());
		assertArrayEquals(pdf, Files.readAllBytes(files.get(0).toPath()));
	}
}
