package ie.torletec.hire.enquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.JasperReportable;
import ie.galrirel.common.Popup;
import ie.galrirel.util.StatePersister;
import ie.torletec.hire.enquiry.action.Delete;
import ie.torletec.hire.enquiry.action.Edit;
import ie.torletec.hire.enquiry.action.New;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The abstractEnquiryIFrame is an abstract enquiry frame offering New, Edit
 * and Delete actions on the selected bean through side buttons, keyboard
 * shortcuts and a right click menu.
 */
public abstract class AbstractEnquiryIFrame<B extends BusinessObject> extends
		IfrmEnquiry implements ListSelectionListener {

	/**
	 * Last selected bean; it is kept when the selection is cleared, so a later "selection" event
	 * can still carry the old bean.
	 */
	private B bean = null;

	/**
	 * The three actions are built before the menu and input map, which take them from
	 * rightClickActions.
	 */
	private New<B> nw = new New<B>(this);
	protected Edit<B> edit = new Edit<B>(this);
	protected Delete<B> delete = new Delete<B>(this);

	protected RightClickMenu menu = null;

	private Popup popup = null;

	private boolean nwAllowed = true;
	private boolean editAllowed = true;
	private boolean deleteAllowed = true;

	private ArrayList<Action> rightClickActions = new ArrayList<Action>();

	private IEnquiry enquiry;

	private StatePersister persister = null;

	public AbstractEnquiryIFrame(IEnquiry pm) {
		super(pm);
		this.enquiry = pm;

		// Selection changes are turned into "selection" property events that the Edit and Delete
		// actions listen for.
		getTable().getSelectionModel().addListSelectionListener(this);

		getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					doubleClick();
				}
			};
		});

		rightClickActions.add(nw);
		rightClickActions.add(edit);
		rightClickActions.add(delete);

		initialiseInputMap();

		JasperReportable r = new JasperReportable(pm.getEnquiryProcess());
		r.setTblResults(getTable());
		setReportSource(r);

		// Closing is handled by the listener below, so the window state is saved before the frame
		// is disposed.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

		persister = new StatePersister(this);

		// State is loaded when the frame opens and saved again when it closes.
		addInternalFrameListener(new InternalFrameAdapter() {
			@SuppressWarnings("unchecked")
			public void internalFrameClosing(InternalFrameEvent e) {
				persister.persist();
				dispose();
			}

			public void internalFrameOpened(InternalFrameEvent e) {
				persister.load();
			}
		});
	}

	/**
	 * Loop through all the elements on the right click list and add them to the
	 * side buttons.
	 */
	protected void initialiseSideButtons() {
		// Actions whose flag is off are skipped; any extra actions added through
		// addRightClickOption always get a button.
		for (Action a : rightClickActions) {
			if (a instanceof New && !nwAllowed)
				continue;
			if (a instanceof Edit && !editAllowed)
				continue;
			if (a instanceof Delete && !deleteAllowed)
				continue;

			addSideButton(a);
		}
	}

	/**
	 * Bind Ctrl+N, Ctrl+E and Ctrl+D to the allowed New, Edit and Delete
	 * actions.
	 */
	protected void initialiseInputMap() {

		// These bindings fire while focus is anywhere inside this frame, not only on the table.
		InputMap im = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK),
				"New");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK),
				"Edit");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK),
				"Delete");

		// The keystrokes are always bound, but a disallowed action is never put in the action map,
		// so its key does nothing. The allow setters update these entries later.
		bindAction("New", nw, nwAllowed);
		bindAction("Edit", edit, editAllowed);
		bindAction("Delete", delete, deleteAllowed);
	}

	/**
	 * Puts the action in the action map under key when allowed, and removes it otherwise.
	 */
	private void bindAction(String key, Action action, boolean allowed) {
		if (allowed)
			getActionMap().put(key, action);
		else
			getActionMap().remove(key);
	}

	protected void doubleClick() {
		// Edit does nothing when no bean is selected, so passing a null event is enough.
		edit.actionPerformed(null);
	}

	public void removeBean(B b) {
		((AbstractEnquiry) enquiry.getEnquiryProcess()).removeBean(b);
	}

	public void addRightClickOption(Action a) {
		rightClickActions.add(a);
	}

	/**
	 * loc follows List.add(int, E): it must be between 0 and the current size.
	 */
	public void addRightClickOption(Action a, int loc) {
		rightClickActions.add(loc, a);
	}

	/**
	 * Call this after all right click options are added; the menu copies the list when it is
	 * built. Called again, the new menu takes the place of the one the table showed.
	 */
	public void initMenu() {
		this.menu = new RightClickMenu();
		getTable().removeMouseListener(popup);
		popup = new Popup(getTable(), menu);
		getTable().addMouseListener(popup);
	}

	public abstract void edit(B b);

	public abstract void nw();

	public abstract void delete(B b);

	/**
	 * After initMenu, disallowing rebuilds the table's right click menu without the action.
	 */
	public void setNewAllowed(boolean val) {
		this.nwAllowed = val;
		bindAction("New", nw, val);

		if (!nwAllowed && menu != null) {
			initMenu();
		}
	}

	public void setEditAllowed(boolean val) {
		this.editAllowed = val;
		bindAction("Edit", edit, val);

		if (!editAllowed && menu != null) {
			initMenu();
		}
	}

	public void setDeleteAllowed(boolean val) {
		this.deleteAllowed = val;
		bindAction("Delete", delete, val);

		if (!deleteAllowed && menu != null) {
			initMenu();
		}
	}

	/**
	 * Built from rightClickActions at construction time. Actions that listen for property changes
	 * are registered on this frame, so they receive the "selection" events it fires.
	 */
	public class RightClickMenu extends JPopupMenu {
		public RightClickMenu() {
			for (Action a : rightClickActions) {
				// Identity checks here, unlike the instanceof checks in initialiseSideButtons.
				if (a == nw && !nwAllowed)
					continue;
				if (a == edit && !editAllowed)
					continue;
				if (a == delete && !deleteAllowed)
					continue;

				// registered on the frame (a bare call would reach this popup menu's own method)
				if (a instanceof PropertyChangeListener)
					AbstractEnquiryIFrame.this.addPropertyChangeListener((PropertyChangeListener) a);
				add(a);
			}
		}
	}

	public DCSReportJfree8 getReport() {
		return enquiry.getReport();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the final event of a selection gesture is handled, so listeners get one
		// notification.
		if (!e.getValueIsAdjusting()) {
			int row = getSelectedRow();

			// With no row selected the bean is not cleared, so the previously selected bean is
			// sent again.
			if (row != -1)
				bean = (B) ((BeanTableModel) getTable().getModel()).getBean(row);
			// Old value null means the event is fired even when the same bean is selected again.
			firePropertyChange("selection", null, bean);
		}
	}

	public IEnquiry getEnquiry() {
		return enquiry;
	}
}
