package ie.galrirel.common;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Build step: compiles every report design (*.jrxml) under the given directory (the build's
 * classes directory) into the .jasper of the same name beside it, which the reports load.
 */
public class CompileDesigns
{
	public static void main(String[] args) throws JRException
	{
		// The default path is relative to the working directory.
		int count = compile(new File(args.length > 0 ? args[0] : "target/classes"));
		System.out.println("Compiled " + count + " report designs");
	}

	/** Compiles the designs under dir whose .jasper is missing or older; returns how many. */
	public static int compile(File dir) throws JRException
	{
		int count = 0;
		File[] files = dir.listFiles();
		// null for a path that is not a readable directory, which counts as nothing to compile.
		if (files == null)
			return 0;
		for (File f : files)
		{
			if (f.isDirectory())
			{
				count += compile(f);
			}
			else if (f.getName().endsWith(".jrxml"))
			{
				String path = f.getPath();
				File jasper = new File(path.substring(0, path.length() - ".jrxml".length()) + ".jasper");
				// Only a missing or older .jasper is rebuilt; equal times count as up to date.
				if (!jasper.exists() || jasper.lastModified() < f.lastModified())
				{
					// A failing design throws and ends the run, so designs after it are not
					// compiled.
					JasperCompileManager.compileReportToFile(path, jasper.getPath());
					count++;
				}
			}
		}
		return count;
	}
}
