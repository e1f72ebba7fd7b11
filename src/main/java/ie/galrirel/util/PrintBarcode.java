package ie.galrirel.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A barcode label: lines of text and barcodes placed at fixed positions, printed on the default
 * printer. Positions are in label printer dots (203 per inch), as set up in the BARCODE section
 * of the configuration; fonts are label printer font numbers 1 to 5.
 */
public class PrintBarcode
{
	/**
	 * Printable.print can be called more than once for the same page, so drawing must give the
	 * same result on every call.
	 */
	private static final Logger logger = Logger.getLogger(PrintBarcode.class);

	/** Dots per inch of the label printers the positions are given for. */
	private static final double DOTS_PER_INCH = 203.0;
	/** Character heights, in dots, of label printer fonts 1 to 5. */
	private static final int[] FONT_HEIGHT_DOTS = { 12, 16, 20, 24, 48 };
	/** Width of the narrowest bar, in dots, and the height of the bars. */
	private static final int MODULE_DOTS = 2;
	private static final int BAR_HEIGHT_DOTS = 60;

	/** The barcode types a label can carry. */
	public enum BarcodeSymbology
	{
		EAN13
	}

	private int stationaryWidth = 0;
	private final List<Element> elements = new ArrayList<Element>();

	/**
	 * Sets how many characters fit across the label; longer text is cut at that width. 0 (the
	 * default) leaves text uncut.
	 */
	public void setStationaryWidth(int characters)
	{
		// Applies only to text added after this call; text already added keeps its length.
		this.stationaryWidth = characters;
	}

	/** Adds a line of text at a position, in one of the label printer fonts 1 to 5. */
	public void addText(String text, Point position, int font)
	{
		// Null text prints as an empty line.
		String value = text == null ? "" : text;
		if (stationaryWidth > 0 && value.length() > stationaryWidth)
		{
			value = value.substring(0, stationaryWidth);
		}
		elements.add(new Element(value, position, font, null));
	}

	/** Adds a barcode at a position; the human-readable code is printed beneath it. */
	public void addBarcode(String code, BarcodeSymbology symbology, Point position)
	{
		// The code is not checked here: a bad one is rejected by ean13Modules only when the label
		// is drawn. Font 2 is used for the digits under the bars.
		elements.add(new Element(code, position, 2, symbology));
	}

	/** Prints one label. */
	public void print()
	{
		print(1);
	}

