/*
 * A text pane inside a scroll pane fills the whole panel, and getText returns everything typed
 * into it.
 */
package ie.torletec.hire.mailshot.wizard.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class MailshotStep4Panel extends JPanel
{

    public MailshotStep4Panel()
    {
        initComponents();
    }


    public String getText()
    {
        // Reads the text pane's full document text at the moment of the call.
        return text.getText();
    }

    private void initComponents()
    {
        scroller = new JScrollPane();
        text = new javax.swing.JTextPane();

        setLayout(new java.awt.BorderLayout());

        // The text pane sits in the scroller's viewport, so long text scrolls instead of
        // stretching the panel.
        scroller.setViewportView(text);

        add(scroller, java.awt.BorderLayout.CENTER);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane scroller;
    private javax.swing.JTextPane text;
    // End of variables declaration//GEN-END:variables

}
