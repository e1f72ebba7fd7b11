package ie.galrirel.accounts.common;

import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses the profile an operator works with. getProfile() already answers, without showing the
 * dialog, when the choice is made: the operator's only profile, or the one he chose last time on
 * this workstation. Otherwise the dialog lists the operator's profiles; an operator with no
 * profile yet is offered all profiles, or a new one made from the default profile, and the
 * profile chosen is linked to him. Closing the dialog without a choice ends the program.
 */
public class DlgUserProfile extends JDialog
{
	private static final String PREF_KEY = "lastProfile.";

	private Operator operator;
	private Profile profile = null;
	private boolean ownProfiles;
	private JList lstProfiles = new JList();

	public DlgUserProfile(Operator operator)
	{
		super((java.awt.Frame) null, "Choose Profile", true);
		this.operator = operator;
		List profiles = Profile.listUserProfiles(operator.getCod());
		ownProfiles = !profiles.isEmpty();
		// A single profile of his own is taken at once. With several, the one remembered for him
		// is taken, or null when it is not among them, and then the dialog asks.
		if (profiles.size() == 1)
		{
			profile = (Profile) profiles.get(0);
		}
		else if (ownProfiles)
		{
			profile = findLastChosen(profiles);
		}
		else
		{
			// An operator with no profile is offered every profile. ownProfiles stays false, so
			// the one he picks gets linked to him.
			profiles = Profile.getAllProfiles();
		}
		initComponents(profiles);
	}

	private Profile findLastChosen(List profiles)
	{
		// The last choice is kept per operator code in the user's preferences for this package. It
		// is -1 when none is stored.
		int last = Preferences.userNodeForPackage(DlgUserProfile.class).getInt(PREF_KEY + operator.getCod(), -1);
		for (int i = 0; i < profiles.size(); i++)
		{
			Profile p = (Profile) profiles.get(i);
			if (p.getNsuk() == last)
				return p;
		}
		return null;
	}

	private void initComponents(List profiles)
	{
		// Closing is handled below: with no profile chosen yet the program exits, otherwise the
		// dialog only hides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				if (profile == null)
					System.exit(0);
				setVisible(false);
			}
		});
		lstProfiles.setListData(profiles.toArray());
		lstProfiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstProfiles.setCellRenderer(new DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Profile p = (Profile) value;
				// A profile with no name is shown by its number, e.g. "Profile 7".
				String text = p.isnullName() ? "Profile " + p.getNsuk() : p.getName().trim();
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		if (!profiles.isEmpty())
			lstProfiles.setSelectedIndex(0);
		lstProfiles.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					choose();
			}
		});

		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		String name = operator.getUsername() == null ? "" : operator.getUsername().trim();
		top.add(new JLabel(ownProfiles ? "Choose the profile for " + name
				: name + " has no profile yet: choose one or make a new one"), BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(lstProfiles);
		scroll.setPreferredSize(new java.awt.Dimension(300, 150));
		top.add(scroll, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choose();
			}
		});
		buttons.add(btnOK);
		// A new profile is offered only to an operator who has none of his own.
		if (!ownProfiles)
		{
			JButton btnNew = new JButton("New Profile");
			btnNew.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					newProfile();
				}
			});
			buttons.add(btnNew);
		}
		getRootPane().setDefaultButton(btnOK);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void choose()
	{
		Profile p = (Profile) lstProfiles.getSelectedValue();
		if (p == null)
			return;
		setProfile(p);
	}

	private void newProfile()
	{
		Profile p = new Profile();
		p.setName(operator.getUsername() == null ? "Profile" : operator.getUsername().trim());
		p.getDetails();
		try
		{
			p.save();
		}
		catch (JDataUserException e)
		{
			// A failed save stops here as a runtime error, so no link or preference is written for
			// a profile that was not stored.
			throw new JDataRuntimeException("Error creating Profile", e);
		}
		setProfile(p);
	}

	/**
	 * Takes the profile as the operator's choice: links it to him if it is not his yet and
	 * remembers it for the next start.
	 */
	private void setProfile(Profile p)
	{
		// Only a profile taken from the full list needs a link. His own profiles are linked
		// already.
		if (!ownProfiles)
		{
			UserProfile link = new UserProfile();
			link.setOperator(operator.getCod());
			link.setProfile(p.getNsuk());
			try
			{
				link.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error linking Profile to operator", e);
			}
		}
		// Remembered even when it is his only profile, so the entry always names the last profile
		// used.
		Preferences.userNodeForPackage(DlgUserProfile.class).putInt(PREF_KEY + operator.getCod(), p.getNsuk());
		profile = p;
		// Hiding ends the modal wait in the caller, who then reads the choice with getProfile.
		setVisible(false);
	}

	/**
	 * The profile chosen, or null while none is.
	 */
	public Profile getProfile()
	{
		return profile;
	}
}
