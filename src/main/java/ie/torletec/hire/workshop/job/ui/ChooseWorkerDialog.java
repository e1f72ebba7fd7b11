/*
 * A small dialog that lets the user pick a worker from a combo box and exposes the choice through
 * getWorker. Components are built first. Then init fills the combo with workers described by name,
 * sets the prompt, title, size and OK/Cancel actions, and registers the dialog as its own action
 * listener. OK stores the selection and hides the dialog; any other action leaves worker
 * untouched, so it stays null unless OK was pressed.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.employee.data.Worker;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JLabel;

public class ChooseWorkerDialog extends DCSDialog implements ActionListener {

    private Worker worker;

    private String text;

    private JLabel label;

    private OmniCombo workerCombo;

    public ChooseWorkerDialog() {
        initComponents();
        init();
    }

    public ChooseWorkerDialog(String text) {

        // The text must be stored before init, which copies it into the label. The no-argument
        // constructor leaves it null.
        this.text = text;
        initComponents();
        init();
    }

    private void init() {
        workerCombo.init(Worker.class, new String[]{"name"}, new DescriptionComparator(), true);
        label.setText(text);
        setTitle("Choose Worker...");
        // Set after the pack in initComponents, so this fixed size replaces the packed one.
        setSize(300, 100);
        setActions(new Action[]{OK_ACTION, CANCEL_ACTION});
        addActionListener(this);
    }

    public Worker getWorker() {
        return worker;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (isEventFiredByAction(event, OK_ACTION)) {
            worker = (Worker) workerCombo.getSelectedItem();
            setVisible(false);
        }
    }

    private void initComponents() {

        label = new JLabel();
        workerCombo = new OmniCombo();

        getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        label.setText("jLabel1");
        getContentPane().add(label);

        getContentPane().add(workerCombo);

        pack();
    }


    /**
     * Standalone launcher that shows the dialog on the Swing event thread.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ChooseWorkerDialog().setVisible(true);
            }
        });
    }
}
