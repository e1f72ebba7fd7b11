package ie.torletec.hire.workshop.trigger.standin;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the workshop trigger service (WorkshopTriggerManager), which is not part of this
 * project. The service history's Fire Trigger (ServiceHistoryModel through TriggerClient) asks it
 * GET /WorkshopTriggerManager/webresources/trigger/fire/{id}: the stand-in fires that
 * workshop_trigger row as the service would, opening a new workshop job of the trigger's job type
 * for the trigger's single item, scheduled on the trigger's date (today for a meter trigger), and
 * counting the firing (times_triggered). A recurring date trigger moves on when that job is
 * completed (RecurringWorkshopDateTriggerManager). Answers 200 with "job {number}", 404 for an
 * unknown trigger, 400 for a bad request. Usage: TriggerServiceStandIn [port (9090)]
 * [config.ini section (podevelop)], run from the directory of config.ini; the client's default
 * address (config.ini's TriggerServiceURI empty) is this stand-in on port 9090.
 */
public class TriggerServiceStandIn
{
	private static final String PATH = "/WorkshopTriggerManager/webresources/trigger/fire/";

	private HttpServer server;

	/** Listens on localhost:port (0: any free port) and returns the port. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status;
		String answer;
		try
		{
			if (!"GET".equals(exchange.getRequestMethod()))
			{
				status = 405;
				answer = "GET only";
			}
			else
			{
				int id = Integer.parseInt(exchange.getRequestURI().getPath().substring(PATH.length()));
				answer = "job " + fire(id);
				status = 200;
			}
		}
		catch (NumberFormatException e)
		{
			status = 400;
			answer = "trigger id expected";
		}
		catch (JDataNotFoundException e)
		{
			status = 404;
			answer = "no trigger";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Opens the trigger's job and counts the firing; returns the job number. */
	synchronized int fire(int id)
	{
		WorkshopTriggerDAO trigger = WorkshopTriggerDAO.findbyPK(Integer.valueOf(id));
		ProcessWsJob process = new ProcessWsJob(singleItem(trigger.getSinglesId()));
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(trigger.getWsJobTypeId())));
		if (trigger.getTriggerDateValue() != null)
			process.getJob().setScheduledDate(trigger.getTriggerDateValue());
		process.saveJob();
		trigger.setTimesTriggered(trigger.getTimesTriggered() + 1);
		try
		{
			trigger.save();
		}
		catch (JDataUserException e)
		{
			throw new IllegalStateException(e);
		}
		return process.getJob().getJobNumber();
	}

	private static SingleItem singleItem(int id)
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement("select pdesc, cod from singles where id = ?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			try
			{
				if (!rs.next())
					throw new JDataNotFoundException("No single item " + id);
				return SingleItem.findbyPdescCod(rs.getString(1), rs.getString(2));
			}
			finally
			{
				Helper.killResultSetandStatement(rs);
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
		Configuration.create("config.ini");
		DBConnection.newConnection(args.length > 1 ? args[1] : "podevelop");
		SystemInfo.setOperatorOnly(Operator.findbyPK(Short.valueOf((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(Short.valueOf((short) 1)));
		new TriggerServiceStandIn().start(port);
		System.out.println("Workshop trigger service stand-in on http://localhost:" + port + PATH + "{id}");
	}
}
