/*
 * Opens a frame holding a scrolling JTable backed by MapTableModel, using three rows of sample
 * data. main builds the frame on the Swing event thread. The constructor builds the data and wraps
 * it in the model with "col ZERO" as the first header.
 */
package ie.torletec.hire.jobcard;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.map.LinkedMap;

public class TestHashTableModel extends JFrame {

    /**
     * Holds the outer row map built by initData.
     */
    private Map<Object, HashMap> data = null;

    public static void main(String[] args) {
        // The frame is created inside invokeLater so that Swing components are built on the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                new TestHashTableModel().setVisible(true);
            }
        });
    }

    public TestHashTableModel() {
        data = initData();
        setLayout(new BorderLayout());
        JTable table = new JTable(new MapTableModel(data, "col ZERO"));
        add(new JScrollPane(table), BorderLayout.CENTER);
        setTitle("Testing HashTableModel");
        setSize(500, 400);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    private Map<Object, HashMap> initData() {
        // LinkedMap keeps insertion order. This matters because MapTableModel locates rows and
        // columns by stepping through key iterators, so rows appear in the order they are put.
        LinkedMap data = new LinkedMap();
        String name = "Sample Person";
        // Every inner map uses the same three keys in the same order, so the column names that
        // MapTableModel takes from the first row also fit the other rows.
        LinkedMap info = new LinkedMap();
        info.put("Address", "1 Sample Street, Exampletown");
        info.put("email", "sample.person@mail.example");
        info.put("Phone", "0000000000");
        data.put(name, info);

        name = "someone else1";
        info = new LinkedMap();
        info.put("Address", "blah");
        info.put("email", "blah@gmail.com");
        info.put("Phone", "phone balh");
        data.put(name, info);

        name = "someone else";
        info = new LinkedMap();
        info.put("Address", "new blah");
        info.put("email", "new blah@gmail.com");
        info.put("Phone", "phone balh");
        data.put(name, info);

        return data;
    }
}
