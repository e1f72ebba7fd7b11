package ie.torletec.signaturecapture.mousepointutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.torletec.signaturecapture.mousepointutils.factory.FindImageSizeFromMousePoints;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A captured signature as SignatureCaptureCanvas.getImage turns it into an image: the strokes are
 * shifted to the top left, the image is sized from them and each stroke is drawn on its own.
 */
public class MousePointInterpolationTest
{
	/**
	 * Min x is 40 and min y is 25 across both strokes. Shifting by them turns (100,60) into
	 * (60,35), and gives a width of 140 − 40 = 100 and a height of 90 − 25 = 65.
	 */
	@Test
	public void strokesMoveToTheTopLeftAndSizeTheImage()
	{
		MousePointCapture first = new MousePointCapture();
		first.addMousePoint(100, 60);
		first.addMousePoint(140, 60);
		MousePointCapture second = new MousePointCapture();
		second.addMousePoint(40, 90);
		second.addMousePoint(40, 25);
		List<MousePointCapture> strokes = new ArrayList<MousePointCapture>();
		strokes.add(first);
		strokes.add(second);

		new MousePointInterpolation(strokes).interpolateMousePoints();

		MousePointBean p = first.getMousePointBeanList().get(0);
		assertEquals(60, p.getX());
		assertEquals(35, p.getY());

		FindImageSizeFromMousePoints size = new FindImageSizeFromMousePoints(strokes);
		size.processMouseCapturePointsList();
		assertEquals(100, size.getImageWidth());
		assertEquals(65, size.getImageHeight());

		// The 5 extra pixels keep points at x = 100 or y = 65 inside the image, since a 100-wide
		// image stops at x = 99.
		BufferedImage image = new BufferedImage(size.getImageWidth() + 5, size.getImageHeight() + 5, BufferedImage.TYPE_INT_RGB);
		// The background is read before drawing; 50,50 lies on neither shifted stroke.
		int background = image.getRGB(50, 50);
		new DrawImageFromMousePoints(image, strokes).drawMousePointsOnImage();
		// the first stroke runs along y = 35, the second down x = 0; the end of one stroke is not
		// joined to the start of the next (that line would cross 50,50)
		assertTrue(image.getRGB(80, 35) != background);
		assertTrue(image.getRGB(0, 40) != background);
		assertEquals(background, image.getRGB(50, 50));
	}
}