	/** Prints the label the given number of times, as one print job. */
	public void print(int copies)
	{
		// Zero or negative copies print nothing and raise no error.
		if (copies < 1)
		{
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("Barcode label");
		// The printer makes the copies; the Printable draws a single page.
		job.setCopies(copies);
		job.setPrintable(new Label());
		try
		{
			job.print();
		}
		catch (PrinterException e)
		{
			logger.error("Barcode label could not be printed", e);
			// Callers get an unchecked exception that keeps the PrinterException as its cause.
			throw new RuntimeException("The barcode label could not be printed: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Bars of an EAN13 code as a string of '1' (bar) and '0' (space) modules. A 12 digit code gets
	 * its check digit added; anything else that is not 13 digits is rejected.
	 */
	static String ean13Modules(String code)
	{
		// Surrounding blanks are trimmed off, so " 123456789012 " is accepted.
		String digits = code == null ? "" : code.trim();
		if (!digits.matches("\\d{12,13}"))
		{
			throw new IllegalArgumentException("An EAN13 barcode needs 12 or 13 digits, not [" + code + "]");
		}
		if (digits.length() == 12)
		{
			digits = digits + ean13CheckDigit(digits);
		}
		else if (ean13CheckDigit(digits.substring(0, 12)) != digits.charAt(12) - '0')
		{
			throw new IllegalArgumentException("The EAN13 check digit of [" + code + "] is wrong");
		}
		// Seven modules per digit: the l and g patterns are for the left half, and the r patterns
		// are for the right half.
		String[] l = { "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011" };
		String[] g = { "0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101", "0010001", "0001001", "0010111" };
		String[] r = { "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000", "1110100" };
		String[] parity = { "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL" };
		// The first digit has no bars of its own. Through parity, it only chooses l or g for each
		// of digits 2 to 7.
		String first = parity[digits.charAt(0) - '0'];
		// The layout is 3 start guard modules, 6 × 7 left, 5 centre guard, 6 × 7 right and 3 end
		// guard, which makes 95 modules.
		StringBuilder sb = new StringBuilder("101");
		for (int i = 1; i <= 6; i++)
		{
			int d = digits.charAt(i) - '0';
			sb.append(first.charAt(i - 1) == 'L' ? l[d] : g[d]);
		}
		sb.append("01010");
		for (int i = 7; i <= 12; i++)
		{
			sb.append(r[digits.charAt(i) - '0']);
		}
		sb.append("101");
		return sb.toString();
	}

	/** The EAN13 check digit of the first 12 digits: weights 1 and 3 alternating, to a multiple of 10. */
	static int ean13CheckDigit(String twelveDigits)
	{
		int sum = 0;
		for (int i = 0; i < 12; i++)
		{
			int d = twelveDigits.charAt(i) - '0';
			// Even indexes weigh 1 and odd indexes weigh 3. For 123456789012 the sum is 92, so the
			// check digit is 8 (1234567890128).
			sum += (i % 2 == 0) ? d : d * 3;
		}
		// The outer % 10 turns a sum ending in 0 into check digit 0 rather than 10.
		return (10 - (sum % 10)) % 10;
	}

	private static double toPoints(double dots)
	{
		// Java2D works in points, 72 per inch, so 203 dots make 72 points and a 2 dot module is
		// about 0.71 points.
		return dots * 72.0 / DOTS_PER_INCH;
	}

	private static Font font(int number)
	{
		// Font numbers outside 1 to 5 are clamped: 0 gives font 1 and 9 gives font 5.
		int index = Math.max(1, Math.min(FONT_HEIGHT_DOTS.length, number)) - 1;
		// Font 1 is 12 dots, about 4.26 points, which rounds to 4 and is raised to the 5 point
		// floor. Font 5 is 48 dots, or 17 points.
		return new Font(Font.MONOSPACED, Font.PLAIN, (int) Math.max(5, Math.round(toPoints(FONT_HEIGHT_DOTS[index]))));
	}

	private class Label implements Printable
	{
		public int print(Graphics graphics, PageFormat pf, int pageIndex)
		{
			// The label is a single page.
			if (pageIndex > 0)
			{
				return NO_SUCH_PAGE;
			}
			Graphics2D g = (Graphics2D) graphics;
			// The transform is restored at the end so the translation does not build up over
			// repeated calls for the page.
			AffineTransform saved = g.getTransform();
			g.translate(pf.getImageableX(), pf.getImageableY());
			for (Element e : elements)
			{
				double x = toPoints(e.position.x);
				double y = toPoints(e.position.y);
				Font f = font(e.font);
				g.setFont(f);
				if (e.symbology == null)
				{
					// drawString places the baseline, so adding the ascent puts the top of the
					// text at the given position.
					g.drawString(e.text, (float) x, (float) (y + g.getFontMetrics().getAscent()));
					continue;
				}
				String modules = ean13Modules(e.text);
				double module = toPoints(MODULE_DOTS);
				double height = toPoints(BAR_HEIGHT_DOTS);
				// The 95 modules at about 0.71 points each make the barcode about 67 points wide,
				// and its 60 dots are about 21.3 points high.
				for (int i = 0; i < modules.length(); i++)
				{
					if (modules.charAt(i) == '1')
					{
						g.fill(new Rectangle2D.Double(x + i * module, y, module, height));
					}
				}
				// The text is drawn as given, so a 12 digit code shows without the check digit
				// that its bars carry.
				g.drawString(e.text, (float) x, (float) (y + height + g.getFontMetrics().getAscent()));
			}
			g.setTransform(saved);
			return PAGE_EXISTS;
		}
	}

	private static class Element
	{
		final String text;
		final Point position;
		final int font;
		final BarcodeSymbology symbology;

		Element(String text, Point position, int font, BarcodeSymbology symbology)
		{
			this.text = text;
			// A null position puts the element at the top left of the printable area.
			this.position = position == null ? new Point(0, 0) : position;
			this.font = font;
			this.symbology = symbology;
		}
	}
}
