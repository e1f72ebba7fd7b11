/*
 * Captures a freehand signature on an AWT canvas while also recording each stroke's mouse points.
 * A press starts a new MousePointCapture and, if needed, an off-screen image the size of the
 * canvas. Each drag adds a point and draws a line segment on that image, and a release stores the
 * finished stroke in mousePointCaptureList. getImage then interpolates the stored strokes, sizes a
 * new image from their extent and redraws the strokes onto it, so the returned image comes from
 * the recorded points rather than the on-screen drawing.
 */
package ie.torletec.signaturecapture;

import ie.torletec.signaturecapture.mousepointutils.DrawImageFromMousePoints;
import ie.torletec.signaturecapture.mousepointutils.MousePointCapture;
import ie.torletec.signaturecapture.mousepointutils.MousePointInterpolation;
import ie.torletec.signaturecapture.mousepointutils.factory.FindImageSizeFromMousePoints;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

class SignatureCaptureCanvas extends Canvas implements MouseListener, MouseMotionListener, ActionListener
{

	private static final int BLACK = 0;
	private static final int RED = 1;
	private static final int GREEN = 2;
	private static final int BLUE = 3;
	private static final int CYAN = 4;
	private static final int MAGENTA = 5;
	private static final int YELLOW = 6;

	/**
	 * Public sizes for a signature image; none of the methods here reads them.
	 */
	public static final int SIGNATURE_HEIGHT = 768;
	public static final int SIGNATURE_WIDTH = 1024;

	Choice colorChoice;
	private int prevX;
	private int prevY;
	private boolean dragging; // True while a drag operation is in progress
	private Graphics graphicsForDrawing; // The graphics used to draw on the canvas image

	private List<MousePointCapture> mousePointCaptureList = new ArrayList<MousePointCapture>();
	private MousePointCapture mousePointCapture;
	
	private Image canvasImage;

	SignatureCaptureCanvas()
	{
		addMouseListener(this);
		addMouseMotionListener(this);
		setBackground(Color.white);
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		if (command.equals("Clear"))
		{
			repaint();
		}
		else if (command.equals("Set Background"))
		{
			repaint();
		}
	}

	public void mousePressed(MouseEvent evt)
	{
		// Ignores a second press while a stroke is already in progress, so the current stroke is
		// not replaced before it is stored.
		if (dragging)
			return;
		// The press position only seeds the first drawn segment; it is not added to the capture,
		// so a stroke holds drag points only.
		prevX = evt.getX();
		prevY = evt.getY();
		
		mousePointCapture = new MousePointCapture();
		
		dragging = true;

		if (canvasImage == null)
		{
			// Created lazily on the first press, at the canvas size at that moment; createImage
			// returns null if the canvas is not yet displayable.
			canvasImage = createImage(getWidth(), getHeight());
		}
		graphicsForDrawing = canvasImage.getGraphics();
		repaint();
	}

	public void mouseReleased(MouseEvent evt)
	{
		if (!dragging)
			return;
		// Shouldn't really get to this point, since dragging
		// should have been set to true when the mouse was
		// pressed.
		dragging = false;
		// The graphics context is released at the end of each stroke; the next press gets a new
		// one from canvasImage.
		graphicsForDrawing.dispose();
		graphicsForDrawing = null;
		
		// A press and release with no drag still adds a capture, one with no points.
		mousePointCaptureList.add(mousePointCapture);
		
		repaint();
	}

	public void mouseDragged(MouseEvent evt)
	{
		if (!dragging)
			return;

		int x = evt.getX();
		int y = evt.getY();
		mousePointCapture.addMousePoint(evt.getX(), evt.getY());
		graphicsForDrawing.drawLine(prevX, prevY, x, y);
		prevX = x;
		prevY = y;
		repaint();
	}

	public void mouseEntered(MouseEvent evt)
	{
	}

	public void mouseExited(MouseEvent evt)
	{
	}

	public void mouseClicked(MouseEvent evt)
	{
	}

	public void mouseMoved(MouseEvent evt)
	{
	}

	/**
	 * Draws the off-screen image at the origin; nothing is drawn directly on the screen graphics
	 * during a drag.
	 */
	public void paint(Graphics g)
	{
		g.drawImage(canvasImage, 0, 0, null);
	}

	/**
	 * The steps run in this order because sizing and drawing read the interpolated points.
	 * Afterwards canvasImage is the new cropped image, not the on-screen one.
	 */
	public Image getImage()
	{
		interpolateMousePoints();
		createCanvasImage();
		drawImageMousePoints();
		return canvasImage;
	}

	
	private void createCanvasImage()
	{
		FindImageSizeFromMousePoints findImageSizeFromMousePoints = new FindImageSizeFromMousePoints(mousePointCaptureList);
		findImageSizeFromMousePoints.processMouseCapturePointsList();
		// The extra 5 pixels on each axis leave a margin; for strokes whose extent is 300 by 120
		// the image is 305 by 125.
		canvasImage = createImage(findImageSizeFromMousePoints.getImageWidth()+5, findImageSizeFromMousePoints.getImageHeight()+5);

	}
	
	private void interpolateMousePoints()
	{
		MousePointInterpolation mousePointInterpolation = new MousePointInterpolation(mousePointCaptureList);
		mousePointInterpolation.interpolateMousePoints();
	}
	
	private void drawImageMousePoints()
	{
		DrawImageFromMousePoints drawImageFromMousePoints = new DrawImageFromMousePoints(canvasImage, mousePointCaptureList);
		drawImageFromMousePoints.drawMousePointsOnImage();
	}	
	
	public void clearSignature()
	{
		// Replaces the image and drops every recorded stroke, so a later getImage only sees
		// strokes drawn after the clear.
		canvasImage = createImage(getWidth(), getHeight());
		graphicsForDrawing = canvasImage.getGraphics();
		mousePointCaptureList.clear();
		repaint();
	}

}
