/*
 * Wraps the signature canvas in a titled panel and owns the model that the dialog and frame drive.
 * The panel registers itself as that model's observer, so a Clear request wipes the canvas and a
 * Save request copies the canvas image into the model.
 */
package ie.torletec.signaturecapture;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class SignatureCapturePanel extends JPanel implements Observer {

    private static final Integer CLEARSIGNATURE = SignatureCaptureModel.CLEARSIGNATURE;
    private BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
    private SignatureCaptureModel model = new SignatureCaptureModel();
    private SignatureCaptureCanvas signatureCanvas;

    public SignatureCapturePanel() {
        initComponents();
        init();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // init later replaces this GroupLayout with a BorderLayout, so of this method only the
        // preferred size stays in effect.
        setPreferredSize(new Dimension(700, 200));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 445, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 115, Short.MAX_VALUE)
        );
    }

    private void init() {
        // Without this registration, Clear and Save would notify no one and the canvas would never
        // be cleared or saved.
        model.addObserver(this);
        signatureCanvas = new SignatureCaptureCanvas();
        this.setBorder(BorderFactory.createTitledBorder("Enter Signature"));
        this.setLayout(new BorderLayout());
        add(signatureCanvas, BorderLayout.CENTER);
    }    

    public SignatureCaptureModel getModel() {
        return model;
    }

    public void update(Observable o, Object option) {
        // Non-Integer arguments, including the null sent by a plain notifyObservers(), are
        // ignored.
        if (option instanceof Integer) {
            Integer option1 = (Integer) option;
            // compareTo compares values, not instances; a value of 1 clears the canvas and 2
            // stores its image, and any other number does nothing.
            if (option1.compareTo(SignatureCaptureModel.CLEARSIGNATURE) == 0) {
                signatureCanvas.clearSignature();
            }
            if (option1.compareTo(SignatureCaptureModel.SAVESIGNATURE) == 0) {
                getModel().saveSignatureImage(signatureCanvas);
            }
        }
    }
}
