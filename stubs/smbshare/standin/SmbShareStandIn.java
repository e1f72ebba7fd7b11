package smbshare.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the SMB file share of the signature capture documents (config.ini's
 * sigCaptureRepository, e.g. smb://localhost:4450/sigcap), whose server is not part of this
 * project. It serves a local folder as the share "sigcap" on localhost only, to guests, through
 * Samba's smbd (Debian package samba) run in the foreground with its own configuration and state
 * under a temporary folder; the SMB1 dialect and NTLM that ie.torletec.signaturecapture.jcifs
 * (jcifs 1.3) speaks are switched on. Nothing outside that folder and the temporary one is used.
 *
 *     java -cp target/classes smbshare.standin.SmbShareStandIn 4450 /tmp/sigcap
 */
public class SmbShareStandIn
{
	public static final String SHARE = "sigcap";
	private static final String SMBD = "/usr/sbin/smbd";

	private final Path folder;
	private Path state;
	private Process smbd;
	private int port;

	public SmbShareStandIn(Path folder)
	{
		this.folder = folder;
	}

	/** Whether smbd is installed on this machine. */
	public static boolean available()
	{
		return new File(SMBD).canExecute();
	}

	/** Starts serving the folder on the port of localhost; returns once the share answers. */
	public void start(int port) throws IOException, InterruptedException
	{
		this.port = port;
		state = Files.createTempDirectory("smbshare");
		for (String dir : new String[] { "lock", "state", "cache", "pid", "private" })
			Files.createDirectories(state.resolve(dir));
		String conf = "[global]\n"
			+ "server role = standalone server\n"
			+ "smb ports = " + port + "\n"
			+ "interfaces = lo\n"
			+ "bind interfaces only = yes\n"
			+ "server min protocol = NT1\n"
			+ "ntlm auth = yes\n"
			+ "map to guest = Bad User\n"
			+ "lock directory = " + state.resolve("lock") + "\n"
			+ "state directory = " + state.resolve("state") + "\n"
			+ "cache directory = " + state.resolve("cache") + "\n"
			+ "pid directory = " + state.resolve("pid") + "\n"
			+ "private dir = " + state.resolve("private") + "\n"
			+ "log file = " + state.resolve("smbd.log") + "\n"
			+ "load printers = no\n"
			+ "disable spoolss = yes\n"
			+ "\n[" + SHARE + "]\n"
			+ "path = " + folder.toAbsolutePath() + "\n"
			+ "guest ok = yes\n"
			+ "read only = no\n"
			+ "force user = " + System.getProperty("user.name") + "\n";
		Path smbConf = state.resolve("smb.conf");
		Files.write(smbConf, conf.getBytes(StandardCharsets.UTF_8));
		smbd = new ProcessBuilder(SMBD, "-F", "-s", smbConf.toString())
			.redirectErrorStream(true).redirectOutput(state.resolve("smbd.out").toFile()).start();
		for (int i = 0; i < 100; i++)
		{
			try (Socket s = new Socket())
			{
				s.connect(new InetSocketAddress("127.0.0.1", port), 200);
				return;
			}
			catch (IOException notYet)
			{
				if (!smbd.isAlive())
					throw new IOException("smbd stopped: " + new String(Files.readAllBytes(state.resolve("smbd.out")), StandardCharsets.UTF_8));
				Thread.sleep(100);
			}
		}
		stop();
		throw new IOException("smbd does not answer on port " + port);
	}

	/** The share's address, as sigCaptureRepository takes it. */
	public String url()
	{
		return "smb://localhost:" + port + "/" + SHARE;
	}

	public void stop()
	{
		if (smbd != null)
		{
			smbd.destroy();
			try
			{
				smbd.waitFor();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			smbd = null;
		}
	}

	public static void main(String[] args) throws Exception
	{
		SmbShareStandIn standIn = new SmbShareStandIn(Paths.get(args.length > 1 ? args[1] : "/tmp/sigcap"));
		Files.createDirectories(standIn.folder);
		standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 4450);
		System.out.println("SMB share stand-in: " + standIn.url() + " serves " + standIn.folder.toAbsolutePath());
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
		Thread.currentThread().join();
	}
}
