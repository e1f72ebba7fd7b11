package ie.galrirel.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files of one extension (matched without
 * regard to case), described as e.g. "Microsoft Excel Files (*.xls)".
 */
public class DCSFileFilter extends FileFilter
{
	private final String extension;

	private final String description;

	/**
	 * @param extension the extension without its dot, e.g. "xls"
	 * @param description the text the chooser shows for the filter
	 */
	public DCSFileFilter(String extension, String description)
	{
		// The extension is lower-cased once so accept can compare with equals against
		// getExtension's lower-case result. A null extension fails here.
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f)
	{
		if (f == null)
			return false;
		if (f.isDirectory())
			return true;
		// Files with no extension give null from getExtension and are never accepted.
		return extension.equals(getExtension(f));
	}

	public String getDescription()
	{
		return description + " (*." + extension + ")";
	}

	/**
	 * The extension of the file's name, in lower case and without its dot; null when the name has
	 * none (no dot, or a dot at its start or end).
	 */
	public static String getExtension(File f)
	{
		if (f == null)
			return null;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// i > 0 rejects names such as ".profile", and the upper bound rejects "data.".
		// "Report.XLS" gives "xls".
		if (i > 0 && i < name.length() - 1)
			return name.substring(i + 1).toLowerCase();
		return null;
	}
}
