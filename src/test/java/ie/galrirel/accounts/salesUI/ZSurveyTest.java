package ie.galrirel.accounts.salesUI;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import org.junit.Test;

public class ZSurveyTest
{
	@Test
	public void survey() throws Exception
	{
		SalesGui.start();
		for (String a : Files.readAllLines(Paths.get("/tmp/p6/actions.txt")))
		{
			System.out.println("#### " + a);
			JInternalFrame f = null;
			try { f = SalesGui.open(a); } catch (Throwable t) { System.out.println("#### FAIL " + t); }
			System.out.println("#### frame " + (f == null ? null : f.getClass().getName() + " " + f.getTitle()));
			if (f != null) System.out.println("#### buttons " + SalesGui.describe(f.getContentPane()));
			for (Window w : SalesGui.dialogs())
			{
				JOptionPane box = SalesGui.find((Container) w, JOptionPane.class);
				System.out.println("#### dialog " + w.getClass().getName() + " " + (box == null ? "" : box.getMessage()) + " " + SalesGui.describe((Container) w));
				SalesGui.run(() -> w.dispose());
			}
			SalesGui.close(f);
		}
	}
}
