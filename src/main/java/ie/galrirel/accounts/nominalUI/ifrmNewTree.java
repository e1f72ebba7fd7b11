/*
 * Shows the nominal ledger as a tree table rooted at one nominal code, with current and
 * year-to-date balances for a chosen period and, for trading roots, a chosen cost centre, and lets
 * the user restructure that tree. Choosing a period or cost centre runs displayTree, which builds
 * a new NominalTTModel and a new JTreeTable only when the period or cost centre differs from
 * lastdisplay and lastcc. Double and right clicks on the table set selrow and selNominal, which
 * the popup menu handlers then read; Cut fills selectedNodes and cutNominalNode, which Paste
 * consumes. Add, delete and paste write nominal rows through JDBC and then call the celko
 * procedure, failing when its first result column is non-zero. The report icons pull a flattened,
 * indented copy of the visible rows built by buildReportModel.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalTTModel;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.nominal.ProcessRebuildBalances;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.nominal.rptNominal;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.DlgProgressMonitor;
import ie.galrirel.common.treetable.JTreeTable;
import ie.galrirel.common.treetable.TreeTableModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ifrmNewTree extends DCSInternalFrame
{
	private Logger logger = Logger.getLogger("ie.galrirel.nominalUI.ifrmNewTree");

	/**
	 * Supplies the report built from the visible tree rows to the report icon panel; the
	 * constructor sets it as the panel's source.
	 */
	private Reportable reportable = new MyReportable();

	private ComboBoxModel modelPeriods;

	/**
	 * Code of the nominal at the root of the tree; passed to every NominalTTModel built and used
	 * to look up rootNominal.
	 */
	private String nominalroot = "";

	/**
	 * Period of the last rebuilt model; null until the first display, which forces the first
	 * rebuild.
	 */
	private Period lastdisplay = null;

	/**
	 * Current tree model, replaced on each rebuild; the menu handlers resolve table nodes to
	 * nominals through it.
	 */
	private NominalTTModel model = null;

	/**
	 * Replaced by a new instance each time a report is requested.
	 */
	private rptNominal rpt = new rptNominal();

	/**
	 * Report rows, rebuilt from the tree's visible rows on each report request.
	 */
	private DCSTableModel myReportModel = null;

	/**
	 * Row selected at the last double or right click, or -1 when no row was selected.
	 */
	private int selrow = -1;

	/**
	 * Nominal under the last double or right click; the Cost Centres and Transactions handlers
	 * read it and do nothing while it is null.
	 */
	private Nominal selNominal = null;

	private boolean isNominalEditable;

	/**
	 * Node of the last row stored by Cut; Paste is offered only while it is non-null, and each
	 * paste clears it.
	 */
	private Object cutNominalNode = null;

	/**
	 * Nodes of every row selected at the last Cut, in row order; Paste moves each of them under
	 * the selected node.
	 */
	private List<Object> selectedNodes;

	private Object cutParentNode = null;

	/**
	 * Code of the cost centre chosen in comboCC, or null; passed to the model on each rebuild.
	 */
	private String costcentre = null;

	/**
	 * Cost centre used by the last rebuild, compared with costcentre to decide whether a rebuild
	 * is needed.
	 */
	private String lastcc = null;

	/**
	 * Latest tree table created; handleExpand and handleExpandBalanceSheet walk its tree.
	 */
	private JTreeTable tt = null;

	/**
	 * Nominal for nominalroot, looked up in checkCCenabled; its description becomes the title and
	 * its trading flag decides whether the cost centre combo is shown.
	 */
	private Nominal rootNominal = null;

	/** Creates new form ifrmNewTree */
	public ifrmNewTree() {
		// Opens on the BALANC root; the title the other constructor takes from the root's
		// description is then replaced.
		this("BALANC");
		this.setTitle("Chart of Accounts");
	}

	/** Creates new form ifrmNewTree for specified level. */
	public ifrmNewTree(String code) {
		// Components must exist before init, because init fills boxMonth and comboCC, whose
		// listeners are attached here.
		initComponents();
		init(code);
		// rootNominal has been set during init by checkCCenabled.
		this.setTitle(rootNominal.getDescription());
		panelReports.setEnabled(true);
		panelReports.setReportSource(reportable);
		isNominalEditable = Nparams.isNominalEditable();
	}

	public void handleAutoExpand() {

		String except = null;
		// Under BALANC the retained account is left unexpanded
		if (rootNominal != null && rootNominal.getCod().equals("BALANC"))
		{
			except = Nominal.getReserved("retained").getCod();
		}
		// With except null every node is expanded; otherwise the retained node and everything
		// below it keep their current state.
		expandAll(treetableNominal.getTree(), true, except);
	}

	/**
	 * Walks the visible tree rows in display order, so collapsed branches are left out of the
	 * report. Rows with zero current and ytd balances are dropped except the first and last, and
	 * rows that have visible children lose their amounts so totals are not counted twice.
	 */
	private void buildReportModel() {
		// Headers
		String[] headers = { "Name", "Current", "Curr Total", "ytd",
				"YTD Total", "NodeDepth", "Parent" };

		// Types
		Class[] classes = new Class[] { String.class, BigDecimal.class,
				BigDecimal.class, BigDecimal.class, BigDecimal.class,
				Integer.class, String.class };

		// Model
		myReportModel = new DCSTableModel(headers, classes);

		// Loop through the rows
		// row[0] - description
		// row[1] - curr leaf
		// row[2] - curr node
		// row[3] - ytd leaf
		// row[4] - ytd node
		for (int i = 0; i < treetableNominal.getRowCount(); i++) {

			// Path count is the depth: the root row has 1, its children 2, and so on.
			int currentNodeDepth = treetableNominal.getTree()
					.getPathForRow(i).getPathCount();

			int nextNodeDepth;
			if (i == treetableNominal.getRowCount() - 1) {
				// The last row has no follower; -1 makes the parent test below false, so its
				// amounts are kept.
				nextNodeDepth = -1;
			} else {
				nextNodeDepth = treetableNominal.getTree()
						.getPathForRow(i + 1).getPathCount();
			}

			NominalTTModel.NominalNode node = (NominalTTModel.NominalNode) treetableNominal
					.getTree().getPathForRow(i)
					.getLastPathComponent();
			// Column 0 of the model is the display text, column 1 the current balance and column 2
			// the year-to-date balance, as read below.
			String name = model.getValueAt(node, 0).toString();
			Integer childCount = node.getChildCount();

			// Default parent name
			String parentName = name;
			// Nodes not at first level need parent name

			TreePath treePath = treetableNominal.getTree()
					.getPathForRow(i).getParentPath();
			// A row whose path has no parent keeps its own name as its parent name.
			if (treePath != null) {
				Object parentNode = treePath
						.getLastPathComponent();
				parentName = model.getValueAt(parentNode, 0)
						.toString();
			}

			BigDecimal current = (BigDecimal) model
					.getValueAt(node, 1);
			BigDecimal ytd = (BigDecimal) model.getValueAt(
					node, 2);

			if (i == 0 || i == treetableNominal.getRowCount() - 1) // Allow
																	// first and
																	// last
																	// rows
			{
			} else {
				// Do not allow rows with zero balances unless it is first or
				// last row
				if (current.compareTo(BigDecimal.ZERO) == 0
						&& ytd.compareTo(BigDecimal.ZERO) == 0) {
					continue; // Skip to next iteration
				}
			}

			// Remove the nominal number from the name for a leaf account
			if (node.getNominal() != null) {
				// Remove the nominal prefix from description
				name = name.substring(name.indexOf("-") + 2, name
						.length());
			}

			// Decorate the name depending on node depth
			name = getNodeName(name, currentNodeDepth);

			// A row at depth 2 followed by one at depth 3 has visible children, so its amounts are
			// nulled. By now a row with a nominal, such as "4000 - Sales", has been cut to the
			// text two characters after its first '-', giving "Sales".
			if (currentNodeDepth < nextNodeDepth) {
				// NULL these amounts as having subsidiaries they should not
				// count towards value, otherwise the report would show both
				// total and subtotals
				current = null;
				ytd = null;
			}

			// Need to ensure that 2nd column always contains current pending on
			// whether leaf or not
			if (node.getNominal() != null) {
				// Rows with a nominal put their amounts in columns 1 and 3, other rows in columns
				// 2 and 4, so the report can show them in separate columns.
				myReportModel.addDataRow(new Object[] { name,
						current, null, ytd, null,
						currentNodeDepth, parentName });
			} else {
				myReportModel.addDataRow(new Object[] { name, null,
						current, null, ytd,
						currentNodeDepth, parentName });
			}

		}
	}

	/**
	 * Indents the node name according to its depth in the tree.
	 */
	private String getNodeName(final String nodeName, final int nodeDepth) {

		// Decide on result
		String result = nodeName;

		// Decide on padder
		String padder = "";
		// Each level below the root adds five spaces, and any level below the root two more: depth
		// 1 gives no padding, depth 2 seven spaces, depth 3 twelve.
		for (int i = 0; i < nodeDepth - 1; i++) {
			padder = "     " + padder;
		}

		// Adjust name itself
		if (nodeDepth > 1) {
			result = "  " + result;
		}

		return padder + result;
	}

	// ---------------------------------------------------------------------
	// Component Initialization
	// ---------------------------------------------------------------------
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		popupMenu = new JPopupMenu();
		mnuNew = new JMenuItem();
		mnuCC = new JMenuItem();
		mnuTrans = new JMenuItem();
		jSeparator1 = new JSeparator();
		mnuAddSubsidiary = new JMenuItem();
		mnuEdit = new JMenuItem();
		jSeparator2 = new JSeparator();
		mnuCut = new JMenuItem();
		mnuPaste = new JMenuItem();
		mnuDelete = new JMenuItem();
		jSeparator3 = new JSeparator();
		mnuExpandAll = new JMenuItem();
		mnuCollapseAll = new JMenuItem();
		pnlSelectCC = new JPanel();
		jLabel1 = new JLabel();
		cboCostCenter = new JComboBox<>();
		jLabel2 = new JLabel();
		mainPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		tbrControls = new JToolBar();
		panelReports = new PanelReportIcons();
		btnExpand = new JButton();
		jPanel4 = new JPanel();
		jPanel1 = new JPanel();
		lblCC = new JLabel();
		comboCC = new ComboCostCentre();
		NominalSearchLabel = new JLabel();
		beanNominalSearch1 = new BeanNominalSearch();
		jPanel2 = new JPanel();
		boxMonth = new JComboBox<>();
		lblMon = new JLabel();

		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent evt) {
				popupMenuPopupMenuCanceled(evt);
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			}
		});

		mnuNew.setText("New Tree from here");
		mnuNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuNewActionPerformed(evt);
			}
		});

		popupMenu.add(mnuNew);

		mnuCC.setText("Cost Centres");
		mnuCC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuCCActionPerformed(evt);
			}
		});

		popupMenu.add(mnuCC);

		mnuTrans.setText("Transactions");
		mnuTrans.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuTransActionPerformed(evt);
			}
		});

		popupMenu.add(mnuTrans);
		popupMenu.add(jSeparator1);
		mnuAddSubsidiary.setText("Add Subsidiary");
		mnuAddSubsidiary.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuAddSubsidiaryActionPerformed(evt);
			}
		});

		popupMenu.add(mnuAddSubsidiary);

		mnuEdit.setText("Edit");
		mnuEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuEditActionPerformed(evt);
			}
		});

		popupMenu.add(mnuEdit);
		popupMenu.add(jSeparator2);
		mnuCut.setText("Cut");
		mnuCut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuCutActionPerformed(evt);
			}
		});

		popupMenu.add(mnuCut);

		mnuPaste.setText("Paste");
		mnuPaste.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuPasteActionPerformed(evt);
			}
		});

		popupMenu.add(mnuPaste);

		mnuDelete.setText("Delete");
		mnuDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuDeleteActionPerformed(evt);
			}
		});

		popupMenu.add(mnuDelete);
		popupMenu.add(jSeparator3);
		mnuExpandAll.setText("Expand All");
		mnuExpandAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuExpandAllActionPerformed(evt);
			}
		});

		popupMenu.add(mnuExpandAll);

		mnuCollapseAll.setText("Collapse All");
		mnuCollapseAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mnuCollapseAllActionPerformed(evt);
			}
		});

		popupMenu.add(mnuCollapseAll);

		// pnlSelectCC, holding the warning label and cboCostCenter, is shown as the message of the
		// cost centre dialog in handlePaste.
		pnlSelectCC.setLayout(new GridBagLayout());

		jLabel1.setText("Cost Center");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlSelectCC.add(jLabel1, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 2, 0, 0);
		pnlSelectCC.add(cboCostCenter, gridBagConstraints1);

		jLabel2.setText("<html>You have selected to paste to a trading a/c. Trading accounts<br>\n<b>must</b> have an associated cost center. Select from the list below<br>\nand press 'OK' to confirm. Click 'Cancel' to abort</html>");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 0, 6, 0);
		pnlSelectCC.add(jLabel2, gridBagConstraints1);

		this.getContentPane().setLayout(new GridBagLayout());

		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		mainPanel.setLayout(new GridBagLayout());

		// The tree table itself is placed in this scroll pane's viewport later, by
		// createTreeTable.
		jScrollPane1.setPreferredSize(new Dimension(400, 400));
		final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		mainPanel.add(jScrollPane1, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
		this.getContentPane().add(mainPanel, gridBagConstraints8);

		tbrControls.setFloatable(false);
		tbrControls.setMinimumSize(new Dimension(600, 32));
		tbrControls.setPreferredSize(new Dimension(600, 32));

		panelReports.setBorder(null);
		tbrControls.add(panelReports);

		btnExpand.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/Refresh16.gif")));
		btnExpand.setToolTipText("Expand All");
		// Reloads through displayTreeDetails, which only rebuilds if the period or cost centre
		// changed, then expands every row.
		btnExpand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnExpandActionPerformed(evt);
			}
		});

		tbrControls.add(btnExpand);

		jPanel4.setLayout(new GridBagLayout());
		jPanel4.setOpaque(false);
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

		lblCC.setText("Cost Centre");
		jPanel1.add(lblCC);

		comboCC.setPreferredSize(new Dimension(180, 20));
		comboCC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboCCActionPerformed(evt);
			}
		});

		jPanel1.add(comboCC);

		NominalSearchLabel.setText("Nominal Search");
		jPanel1.add(NominalSearchLabel);

		// If the bean refuses the action listener, the error is printed and setup goes on;
		// searching still works through the property change listener added next.
		try {
			beanNominalSearch1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					beanNominalSearch1ActionPerformed(evt);
				}
			});
		} catch (TooManyListenersException e1) {
			e1.printStackTrace();
		}
		beanNominalSearch1.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				beanNominalSearch1PropertyChange(evt);
			}
		});

		jPanel1.add(beanNominalSearch1);

		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		gridBagConstraints8.weightx = 1.0;
		jPanel4.add(jPanel1, gridBagConstraints8);

		jPanel2.setLayout(new GridBagLayout());

		boxMonth.setFont(new Font("Dialog", Font.PLAIN, 11));
		boxMonth.setMaximumSize(new Dimension(100, 20));
		boxMonth.setMinimumSize(new Dimension(100, 20));
		boxMonth.setPreferredSize(new Dimension(100, 20));
		// Every period selection, including the ones made during init, runs displayTree.
		boxMonth.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				boxMonthActionPerformed(evt);
			}
		});

		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 3;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		gridBagConstraints8.insets = new Insets(4, 2, 4, 2);
		jPanel2.add(boxMonth, gridBagConstraints8);

		lblMon.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMon.setText("Period");
		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 2;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		gridBagConstraints8.insets = new Insets(4, 7, 4, 4);
		jPanel2.add(lblMon, gridBagConstraints8);

		jPanel4.add(jPanel2, new GridBagConstraints());

		tbrControls.add(jPanel4);

		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.NORTH;
		this.getContentPane().add(tbrControls, gridBagConstraints8);

		pack();
	}

	private void beanNominalSearch1ActionPerformed(ActionEvent evt) {
	}

	/**
	 * Runs on any property change of the search bean. When a nominal has been chosen, it searches
	 * the tree for text of the form "code - description", matching the text the tree rows show.
	 */
	private void beanNominalSearch1PropertyChange(PropertyChangeEvent evt) {
		Nominal nom = beanNominalSearch1.getNominal();
		if (nom != null) {
			JTree tree = treetableNominal.getTree();
			String search = nom.getCod() + " - " + nom.getDescription();
			JTreeSearchWorker worker = new JTreeSearchWorker(search, tree,
					jScrollPane1);
			worker.go();
		}
	}

	
	/**
	 * Collapses the whole tree with no excepted nominal.
	 */
	private void mnuCollapseAllActionPerformed(ActionEvent evt) {
		expandAll(treetableNominal.getTree(), false);
	}

	/**
	 * Expands the whole tree, including the retained account that handleAutoExpand can leave
	 * closed.
	 */
	private void mnuExpandAllActionPerformed(ActionEvent evt) {
		expandAll(treetableNominal.getTree(), true);
	}

	private void popupMenuPopupMenuCanceled(PopupMenuEvent evt) {
	}

	private void mnuNewActionPerformed(ActionEvent evt) {
		handleNewTreeForm();
	}

	private void mnuCCActionPerformed(ActionEvent evt) {
		handleNewCCBreakdown();
	}

	private void mnuTransActionPerformed(ActionEvent evt) {
		handleNewTranList();
	}

	private void mnuAddSubsidiaryActionPerformed(ActionEvent evt) {
		handleAdd();
	}

	private void mnuEditActionPerformed(ActionEvent evt) {
		handleEdit();
	}

	private void mnuCutActionPerformed(ActionEvent evt) {
		storeSelectedNodes();
	}

	private void mnuPasteActionPerformed(ActionEvent evt) {
		handlePaste();
	}

	private void mnuDeleteActionPerformed(ActionEvent evt) {
		handleDelete();
	}

	private void comboCCActionPerformed(ActionEvent evt) {
		handleCC();
	}

	private void boxMonthActionPerformed(ActionEvent evt) {
		displayTree();
	}

	public void expandAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();

		expandAll(tree, new TreePath(root), expand, null);
	}

	/**
	 * Expands the tree leaving subsidiaries of given nominal untouched
	 * 
	 * @param tree
	 * @param expand
	 * @param exceptNominal
	 */
	public void expandAll(JTree tree, boolean expand, String exceptNominal) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();

		// Traverse tree from root
		expandAll(tree, new TreePath(root), expand, exceptNominal);
	}

	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		expandAll(tree, parent, expand, null);
	}

	/**
	 * Expands path while skipping expansion for sub nominals of given code
	 * 
	 * @param tree
	 * @param parent
	 * @param expand
	 * @param exceptNominal
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand,
			String exceptNominal) {
		// Recurses into every child first. A child whose nominal code equals exceptNominal is
		// skipped, so neither it nor its subtree is touched. Only then is parent itself expanded
		// or collapsed.
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				NominalTTModel.NominalNode n = (NominalTTModel.NominalNode) e.nextElement();

				if (exceptNominal != null
						&& n.getNominal() != null 
						&& n.getNominal().getCod()
								.equals(exceptNominal)) {
					continue;
				}

				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand, exceptNominal);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * Expand redisplays the selected period and then opens all nodes, including any node
	 * handleAutoExpand left closed.
	 */
	private void btnExpandActionPerformed(ActionEvent evt) {

		Period selperiod = (Period) boxMonth.getSelectedItem();

		displayTreeDetails(selperiod);

		expandAll(treetableNominal.getTree(), true);
	}

	// ---------------------------------------------------------------------
	// Instance Variables
	// ---------------------------------------------------------------------
	private JLabel NominalSearchLabel;

	private BeanNominalSearch beanNominalSearch1;

	private JComboBox boxMonth;

	private JButton btnExpand;

	private JComboBox cboCostCenter;

	private ComboCostCentre comboCC;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel4;

	private JScrollPane jScrollPane1;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JSeparator jSeparator3;

	private JLabel lblCC;

	private JLabel lblMon;

	private JPanel mainPanel;

	private JMenuItem mnuAddSubsidiary;

	private JMenuItem mnuCC;

	private JMenuItem mnuCollapseAll;

	private JMenuItem mnuCut;

	private JMenuItem mnuDelete;

	private JMenuItem mnuEdit;

	private JMenuItem mnuExpandAll;

	private JMenuItem mnuNew;

	private JMenuItem mnuPaste;

	private JMenuItem mnuTrans;

	private PanelReportIcons panelReports;

	private JPanel pnlSelectCC;

	private JPopupMenu popupMenu;

	private JToolBar tbrControls;

	private JTreeTable treetableNominal;

	// ---------------------------------------------------------------------
	// Initialization procedures
	// ---------------------------------------------------------------------
	private void init(String nomcode) {
		// Use the root nominal specified
		nominalroot = nomcode;
		// Setup default boxMonth model
		final Period end = Nparams.getMyCurrentPeriod();
		// Start of the fallback range, 36 months before the current period, used only when sledger
		// yields no periods.
		Period start = end.addMonths(-36);
		// Periods come from sledger if any exist, with the current period (which may have no sales
		// yet) added so it can be selected. Otherwise the list falls back to the 36 months up to
		// the current period.
		List periods = Period.getUniquePeriodsP("sledger");
		if (!periods.isEmpty() && !periods.contains(end))
			periods.add(end);
		if (periods.isEmpty()) {
			modelPeriods = Period.modelGetCBM(start, end);
		} else {
			modelPeriods = new DefaultComboBoxModel(new Vector<>(periods));
		}

		// Selecting end fires boxMonth's action listener, which calls displayTree and builds the
		// first tree.
		boxMonth.setModel(modelPeriods);
		boxMonth.setSelectedItem(end);
		// setPeriod selects the same item again; displayTree then finds the period and cost centre
		// unchanged and returns.
		setPeriod(end);

		// Setup the CostCentre combo
		checkCCenabled();

		// We cannot do a SAVE on the form
		this.setActions(new Action[] { OK_ACTION }, false);

		// Any action the frame reports, such as OK, closes it.
		this.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doDefaultCloseAction();
			}
		});

		beanNominalSearch1.setNonLeafSearch(true);
	}

	private void checkCCenabled() {
		// Must run before the constructor reads rootNominal for the title.
		rootNominal = Nominal.findbyPK(nominalroot);

		if (rootNominal.isTrading()) {
			// Enabled
			comboCC.loadModel(true);
			// Selecting the first entry runs handleCC through comboCC's listener if the combo
			// fires one, and that rebuilds the tree when the cost centre differs from lastcc.
			comboCC.setSelectedIndex(0);
		} else {
			// Disabled
			lblCC.setVisible(false);
			comboCC.setVisible(false);
		}
	}

	public void setPeriod(Period p) {
		boxMonth.setSelectedItem(p);
	}

	// ---------------------------------------------------------------------
	// Processing
	// ---------------------------------------------------------------------
	private void displayTree() {
		Period selperiod =
				(Period) boxMonth.getSelectedItem();
		// The cost centres are compared by reference with ==. lastcc holds the cost centre of
		// the last rebuild.
		if (selperiod.equals(lastdisplay) && costcentre == lastcc) {
			return; // Identical request ignore it
		}
		displayTreeDetails(selperiod);
	}

	/**
	 * A new model is built only on rebuild. The tree table is rebuilt only when the period or cost
	 * centre differs from the last display, and the Expand button calls this method directly.
	 */
	private void displayTreeDetails(Period selperiod) {
		boolean rebuild = false;

		// Check period has been changed
		if (lastdisplay == null || !lastdisplay.equals(selperiod))
		{
			// Recorded before the model is built, so this period counts as displayed even if
			// loading fails.
			lastdisplay = selperiod;
			rebuild = true;
		}

		// Check for change of CostCentre to balance
		if ((lastcc == null && costcentre != null)
				|| (lastcc != null && !lastcc.equals(costcentre))) {
			// A change to or from null counts, as does a different code: null to "A" or "A" to "B"
			// rebuilds, while "A" to "A" does not.
			lastcc = costcentre;
			rebuild = true;
		}

		if (rebuild) {
			// On PostgreSQL the balances for the chosen period are first rebuilt into a
			// temporary table, before the model loads.
			if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
				// Rebuild the balances in temporary table for the selected
				// period
				runRebuildBalances(selperiod);
			}
			// The model is built from the root code, period and cost centre, and handed to a
			// progress monitor dialog before the new table is created from it.
			model = new NominalTTModel(nominalroot, selperiod,
					costcentre);
			// Load progress monitor as building the tree takes some time
			handleLoadingOfTableWithProgressMonitor();
			setupTreeTableNominal();
			// Auto-expand runs after each rebuild, on the newly created table.
			handleAutoExpand();
		}
	}

	private void runRebuildBalances(Period selperiod) {
		ProcessRebuildBalances rebuildBal = new ProcessRebuildBalances();
		int periodPartial = ProcessRebuildBalances.BUILD_TO_TEMPORARY_TABLE;
		// Start and end are both the selected period, so only that period is rebuilt, into the
		// temporary table.
		rebuildBal.rebuildBalances(selperiod, selperiod, periodPartial);
	}

	private void handleLoadingOfTableWithProgressMonitor() {
		DlgProgressMonitor dlgProgressMonitor = new DlgProgressMonitor();
		dlgProgressMonitor.run(model);
	}

	private void setupTreeTableNominal() {
		// Create the tree table using the model generated
		treetableNominal = createTreeTable(model);

		final CellAlignment ca = new CellAlignment(true);
		treetableNominal.setDefaultRenderer(BigDecimal.class, ca);

		treetableNominal.setName("tree");
		Helper.fixTable(treetableNominal, "BD=100");
	}

	private JTreeTable createTreeTable(TreeTableModel model) {
		tt = new JTreeTable(model);
		// The old table is removed from the viewport before the new one is added, so only the
		// latest table is shown and receives clicks.
		jScrollPane1.getViewport().removeAll();
		jScrollPane1.getViewport().add(tt);
		tt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Both checks run on the same event, so a right-button double click can open the
				// transaction list as well as the popup menu.
				if (e.getClickCount() == 2) {
					handleDoubleClick();
				}
				if (e.getButton() == MouseEvent.BUTTON3) {
					handleRClick(e.getX(), e.getY());
				}
			}
		});

		return tt;
	}

	// ---------------------------------------------------------------------
	// Popup Menu handlers
	// ---------------------------------------------------------------------
	private void handleNewCCBreakdown() {
		if (selNominal == null) {
			return; // Empty row
		}

		// Opens the cost centre balances for the last displayed period and the selected nominal's
		// code.
		final ifrmCostCentreBalances ifrm = new ifrmCostCentreBalances(
				lastdisplay, selNominal.getCod());
		ifrm.showMe(this.getDesktopPane());
	}

	private void handleNewTranList() {
		if (selNominal == null) {
			return; // Empty row
		}

		final ifrmNominalTx ifrm = new ifrmNominalTx(lastdisplay, selNominal
				.getCod(), null);
		ifrm.showMe(this.getDesktopPane());
	}

	private void handleNewTreeForm() {
		// Get the selected row
		int row = treetableNominal.getSelectedRow();
		if (row == -1) {
			return;
		}

		// Get the current node
		Object node = treetableNominal.getTree().getPathForRow(row)
				.getLastPathComponent();

		// A leaf has no branch below it to root a new tree at.
		if (model.isLeaf(node)) {
			Helper.msgBoxE(this, "This account has no subsidiaries",
					"Cannot Display new tree");
			return;
		}

		// Get the nominal
		String newcode = model.getNominal(node).getCod();

		// Open a new form
		ifrmNewTree newifrm = new ifrmNewTree(newcode);
		// The new frame's init has already selected its own current period; this switches it to
		// the period shown here.
		newifrm.setPeriod(
				(Period) boxMonth.getSelectedItem());
		newifrm.showMe();

	}

	private void handleDelete() {
		ResultSet r = null;
		// Precondition: a row is selected. getPathForRow returns null for -1, which this line
		// would dereference.
		NominalTTModel.NominalNode node = (NominalTTModel.NominalNode) treetableNominal
				.getTree().getPathForRow(treetableNominal.getSelectedRow())
				.getLastPathComponent();
		Nominal nominal = model.getNominal(node);

		// Check nominal has no subsidiaries
		if (node.getChildCount() != 0) {
			// Deletion not allowed
			Helper.msgBoxE(this, "Account '" + nominal.getCod().trim()
					+ "' has subsidiaries", "Deletion not allowed");
			return;
		}

		// Check nominal has no transactions
		if (hasTransactions(nominal)) {
			// Deletion not allowed
			Helper.msgBoxE(this, "Account '" + nominal.getCod().trim()
					+ "' has transactions", "Deletion not allowed");
			return;
		}

	       // A reserved account raises ApplicationException instead of showing a message, and only
	       // after the subsidiary and transaction checks have passed.
	       if (ReservedAccount.isReserved(nominal.getCod())) 
		    {
	            throw new ApplicationException(
	                    "That is a reserved account! It cannot be deleted.");		    	
		    }	
		
		if (!Helper.msgBoxOKCancel(this,
				"Are you sure you wish to delete this nominal?",
				"Delete Nominal?")) {
			return;
		}
		// The nominal is marked deleted and saved, and the node is removed from the model only if
		// the save succeeds.
		nominal.setDeleted();
		try {
			nominal.save();
			model.nominalDeleted(node);
		} catch (JDataUserException jdue) {
			Helper.msgBoxE(this, "Could not delete Nominal", "Delete Failed");
		}
		treetableNominal.invalidate();
		treetableNominal.revalidate();

		// Call routine to fix numbers
		Connection c = DBConnection.getConnection();
		try {
			// celko is called after the nominal change; a non-zero first column in its first
			// result row counts as failure, with the second column as the message.
			PreparedStatement s = c.prepareCall("{ call celko() }");
			r = s.executeQuery();
			r.next();
			if (r.getInt(1) != 0) {
				throw new RuntimeException(r.getString(2));
			}			
		} catch (SQLException err) {
			throw new WrappedException(err);
		} 
	}

	private void handleAdd() {
		ResultSet r = null;
		Object node = treetableNominal
				.getTree().getPathForRow(treetableNominal.getSelectedRow())
				.getLastPathComponent();
		Nominal currentNominal = model.getNominal(node);

		// validAddSubsidary shows its own message, or throws, when adding is refused.
		if (validAddSubsidary(currentNominal)) {
			// dlgNominal takes the parent first and the nominal to edit second; here the selected
			// nominal is the parent and null means a new account.
			dlgNominal nominalFM = new dlgNominal(currentNominal, null);
			DCSUtils.centreMe(this.getDesktopPane(), nominalFM);
			nominalFM.setVisible(true);
			// Now reload the subsidiary nodes
			if (nominalFM.getReturnStatus() == dlgNominal.RET_OK) {
				// Only a confirmed dialog reloads the node in the model, while celko below runs
				// either way.
				model.nominalAdded(node);
			}
			treetableNominal.invalidate();
			treetableNominal.revalidate();
			nominalFM = null;

			// Call routine to fix numbers
			Connection c = DBConnection.getConnection();
			try {
				PreparedStatement s = c.prepareCall("{ call celko() }");
				r = s.executeQuery();
				r.next();
				if (r.getInt(1) != 0) {
					throw new RuntimeException(r.getString(2));
				}
			} catch (SQLException err) {
				throw new WrappedException(err);
			}
		}
	}

	private void handleEdit() {
		Object node = treetableNominal
				.getTree().getPathForRow(treetableNominal.getSelectedRow())
				.getLastPathComponent();
		Nominal currentNominal = model.getNominal(node);

		Object parent = null;
		Object[] fullPath = treetableNominal.getTree().getPathForRow(
				treetableNominal.getSelectedRow()).getPath();
		// The root row has a path of length 1 and so no parent, and the dialog then gets a null
		// parent.
		if (fullPath.length > 1) {
			parent = fullPath[fullPath.length - 2];
		}
		Nominal parentNominal = null;
		if (parent != null) {
			parentNominal = model.getNominal(parent);
		}

		dlgNominal nominalFM = new dlgNominal(parentNominal, currentNominal);
		DCSUtils.centreMe(this.getDesktopPane(), nominalFM);
		nominalFM.setVisible(true);
		// Now reload the edited node
		if (nominalFM.getReturnStatus() == dlgNominal.RET_OK) {
			model.reload(node);
		}
		treetableNominal.invalidate();
		treetableNominal.revalidate();
		nominalFM = null;
	}

	private void handlePaste() {
		// Precondition: Cut has filled selectedNodes and a row is selected. Each stored node is
		// moved under the selected one in turn, each in its own database transaction.
		Object pasteNode = treetableNominal.getTree().getPathForRow(
				treetableNominal.getSelectedRow()).getLastPathComponent();
		for (Object node : selectedNodes) {
			handlePaste(node, pasteNode);
		}
		treetableNominal.invalidate();
		treetableNominal.revalidate();
	}

	private void handlePaste(Object nodeToBeMoved, Object pasteNode) {

		Nominal cutNominal = model.getNominal(nodeToBeMoved);
		Nominal pasteToNominal = model.getNominal(pasteNode);

		String cutCode = cutNominal.getCod();
		final String pasteCode = pasteToNominal.getCod();

		PreparedStatement s = null;
		ResultSet r = null;
		boolean commited = true; // rollback flag if Exception
		boolean deleteCC = false;
		CostCentre assignedCC = null;
		// Name under which DBConnection starts and then commits or rolls back this single move.
		final String transaction = "newtree"; // Transaction name
		boolean success = false;
		try {
			String msg = null;

			// Check to see if from
			if (cutNominal.isTrading()) {
				// Originating a/c is trading. This has an assoc cost centre
				if (!pasteToNominal.isTrading()) {
					// Not trading so cc will be deleted
					if (!Helper.msgBoxOKCancel(this,
							"<html>Account to be moved '" + cutCode
									+ "' is a trading account "
									+ "(ie has cost centres)." + "<br>"
									+ "Destination '" + pasteCode
									+ "' does not. Pasting "
									+ "will remove cost center transaction"
									+ "<br>data. This change cannot be "
									+ "reversed. Continue?",
							"Confirm Paste")) {
						return;
					}
					// Remembered so that, after the move, the moved accounts' transactions have
					// their cost centre cleared.
					deleteCC = true;
				}
			} else {
				// Originating a/c is not trading
				if (pasteToNominal.isTrading()) {
					// Paste to trading a/c must have a cc
					final DCSComboBoxModel cbm = CostCentre.modelCCs();
					// The dialog shows pnlSelectCC, whose combo now lists the cost centres; on OK
					// the chosen one is read from the model's shadow object.
					cboCostCenter.setModel(cbm);
					int resp = JOptionPane.showConfirmDialog(this, pnlSelectCC,
							"Select Cost Center",
							JOptionPane.OK_CANCEL_OPTION);

					switch (resp) {
					case JOptionPane.OK_OPTION:
						assignedCC = (CostCentre) cbm.getSelectedShadow();
						break;

					case JOptionPane.CANCEL_OPTION: {
						return;
					}
					}

				}
			}

			// If errors have occurred ... msg & exit
			if (msg != null) {
				Helper.msgBoxI(this, msg, "Cannot paste");
				return;
			}

			// Check to see if target has transactions
			if (hasTransactions(pasteToNominal)) {
				Helper.msgBoxI(this, "Cannot paste to '"
						+ pasteToNominal.getCod()
						+ "'. It has transactions", "Cannot paste");
				return;
			}

			// Nothing has been written before this point, so every return above leaves the
			// database unchanged.
			Connection c = DBConnection.getConnection();
			commited = false; // we are altering database
			// from here on
			DBConnection.startTransaction(transaction);

			// Remove a leaf from the parent of the nominal being moved
			// even if to a trading account
			if (!cutNominal.isnullParent()) {
				Nominal oldParent = Nominal.findbyPK(cutNominal.getParent());
				// Leaf counts follow the move: an old parent with 3 leafs drops to 2, and below, a
				// new parent with 0 rises to 1.
				oldParent.setLeafs(new Short((short) (oldParent.getLeafs() - 1)));
				oldParent.save();
			}

			// Update the node being moved making its new parent the node it is
			// being pasted to
			cutNominal.setParent(pasteToNominal.getCod());
			cutNominal.save();

			// Finally add a leaf to the new parent
			pasteToNominal.setLeafs(new Short((short) (pasteToNominal
					.getLeafs() + 1)));
			pasteToNominal.save();
			// celko runs inside the same transaction, so a non-zero status turns into a
			// RuntimeException, and the finally block rolls back the parent and leaf changes with
			// it.
			s = c.prepareCall("{ call celko() }");
			r = s.executeQuery();
			r.next();
			if (r.getInt(1) != 0) {
				throw new JDataUserException(r.getString(2));
			}

			// Now see if we need to do anything with CC
			s = null;
			// Runs after celko and uses cutCode, so it covers every nominal whose lft lies within
			// the moved account's lft to rgt range as stored at that point.
			if (deleteCC || (assignedCC != null)) {
				// Moving any trans from the top node to have new CC
				// This will apply equally to all nodes of the cut a/c
				s = c
						.prepareStatement("UPDATE nltrans SET cc = ? "
								+ " WHERE cod IN ( "
								+ "SELECT S1.cod " + "           FROM nominal s1, nominal s2 "
								+ "           WHERE s1.lft between s2.lft and s2.rgt "
								+ "           AND s2.cod = ?)");
				if (deleteCC) {
					// deleteCC clears the cost centre; otherwise the one picked in the dialog is
					// written.
					s.setNull(1, Types.CHAR);
				} else {
					s.setString(1, assignedCC.getCod());
				}
				s.setString(2, cutCode);
				s.executeUpdate();
				Helper.close(s);
				s = null;
			}

			// The tree model changes only after all database writes succeed: the node is removed
			// from its old place, then nominalAdded is called on the target.
			model.nominalDeleted(nodeToBeMoved);
			model.nominalAdded(pasteNode);
			cutNominal = null;
			success = true;

		} catch (JDataUserException jdue) {
			throw new RuntimeException(jdue); // Propagate error to upper

		} catch (SQLException err) {
			throw new RuntimeException(err);

		} finally {
			DBConnection.commitOrRollback(transaction, success); // execute roll
																	// back
																	// if not
																	// successful
			// Close any connections etc
			Helper.close(r);
			Helper.close(s);
			cutCode = null;
			cutNominal = null;
			// Clearing the cut node means Paste stays disabled at the next right click until Cut
			// is used again; the loop in handlePaste still goes on through selectedNodes.
			cutNominalNode = null;
			cutParentNode = null;
		}
	}

	private boolean hasTransactions(Nominal n) {
		PreparedStatement s = null;
		ResultSet r = null;

		try {
			s = DBConnection.getConnection().prepareStatement(
					"select count(*) from nltrans" + " where cod=?");
			s.setString(1, n.getCod());
			r = s.executeQuery();
			r.next();
			// Any nltrans row for the code counts, whatever its period or cost centre.
			return r.getInt(1) != 0;

		} catch (SQLException e) {
			throw new JDataRuntimeException("Error retrieving transaction count", e);
		} finally {
			// Close any connections etc
			Helper.close(r);
			Helper.close(s);
		}
	}

	// ---------------------------------------------------------------------
	// Extended GUI handlers
	// ---------------------------------------------------------------------
	private void handleDoubleClick() {
		// Stores the row and nominal for the menu handlers even when no action follows.
		selrow = treetableNominal.getSelectedRow();

		if (selrow == -1) {
			return; // Empty row
		}

		// Get the clicked node
		Object node = treetableNominal.getTree().getPathForRow(
				treetableNominal.getSelectedRow()).getLastPathComponent();
		selNominal = model.getNominal(node);
		if (selNominal == null) {
			return;
		}
		if (selNominal.isLeaf()) {
			// Only do an action if this is a leaf
			handleNewTranList();
		}
	}

	private void handleRClick(int x, int y) {
		selrow = treetableNominal.getSelectedRow();

		if (selrow == -1) {
			return; // Empty row
		}

		// Get the clicked node
		Object node = treetableNominal.getTree().getPathForRow(
				treetableNominal.getSelectedRow()).getLastPathComponent();

		selNominal = model.getNominal(node);
		if (selNominal == null) {
			return;
		}

		// The cost centre breakdown is offered only for trading accounts, and only while the tree
		// is not already filtered to one cost centre.
		mnuCC.setEnabled(costcentre == null && selNominal.isTrading());
		mnuNew.setEnabled(!selNominal.isLeaf());
		mnuPaste.setEnabled(enablePaste(node));
		mnuDelete.setEnabled(!selNominal.isnullParent());
		mnuCut.setEnabled(!selNominal.isnullParent());
		// This later call decides mnuDelete's state, so the model's isDeleteable check is what
		// counts.
		mnuDelete.setEnabled(model.isDeleteable(node));

		// Display the popup menu
		popupMenu.show(treetableNominal, x, y);
	}
	
	private boolean enablePaste(Object selectedNode) {
		// Is a node to paste?
		if (cutNominalNode == null) {
			return false;
		}
		
		// Check selected node is not descendant of node to paste
		final Object[] path = model.getPathToRoot(selectedNode);
		for (int i = 0; i < path.length; i++) {
			if (path[i] == cutNominalNode) {
				return false;
			}
		}
		
		// Check current parent is not same as new parent
		final Nominal cutNominal = model.getNominal(cutNominalNode);
		// A root-level cut node has no parent to compare. Only cutNominalNode, the node of the
		// last cut row, is checked here, not every entry in selectedNodes.
		if (!cutNominal.isnullParent()) {
			final Nominal currentParent = Nominal.findbyPK(cutNominal.getParent());
			final Nominal prospectiveParent = model.getNominal(selectedNode);
			if (currentParent.getCod().equals(prospectiveParent.getCod())) {
				return false;
			}
		}
		
		return true;
	}

	
	private void storeSelectedNodes() {
		selectedNodes = new ArrayList<>();
		// A fresh list replaces the previous cut, and cutNominalNode ends up as the node of the
		// last selected row.
		for (int selectedRow: treetableNominal.getSelectedRows()) {
			addToSelectedNodes(selectedRow);
		}
	}

	private void addToSelectedNodes(int selectedRow) {
		cutNominalNode = treetableNominal.getTree().getPathForRow(
				selectedRow).getLastPathComponent();

		setCutParentNode(cutNominalNode);
		selectedNodes.add(cutNominalNode);
	}

	private void setCutParentNode(Object cutNode) {
		Object[] path = model.getPathToRoot(cutNode);
		// The parent is the second-last element of the root-first path, or null for the root
		// itself.
		cutParentNode = null;
		if (path.length > 1) {
			cutParentNode = path[path.length - 2];
		}
	}

	// ---------------------------------------------------------------------
	// Reporting
	// ---------------------------------------------------------------------
	private class MyReportable extends AbstractReportable {
		@Override
		public DCSReportJfree8 getReport() {
			// A new report on each request, filled from the rows currently visible in the tree.
			rpt = new rptNominal();
			buildReportModel();

			rpt.setTableModel(myReportModel);

			// Selected Period
			Period selperiod = (Period) boxMonth.getSelectedItem();
			rpt.addProperty("Period", selperiod.toString());

			// Row 0 is the tree root; its name after the "code - " prefix becomes the report name.
			NominalTTModel.NominalNode node = (NominalTTModel.NominalNode) treetableNominal.getTree()
					.getPathForRow(0).getLastPathComponent();
			if (node != null) {
				String name = node.toString();
				// Remove the nominal prefix from description
				name = name.substring(name.indexOf("-") + 2, name.length());
				rpt.addProperty("ReportName", name);
			}

			return rpt;
		}
	}

	// ------------------Costcentre handling -------------------------
	private void handleCC() {
		// With nothing selected (index -1) nothing happens; a selected entry without a cost centre
		// sets costcentre to null.
		if (comboCC.getSelectedIndex() == -1) {
			return;
		}
		CostCentre cc = comboCC.getCostCentre();
		if (cc == null) {
			costcentre = null;
		} else {
			costcentre = cc.getCod();
		}
		// displayTree rebuilds only if this changed the cost centre from the one used last.
		displayTree();
	}

	private void handleExpand() {
		JTree tree = tt.getTree();
		int crow = 0;
		// getRowCount grows as rows expand, so the loop also reaches the child rows it has just
		// revealed and ends with the whole tree open.
		while (crow < tree.getRowCount()) {
			tree.expandRow(crow++);
		}
	}

	private void handleExpandBalanceSheet() {
		JTree tree = tt.getTree();
		int crow = 0;
		// Walks the rows the same way as handleExpand, so the whole tree ends up open.
		while (crow < tree.getRowCount()) {
			tree.expandRow(crow++);
		}
	}

	//--------------- can a subsidiary be added -----------------------
	
	private boolean validAddSubsidary(Nominal currentNominal) 
	    {
		    String nominalCode = currentNominal.getCod().trim();		    
		    String productQuery = new String();
		    PreparedStatement ps = null;
		    ResultSet rs = null;
		    BigDecimal count = BigDecimal.valueOf(0); 
		    BigDecimal ZERO =  BigDecimal.valueOf(0);
		    boolean status = false;
		    		    
		    // Only the sales and retained reserved accounts may get subsidiaries
		    if (ReservedAccount.isReserved(nominalCode)) 
		    {
		    	String sales = ReservedAccount.getReservedAccount("sales_account");
		    	String retained = ReservedAccount.getReservedAccount("retained");
		    	
		    	if (nominalCode.equals(sales) || nominalCode.equals(retained))
		    	{
		    		// Ok - fall through 
		    	}
		    	else
		    	{
		    		// Other reserved accounts abort with ApplicationException rather than
		    		// returning false.
		    		throw new ApplicationException(
	                        "That is a reserved account! You may not add any subsidiary accounts.");
		    	}
		    }
		    
			// Check for transactions first
			if (hasTransactions(currentNominal)) {
				Helper.msgBoxE(
						this,
						"Account '" + nominalCode + "' has transactions.",
						"Addition not allowed");
				return false;
			}

		    //	    Now see if its a Target for updates from PDesc
		    
		    productQuery = "select count(*) as count from pdesc where nominal = ? ";
		    try 
		    {
		        // Any pdesc row naming this nominal blocks the addition.
		        ps = DBConnection.getConnection().prepareStatement(productQuery);
		        ps.setString(1, nominalCode);
		        rs = ps.executeQuery();
		        rs.next();
		        count =  rs.getBigDecimal("count");
		        if (!count.equals(ZERO)) {
		            Helper.msgBoxE(this, "This Account is a target for updates from Plant Descriptions.", "Addition not Allowed");
		            return false;
		        }
		    } 
		    catch (SQLException SErr) 
		    {
		        throw new RuntimeException("Unable to Get Count from Pdesc", SErr);
		    }
		    finally 
		    {
		        Helper.close(rs);
		        Helper.close(ps);
		    }
		    
		    //	    Now see if its a Target for updates from Product
		    
		    productQuery = "select count(*) as count from product where sales_nominal = ? or  " +
		    		"purchase_nominal = ? or  stock_nominal = ? ";   
		    rs = null;
		    ps = null;
		    
		    try 
		    {
		        // Any product using the code as its sales, purchase or stock nominal blocks it as
		        // well.
		        ps = DBConnection.getConnection().prepareStatement(productQuery);
		        ps.setString(1, nominalCode);
		        ps.setString(2, nominalCode);
		        ps.setString(3, nominalCode);
		        rs = ps.executeQuery();
		        rs.next();
		        count =  rs.getBigDecimal("count");
		        if (count.equals(ZERO)) {
		        	// The only way to allow the addition: the reserved check passed, and there are
		        	// no transactions, no pdesc rows and no product rows.
		        	return true;		         
		        }
		    } 
		    catch (SQLException SErr) 
		    {		    	
		        throw new RuntimeException("Unable to Get Count from Product", SErr);
		    }
		    finally 
		    {
		        Helper.close(rs);
		        Helper.close(ps);
		    }

			// Reached when products still refer to the nominal.
			Helper.msgBoxE(
					this,
					"This Account is a target for updates from Consumables.",
					"Addition not Allowed");		
		return false; 
	}	    
}
