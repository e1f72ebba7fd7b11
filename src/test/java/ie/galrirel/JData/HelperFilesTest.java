/*
 * Tests HelperFiles on paths and on real temporary folders. The first test mixes '/' and '\' to
 * show that either one splits folder from file. The second moves a file into a folder, shows that
 * a second move of the same name fails with JDataRuntimeException, and shows that overwriteFile
 * then replaces the file.
 */
package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HelperFilesTest
{
	/** The remittance screen joins folder and file with '\' on any system. */
	@Test
	public void splitsPathsOnEitherSeparator()
	{
		// The split is at the last separator of either kind: "bank.txt" comes after the '\',
		// "/tmp/out" before it.
		assertEquals("bank.txt", HelperFiles.getFileFromPathStr("/tmp/out\\bank.txt"));
		assertEquals("/tmp/out", HelperFiles.getDirFromPathStr("/tmp/out\\bank.txt"));
		assertEquals("bank.txt", HelperFiles.getFileFromPathStr("bank.txt"));
		// With no separator the whole text is the file name and the folder is empty.
		assertEquals("", HelperFiles.getDirFromPathStr("bank.txt"));
	}

	/** moveFile refuses to replace a file; overwriteFile replaces it. */
	@Test
	public void moveAndOverwrite() throws Exception
	{
		File dir = Files.createTempDirectory("hf").toFile();
		File dest = Files.createTempDirectory("hfdest").toFile();
		File src = new File(dir, "bank.txt");
		Files.write(src.toPath(), "one".getBytes());
		// The destination is a folder, and the file keeps its name inside it.
		HelperFiles.moveFile(src.getPath(), dest.getPath());
		assertTrue(HelperFiles.fileExists(new File(dest, "bank.txt").getPath()));
		assertFalse(src.exists());

		Files.write(src.toPath(), "two".getBytes());
		try
		{
			HelperFiles.moveFile(src.getPath(), dest.getPath());
			// This is reached only if the move returned normally. An AssertionError is not caught
			// by the JDataRuntimeException catch, so the test fails.
			throw new AssertionError("moveFile replaced an existing file");
		}
		catch (JDataRuntimeException expected)
		{
		}
		HelperFiles.overwriteFile(src.getPath(), dest.getPath());
		assertEquals("two", new String(Files.readAllBytes(new File(dest, "bank.txt").toPath())));
		// The file goes first, because File.delete removes only empty folders.
		new File(dest, "bank.txt").delete();
		dest.delete();
		dir.delete();
	}
}
