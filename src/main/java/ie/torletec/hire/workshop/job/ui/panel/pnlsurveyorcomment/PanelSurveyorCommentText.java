/*
 * Panel with a "Comments" titled border that shows a job's surveyor comment in a scrolling editor
 * pane. The job constructor loads the text once, through the model, while it is being built. The
 * no-argument constructor leaves the pane empty and the model without a job.
 */
package ie.torletec.hire.workshop.job.ui.panel.pnlsurveyorcomment;

import ie.torletec.hire.workshop.data.WsJob;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelSurveyorCommentText extends JPanel {

	private ModelSurveyorComment model;


    public PanelSurveyorCommentText() {
        initComponents();
        model = new ModelSurveyorComment();
    }

    public PanelSurveyorCommentText(WsJob wsJob) {
        initComponents();
        model = new ModelSurveyorComment();
        model.setWsJob(wsJob);
		// Nothing else in this class sets the text, so it is read only at construction.
		edpSurveyorComments.setText(model.getSurveyorComment());
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        edpSurveyorComments = new JEditorPane();

        setBorder(BorderFactory.createTitledBorder("Comments"));
        setLayout(new BorderLayout());

        jScrollPane1.setViewportView(edpSurveyorComments);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    private JEditorPane edpSurveyorComments;
    private JScrollPane jScrollPane1;

}
