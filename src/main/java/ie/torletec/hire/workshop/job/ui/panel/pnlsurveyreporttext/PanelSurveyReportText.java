/*
 * Panel with a "Report" titled border that shows a job's survey report text in a scrolling editor
 * pane. The job constructor loads the text once, through the model, while it is being built. The
 * no-argument constructor leaves it blank with no job set.
 */
package ie.torletec.hire.workshop.job.ui.panel.pnlsurveyreporttext;

import ie.torletec.hire.workshop.data.WsJob;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelSurveyReportText extends JPanel {

	private ModelSurveyReportText model;


    public PanelSurveyReportText() {
        initComponents();
        model = new ModelSurveyReportText();
    }

    public PanelSurveyReportText(WsJob wsJob) {
        initComponents();
        model = new ModelSurveyReportText();
        model.setWsJob(wsJob);
		edpSurveyReportText.setText(model.getSurveyReportText());
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        edpSurveyReportText = new JEditorPane();

        setBorder(BorderFactory.createTitledBorder("Report"));
        setLayout(new BorderLayout());

        // A monospaced font gives every character the same width, so text laid out in columns
        // lines up.
        edpSurveyReportText.setFont(new Font("Monospaced", Font.PLAIN, 11));
        jScrollPane1.setViewportView(edpSurveyReportText);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    private JEditorPane edpSurveyReportText;
    private JScrollPane jScrollPane1;

}
