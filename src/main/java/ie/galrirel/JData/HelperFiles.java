package ie.galrirel.JData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * File and path utilities. Paths may use either '/' or '\' as separator.
 */
public class HelperFiles
{
	private HelperFiles()
	{
	}

	/** True when path names an existing file (not a folder). */
	public static boolean fileExists(String path)
	{
		// An empty path names no file.
		if (path == null || path.length() == 0)
			return false;
		return new File(path).isFile();
	}

	/** The file name part of a path: what follows the last separator (the whole path if none). */
	public static String getFileFromPathStr(String path)
	{
		if (path == null)
			return null;
		return path.substring(lastSeparator(path) + 1);
	}

	/** The folder part of a path: what precedes the last separator ("" if there is none). */
	public static String getDirFromPathStr(String path)
	{
		if (path == null)
			return null;
		int ix = lastSeparator(path);
		return ix < 0 ? "" : path.substring(0, ix);
	}

	/**
	 * Moves a file into a folder (keeping its name), or to the given file path when destination
	 * is not a folder. Fails if the target already exists.
	 * @throws JDataRuntimeException when the file cannot be moved
	 */
	public static void moveFile(String source, String destination)
	{
		move(source, destination, false);
	}

	/**
	 * As moveFile, but replaces a file of the same name already at the destination.
	 * @throws JDataRuntimeException when the file cannot be moved
	 */
	public static void overwriteFile(String source, String destination)
	{
		move(source, destination, true);
	}

	private static void move(String source, String destination, boolean replace)
	{
		if (source == null || destination == null)
			throw new JDataRuntimeException("Cannot move file " + source + " to " + destination);
		File src = new File(source);
		File dest = new File(destination);
		// A folder destination keeps the source's own file name inside that folder.
		if (dest.isDirectory())
			dest = new File(dest, getFileFromPathStr(source));
		try
		{
			Path from = src.toPath();
			Path to = dest.toPath();
			// Moving a file onto itself counts as done, even when not replacing.
			if (from.toAbsolutePath().normalize().equals(to.toAbsolutePath().normalize()))
				return;
			if (replace)
				Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
			else
				Files.move(from, to);
		}
		catch (IOException e)
		{
			// The message names the resolved target, including the file name added for a folder
			// destination.
			throw new JDataRuntimeException("Cannot move file " + source + " to " + dest.getPath(), e);
		}
	}

	private static int lastSeparator(String path)
	{
		// Yields -1 when the path has neither separator, so callers adding 1 start at 0. For
		// "a\b/c.txt" this gives 3, so the file part is "c.txt".
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}
}
