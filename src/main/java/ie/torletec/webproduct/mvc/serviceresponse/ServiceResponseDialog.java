/*
 * Shows a running log of upload replies in a scrolling text area with a progress bar underneath.
 * Each DTO passed to appendMessage moves the bar one step and adds its message, while plain
 * strings only add text. The whole log is kept in a StringBuilder and rewritten into the text area
 * on every append.
 */
package ie.torletec.webproduct.mvc.serviceresponse;

import ie.galrirel.common.DCSDialog;
import ie.torletec.webproduct.export.restfulservices.ServerResponseDTO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ServiceResponseDialog extends DCSDialog
{
    String serverResponse = "";
    StringBuilder serverResponseMessage = new StringBuilder();
    /**
     * Counts the DTO messages received during this dialog's life; it is never reset, so it is
     * always the progress bar value.
     */
    int productsUploaded = 0;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JProgressBar productUploadProgressBar;

    public ServiceResponseDialog()
    {
        initComponents();
    }

    public ServiceResponseDialog(String serverResponse)
    {
        initComponents();
        this.serverResponse = serverResponse;
        initialize();
    }

    private void initialize()
    {
        // The first appendMessage call replaces this text, because the log builder starts empty
        // and does not contain it.
        jTextArea1.setText(serverResponse);
    }

    public void appendMessage(ServerResponseDTO dto)
    {

        // The maximum is re-read from each DTO; with a maximum of 10 the third call sets the value
        // to 3, and the painted string shows 30%.
        productUploadProgressBar.setMaximum(dto.progressBarMaximum);
        productUploadProgressBar.setValue(++productsUploaded);
        appendMessage(dto.responseMessage);
    }

    public void appendMessage(String text)
    {
        serverResponseMessage.append(text).append("\n");
        // The full accumulated text is set each time rather than appended, so the area always
        // mirrors the builder.
        jTextArea1.setText(serverResponseMessage.toString());
    }

    
    private void initComponents()
    {

        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        productUploadProgressBar = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Product Upload Status");

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        productUploadProgressBar.setPreferredSize(new Dimension(146, 20));
        productUploadProgressBar.setStringPainted(true);
        getContentPane().add(productUploadProgressBar, BorderLayout.SOUTH);

        pack();
    }



    public static void main(String[] args)
    {
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                String serverResponse = "{\"response\":{\"message\":\"Ok\\nCould not import image TTH025/ARRHT50IRED.JPG for 69705\",\"success_code\":100}}";

                ServiceResponseDialog dialog = new ServiceResponseDialog();
                dialog.setModal(false);
                // Closing the window ends the whole program, which suits running this dialog on
                // its own.
                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.showMe(true);
                dialog.appendMessage(serverResponse);
                dialog.repaint();

            }
        });

    }
}
