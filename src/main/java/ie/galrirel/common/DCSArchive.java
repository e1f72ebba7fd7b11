package ie.galrirel.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.enterprisedt.net.ftp.FTPException;

/**
 * Files a document in the archive: archive root + "/" + sub directory + "/" + file name. The root
 * is a directory, or an "ftp://user:password@host/path" address for an FTP archive.
 */
public class DCSArchive
{
	private final File archived;

	public DCSArchive(String archiveRoot, String subDirectory, String fileName) throws IOException, FTPException
	{
		if (archiveRoot == null || archiveRoot.trim().length() == 0)
			throw new IOException("No archive location set");
		File source = new File(fileName);
		if (!source.exists())
			throw new IOException("File to archive not found: " + fileName);
		String root = archiveRoot.trim();
		if (root.toLowerCase().startsWith("ftp://"))
		{
			String target = root + (root.endsWith("/") ? "" : "/") + subDirectory + "/" + source.getName() + ";type=i";
			try
			{
				URLConnection con = new URL(target).openConnection();
				con.setDoOutput(true);
				try (OutputStream out = con.getOutputStream(); InputStream in = new FileInputStream(source))
				{
					in.transferTo(out);
				}
			}
			catch (IOException ex)
			{
				throw new FTPException("FTP archive of " + fileName + " failed: " + ex.getMessage());
			}
			archived = null;
		}
		else
		{
			File dir = new File(root, subDirectory);
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException("Cannot create archive directory " + dir);
			archived = new File(dir, source.getName());
			Files.copy(source.toPath(), archived.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
