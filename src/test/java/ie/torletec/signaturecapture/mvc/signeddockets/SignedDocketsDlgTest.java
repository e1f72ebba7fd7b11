package ie.torletec.signaturecapture.mvc.signeddockets;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signed dockets of an invoice, as the customer view's "view scanned" opens them when signed POD
 * documents are retrieved (option 328): the hire dockets of the invoice's contract that have a
 * document in the signature capture queue are listed; a docket with none is not. Runs under Xvfb.
 */
public class SignedDocketsDlgTest
{
	private static final String CUST = "ZZSIGNED";
	private static final int CONTRACT = 955001;
	private static final int SIGNED = 988001;
	private static final int UNSIGNED = 988002;
	private static final int MOVEMENT = 990041;
	private static Integer before;

	@BeforeClass
	public static void connect() throws Exception
	{
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		tidy();
		try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = 328"))
		{
			before = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		}
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (328, 1, 'Retrieve POD signed document') on conflict (num) do update set set = 1");
		SystemConfiguration.getET().clearCache();

		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', 1, 'Signed dockets test')");
		Helper.executeUpdate("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, dat) values ('" + CUST
			+ "', 2, 'A', '7701', 1, 1, '" + CONTRACT + "', 100, current_date)");
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', 1, 7701, "
			+ CONTRACT + ", current_date, 100)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST
			+ "', 'IN', 1, 7701, " + CONTRACT + ", 1)");
		int id = MOVEMENT;
		for (int docket : new int[] { SIGNED, UNSIGNED })
		{
			Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, id, cust, dat) values (1, " + docket + ", 1, " + (id++) + ", '"
				+ CUST + "', current_date)");
			Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract, contract_location) values (1, "
				+ docket + ", 1, 1, " + CONTRACT + ", 1)");
		}
		Helper.executeUpdate("insert into sigcap_queue (status, hire_movement_id, filename, depot) values (2, " + MOVEMENT + ", '/repo/"
			+ SIGNED + ".pdf', 1)");
	}

	@AfterClass
	public static void tidy()
	{
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id in (" + MOVEMENT + ", " + (MOVEMENT + 1) + ")");
		Helper.executeUpdate("delete from hmdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from inv_details where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		if (before == null)
			Helper.executeUpdate("delete from sys_config where num = 328 and nam = 'Retrieve POD signed document'");
		else
			Helper.executeUpdate("update sys_config set set = " + before + " where num = 328");
		SystemConfiguration.getET().clearCache();
	}

	@Test
	public void invoiceListsItsSignedDockets() throws Exception
	{
		Sledger sl = (Sledger) Sledger.getET().buildListFromSQL("select * from sledger where cod = '" + CUST + "'").get(0);
		final JTable[] table = new JTable[1];
		SwingUtilities.invokeAndWait(() -> {
			SignedDocketsDlg dialog = new SignedDocketsDlg(SignedDocketsModelFactory.getSignedDocketsModel(sl));
			table[0] = find(dialog.getContentPane(), JTable.class);
			dialog.dispose();
		});
		assertEquals(1, table[0].getRowCount());
		assertEquals(SIGNED, ((Number) table[0].getModel().getValueAt(0, 1)).intValue());
	}

	private static <T> T find(Container c, Class<T> cls)
	{
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k))
				return cls.cast(k);
			if (k instanceof Container)
			{
				T found = find((Container) k, cls);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
