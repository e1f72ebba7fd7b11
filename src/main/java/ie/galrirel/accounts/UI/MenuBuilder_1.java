/*
 * Reads a menu layout from an XML resource on the classpath, splices in extra items from an
 * optional custom configuration, and turns it into a tree of Module, Menu, MenuItem and Separator
 * objects and then into Swing menus. Keys excluded by the custom file or passed to rebuildMenu are
 * dropped from both trees it builds. Keys masked for the current operator's team are dropped only
 * from the masked tree, which is the one turned into Swing menus. Password keys for the team flag
 * items and record the Action classes behind them. One shared instance is kept, and construct runs
 * its steps in a fixed order: gather key lists, load and patch the XML, build both trees, then
 * build the Swing menus.
 */
package ie.galrirel.accounts.UI;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Team;
import ie.galrirel.accounts.common.TeamMember;
import ie.galrirel.common.IconFactory;
import ie.galrirel.common.util.ListMap;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MenuBuilder Singleton.
 */
public class MenuBuilder_1
{
	private Logger logger = Logger.getLogger("JData");
	
	/**
	 * Shared instance; rebuildMenu replaces it, and getInstance creates it when it is null.
	 */
	private static MenuBuilder_1 instance;

	/**
	 * Menu Exclusions.
	 * List of menu key Strings
	 */
	private List exclusions;
	
	/**
	 * Configuration Exclusions.
	 * List of Strings, loaded before construction
	 */
	private static List configurationExclusions = new ArrayList();
	
	
	/**
	 * This list contains the keys of the menu items
	 * which are excluded for the current team
	 */
	private List teamExclusions;
	
	/**
	 * JMenus built from top-level menus that sit outside any module; getMenuBar appends them after
	 * a module's own menus.
	 */
	private List standardMenus = new ArrayList();
	
	/**
	 * Maps each Module of the masked tree to the list of JMenus built from its menus; its keys are
	 * what listModules and getModuleBar return.
	 */
	private ListMap moduleMenus = new ListMap();
	
	/**
	 * Tree with both configuration and team exclusions removed; the Swing menus are built from
	 * this one.
	 */
	private MenuSystem maskedMenuSystem;
	
	/**
	 * Tree with only configuration exclusions removed, so items masked for the team are still
	 * present; returned by getFullMenuSystem.
	 */
	private MenuSystem fullMenuSystem;
	
	/**
	 * This list contains the keys of the menu items
	 * which are flagged as requiring password authorisation
	 */
	private List passwords;
	
	/**
	 * This list contains the ActionClasses which "belong to"
	 * menu items that are flagged as requiring password authorisation.
	 */
	private List passwordClasses = new ArrayList();
	
	
	/**
	 * The following List contains the Action classes which
	 * are not allowed.
	 */
	private List exclusionClasses = new ArrayList();
	
	
	
	/*
	 * Constructor for the MenuBuilder object
	 */
	private MenuBuilder_1() {
		super();
	}
	
	
	
	public static MenuBuilder_1 getInstance()	{
		// With no instance yet, one is built with no extra configuration exclusions.
		if(instance == null)	{
			instance = rebuildMenu(new ArrayList());
		}		
		return instance;
	}
	
	public void initialise() {
		// Only clears the shared reference, so the next getInstance call builds a new instance;
		// objects already handed out keep working.
		instance = null;
	}

	public static MenuBuilder_1 rebuildMenu(List configurationExclusions)	{
		// The instance is replaced before construct runs, so if construct throws, instance still
		// refers to the partly built object.
		instance = new MenuBuilder_1();
		addConfigurationExclusions(configurationExclusions);
		instance.construct();
		return instance;
	} 
	
	private static void addConfigurationExclusions(List exclusionList)	{
		// Keys are appended to the static list, which nothing here clears, so keys from earlier
		// calls stay in it for later builds.
		configurationExclusions.addAll(exclusionList);
	}
	
	

	
	/**
	 * Construct a new MenuBuilder
	 */
	private void construct() {
		try	{
			// The custom-file list is new on each call, so adding the configuration keys to it
			// leaves the static list unchanged.
			exclusions = getCustomExclusions();
			exclusions.addAll(configurationExclusions);
			// Both lookups need the operator's team; with no team, both lists are empty.
			teamExclusions = getTeamExclusions();
			passwords =  getPasswords();
			
			// A copy, so team keys reach only the masked tree's list while exclusions stays the
			// list for the full tree.
			ArrayList allExclusions = new ArrayList(exclusions);
			allExclusions.addAll(teamExclusions);
			
			Node menuSystemNode = loadMenu();
			
			// Inclusions are spliced into the DOM before either tree is built, so both trees
			// contain them and exclusion keys can remove them too.
			addInclusions(menuSystemNode);
			
			fullMenuSystem = buildMenuSystem(menuSystemNode,exclusions);
			
			maskedMenuSystem = buildMenuSystem(menuSystemNode,allExclusions);
			
						
			// Needs maskedMenuSystem and passwords set by the steps above.
			buildSwingMenus();		
		}	catch(Exception exc)	{
			throw new JDataRuntimeException("Error constructing Menu System",exc);
		}		
	}

	
	
	/**
	 * Walks the direct children of the items element. A module element becomes a Module holding
	 * its menus, a menu element becomes a top-level Menu, and other nodes such as whitespace text
	 * are ignored. An excluded module key drops the module with everything in it. A module's key,
	 * text and description are read without null checks, so each must be present with a text
	 * child.
	 */
	private MenuSystem buildMenuSystem(Node menuSystemNode, List exclusions)	{
		
		MenuSystem result = new MenuSystem();
		
		Node items = getChild(menuSystemNode,"items");
		if(items != null)	{
			NodeList menuSystemItems = items.getChildNodes();
			for(int i=0;i<menuSystemItems.getLength();i++)	{
				Node currentChild = menuSystemItems.item(i);
				//Try to build a module from each module element
				if("module".equals(currentChild.getNodeName()))	{
					if(!exclusions.contains(getChild(currentChild,"key").getChildNodes().item(0).getNodeValue()))	{
						Module module = new Module();
						module.setKey(getChild(currentChild,"key").getChildNodes().item(0).getNodeValue());
						module.setName(getChild(currentChild,"text").getChildNodes().item(0).getNodeValue());
						module.setDescription(getChild(currentChild,"description").getChildNodes().item(0).getNodeValue());
						
						Node myIconNode = getChild(currentChild,"icon");
						if(myIconNode != null)	{
							// The icon element is optional; without it the module gets no icon.
							module.setIcon(IconFactory.getIcon(myIconNode.getChildNodes().item(0).getNodeValue()));
						}
	
						Node moduleItems = getChild(currentChild,"items");
						if(moduleItems != null)	{
							// Only menu elements are taken from a module's items; any other child
							// there is skipped.
							Node[] menus = getChildren(moduleItems,"menu");
							for(int m=0;m<menus.length;m++)	{
								Menu newMenu = buildMenu(menus[m],exclusions);
								if(newMenu != null)	{
									module.getChildren().add(newMenu);
								}
							}
						}
						result.getChildren().add(module);
					}	
				} else if("menu".equals(currentChild.getNodeName()))	{
					Menu newMenu = buildMenu(currentChild,exclusions);		
					if(newMenu != null)	{
						result.getChildren().add(newMenu);
					}
				}	
			}
		}
		return result;	   	
	}
	
	
	/**
	 * Returns null when the key is excluded, which prunes the whole subtree; callers skip a null
	 * result. Text, description and mnemonic are optional and ignored when empty, and only the
	 * mnemonic's first character is kept. Children of items are handled in document order, and
	 * nested menus are built by recursion.
	 */
	private Menu buildMenu(Node node, List exclusions)	{
		if(exclusions.contains(getChild(node,"key").getChildNodes().item(0).getNodeValue()))
			return null;	
	  	
		Menu result = new Menu();
		String key = getChild(node,"key").getChildNodes().item(0).getNodeValue();
		Node text = getChild(node,"text");
		Node mnemonic = getChild(node,"mnemonic");
		Node description = getChild(node,"description");
		result.setKey(key);
		if(text != null)	{
			Node textNode = text.getChildNodes().item(0);
			if(textNode != null && textNode.getNodeValue().length() > 0)	{
				result.setName(textNode.getNodeValue());
			}
		}
		if(description != null)	{
			Node descriptionNode = description.getChildNodes().item(0);
			if(descriptionNode != null && descriptionNode.getNodeValue().length() > 0)	{
				result.setDescription(descriptionNode.getNodeValue());
			}
		}
		if(mnemonic != null)	{
			Node mnemonicNode = mnemonic.getChildNodes().item(0);
			if(mnemonicNode != null && mnemonicNode.getNodeValue().length() > 0)	{
				result.setMnemonic(mnemonicNode.getNodeValue().charAt(0));
			}
		}
		Node items = getChild(node,"items");
		if(items != null)	{
			NodeList kids = items.getChildNodes();
			for(int i=0;i<kids.getLength();i++)	{
				Node currentNode = kids.item(i);
				if(currentNode.getNodeName().equals("separator"))	{
					// Separators need their own key element, so they can be excluded like any
					// item.
					if(!exclusions.contains(getChild(currentNode,"key").getChildNodes().item(0).getNodeValue()))	{
						Separator sep = new Separator();
						sep.setKey(getChild(currentNode,"key").getChildNodes().item(0).getNodeValue());
						result.getChildren().add(sep); 
					}
				}
				else if(currentNode.getNodeName().equals("menu"))	{
					Menu menu = buildMenu(currentNode,exclusions);
					if(menu!=null)result.getChildren().add(menu);
				}
				else if(currentNode.getNodeName().equals("menuitem"))	{
					MenuItem menuItem = buildMenuItem(currentNode,exclusions);
					if(menuItem!=null)result.getChildren().add(menuItem);
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Works like buildMenu but for leaf items. It returns null when the key is excluded and flags
	 * the item when its key is in the team's password list. It also reads the optional action
	 * class name and checkbox flag.
	 */
	private MenuItem buildMenuItem(Node node,List exclusions)	{
		if(exclusions.contains(getChild(node,"key").getChildNodes().item(0).getNodeValue()))
			return null;
		MenuItem result = new MenuItem();
		String key = getChild(node,"key").getChildNodes().item(0).getNodeValue();
		
		if(passwords.contains(key))	{
			result.setPasswordRequired(true);
		}
		
		Node text = getChild(node,"text");
		Node mnemonic = getChild(node,"mnemonic");
		Node description = getChild(node,"description");
		Node action = getChild(node,"action");
		Node checkbox = getChild(node,"checkbox");
		
		result.setKey(key);
		if(action != null)	{
			Node actionNode = action.getChildNodes().item(0);
			if(actionNode != null && actionNode.getNodeValue().length() > 0)	{
				result.setAction(actionNode.getNodeValue());
			}
		}
		if(text != null)	{
			Node textNode = text.getChildNodes().item(0);
			if(textNode != null && textNode.getNodeValue().length() > 0)	{
				result.setName(textNode.getNodeValue());
			}
		}
		if(description != null)	{
			Node descriptionNode = description.getChildNodes().item(0);
			if(descriptionNode != null && descriptionNode.getNodeValue().length() > 0)	{
				result.setDescription(descriptionNode.getNodeValue());
			}
		}
		if(mnemonic != null)	{
			Node mnemonicNode = mnemonic.getChildNodes().item(0);
			if(mnemonicNode != null && mnemonicNode.getNodeValue().length() > 0)	{
				result.setMnemonic(mnemonicNode.getNodeValue().charAt(0));
			}
		}
		if(checkbox != null)	{
			Node cnode = checkbox.getChildNodes().item(0);
			if(cnode != null && cnode.getNodeValue().length() > 0)	{
				// Text such as TRUE or true sets the flag; any other non-empty text clears it.
				result.setCheckbox(cnode.getNodeValue().equalsIgnoreCase("true"));
			}
		}
		return result;
	}

		
	/**
	 * Turns the masked tree into Swing. Top-level Menus go to standardMenus, and each Module gets
	 * its own list in moduleMenus. The class checks are exact, so an instance of a subclass
	 * matches neither branch.
	 */
	private void buildSwingMenus()	{
		
		List children = maskedMenuSystem.getChildren();
		Iterator iter = children.iterator();
		while(iter.hasNext())	{
			Object nextItem = iter.next();
			if(nextItem.getClass() == Menu.class)	{
				JMenu menu = buildSwingMenu((Menu)nextItem);
				standardMenus.add(menu);
			}
			else if(nextItem.getClass() == Module.class)	{	
				List menuList = new ArrayList();
				moduleMenus.put(nextItem,menuList);
				List moduleChildren = ((Module)nextItem).getChildren();
				Iterator iter2 = moduleChildren.iterator();
				while(iter2.hasNext())	{
					// The cast holds because buildMenuSystem adds only Menu objects to a module.
					JMenu menu = buildSwingMenu((Menu)iter2.next());
					menuList.add(menu);					
				}
			}
		}
	}



	/**
	 * Recursively mirrors a Menu as a JMenu. Sub-menus become nested JMenus, items become
	 * JMenuItem or JCheckBoxMenuItem, and separators become JSeparator.
	 */
	private JMenu buildSwingMenu(Menu source)	{

		JMenu result = new JMenu();
		result.setText(source.getName());
		result.setToolTipText(source.getDescription());
		result.setMnemonic(source.getMnemonic());
		List children = source.getChildren();
		Iterator iter = children.iterator();
		while(iter.hasNext())	{
			Object nextItem = iter.next();
			if(nextItem.getClass() == Menu.class)	{
				JMenu menu = buildSwingMenu((Menu)nextItem);
				result.add(menu);
			}
			else if(nextItem.getClass() == MenuItem.class)	{
				JMenuItem menuItem = null;
				if(((MenuItem)nextItem).isCheckbox())	{
					menuItem = new JCheckBoxMenuItem();
				}	else	{
					menuItem = new JMenuItem();
				}
				Action theAction = null;
				try	{
					// The action text is a class name, loaded by reflection and created with its
					// no-argument constructor. Each Action is registered under its class, and
					// password keys record that class for isPasswordRequired. If any step fails,
					// the failure is logged and the item is still added, without an action.
					theAction = (Action)Class.forName(((MenuItem)nextItem).getAction()).newInstance();
					menuItem.setAction(theAction);
					if(passwords.contains(((MenuItem)nextItem).getKey()))	{
						passwordClasses.add(theAction.getClass());	
					}		
					ActionRegistry.register(theAction.getClass(),theAction);
				}	catch(ClassNotFoundException notFound)	{
					logger.warn("can't load action class for "+((MenuItem)nextItem).getKey());
				}	catch(InstantiationException insta)	{
					logger.warn("can't instantiate action class for "+((MenuItem)nextItem).getKey());
				}	catch(Exception exc)	{
					logger.warn("error loading class for "+((MenuItem)nextItem).getKey());
				}
				// Set after setAction, so the configured name replaces any text the Action
				// supplied.
				menuItem.setText(((MenuItem)nextItem).getName());
				// The key names the item, so frmMain_1 can find the team's restricted items.
				menuItem.setName(((MenuItem)nextItem).getKey());
				menuItem.setMnemonic(((MenuItem)nextItem).getMnemonic());
				menuItem.setToolTipText(((MenuItem)nextItem).getDescription());				
				result.add(menuItem);
			}
			else if(nextItem.getClass() == Separator.class)	{
				result.add(new JSeparator());
			}
		
		}
		return result;
	}
	
	

		
	/**
	 * The same JMenu objects are shared by every bar that getMenuBar builds.
	 */
	public List getStandardMenus()	{
		return standardMenus;
	}
	
	
	/**
	 * Module menus come first, then the standard menus. A Swing component has only one parent, so
	 * adding these shared JMenus to a new bar removes them from any bar built earlier.
	 */
	public JMenuBar getMenuBar(Module module)	{

		JMenuBar menuBar = new JMenuBar();
		
		List menus = (List)moduleMenus.get(module);
		
		Iterator iter = menus.iterator();
		while(iter.hasNext())	{
			JMenu menu = (JMenu)iter.next();
			menuBar.add(menu);
		}

		iter = standardMenus.iterator();
		while(iter.hasNext())	{
			JMenu menu = (JMenu)iter.next();
			menuBar.add(menu);
		}
		
		return menuBar;
	}
	
	
	/**
	 * Collects the menu-item keys masked for the team, looked up by the team's getNsuk value; the
	 * list is empty when there is no team.
	 */
	private List getTeamExclusions()	{
		List results = new ArrayList();
		Team currentUsersTeam = lookupTeam();
		if(currentUsersTeam!=null)	{
			List masks = MenuItemMask.listByID(currentUsersTeam.getNsuk());
			Iterator iter = masks.iterator();
			while(iter.hasNext())	{
				results.add(((MenuItemMask)iter.next()).getMenuItem());
			}
		}
		return results;
	}

	
	/**
	 * Same lookup as getTeamExclusions, but for keys that require a password.
	 */
	private List getPasswords()	{
		List results = new ArrayList();
		Team currentTeam = lookupTeam();
		if(currentTeam != null)	{
			List passwords = MenuItemPasswords.listById(currentTeam.getNsuk());
			Iterator iter = passwords.iterator();
			while(iter.hasNext())	{
				results.add(((MenuItemPasswords)iter.next()).getMenuItem());
			}
		}
		return results;
	}
	

	/**
	 * Reads exclusion keys from the optional custom configuration; with no such resource there are
	 * none. Each key element under menusystem/exclusions must have a text child.
	 */
	private List getCustomExclusions() throws Exception	{
		List results = new ArrayList();
		URL url = getClass().getClassLoader().getResource("ie/galrirel/custom-config.xml");
		if(url != null)	{
			XMLConfiguration _config = new XMLConfiguration(url);
			NodeList nodes = _config.getDocument().getChildNodes();
			Node menuSystem = getChild(nodes.item(0),"menusystem");
			if(menuSystem != null)	{
				Node exclusions = getChild(menuSystem,"exclusions");
				if(exclusions != null)	{
					Node[] excludedKeys = getChildren(exclusions,"key");
					for(int i=0;i<excludedKeys.length;i++)	{
						results.add(excludedKeys[i].getChildNodes().item(0).getNodeValue());
					}
				}
			}
		}
		return results;
	}
	
	
	/**
	 * For each inclusion element, finds the node whose key matches its parent value anywhere in
	 * the base tree and copies the inclusion's items into it. Nodes are imported into the base
	 * document, which DOM requires before inserting nodes that come from another document. Each
	 * one goes before the node keyed by insertbefore when that node is found under the parent;
	 * otherwise it is appended. A parent with no items element gets the whole items element
	 * appended.
	 */
	private void addInclusions(Node menuSystemNode) throws Exception	{
		URL url = getClass().getClassLoader().getResource("ie/galrirel/custom-config.xml");
		if(url == null)	{
			return;
		}
		XMLConfiguration _config = new XMLConfiguration();
		_config.setDelimiterParsingDisabled(true);
		_config.load(url);
		NodeList nodes = _config.getDocument().getChildNodes();
		Node menuSystem = getChild(nodes.item(0),"menusystem");		
		if(menuSystem != null)	{		
			Node[] inclusions = getChildren(menuSystem,"inclusion");
			for(int i=0;i<inclusions.length;i++)	{
				String key = getChild(inclusions[i],"parent").getChildNodes().item(0).getNodeValue();
				// Both parent and insertbefore elements must be present, because their text is
				// read without a null check.
				String insertBefore = getChild(inclusions[i],"insertbefore").getChildNodes().item(0).getNodeValue();
				Node inclusionItems = getChild(inclusions[i],"items");
				Node parent = findByKey(key,menuSystemNode);
				Node insertBeforeNode = null;
				if(insertBefore != null && parent != null)	{
					insertBeforeNode = findByKey(insertBefore,parent);
				}
				if(parent != null)	{
					Node items = getChild(parent,"items");
					if(items != null)	{
						NodeList children = inclusionItems.getChildNodes();
						for(int c=0;c<children.getLength();c++)	{						
							Node clonedNode = items.getOwnerDocument().importNode(children.item(c),true);
							if(insertBeforeNode != null)	{	
								items.insertBefore(clonedNode,insertBeforeNode);	
							}	else	{
								items.appendChild(clonedNode);
							}
						}
					}	else	{
						parent.appendChild(inclusionItems.cloneNode(true));
					}
				}	else	{
					logger.warn("Error adding new menu option, valid parent could not be found");
				}
			}
		}
	}
	
	
	/**
	 * Depth-first search. It returns node itself if its key text equals key; otherwise it searches
	 * the children of its items element in order and returns the first match, or null. Nodes
	 * without an items element, such as text nodes, end that branch.
	 */
	private Node findByKey(String key, Node node)	{		
		Node keyNode = getChild(node,"key");
		if(keyNode != null && keyNode.getChildNodes() != null && keyNode.getChildNodes().item(0) != null && key.equals(keyNode.getChildNodes().item(0).getNodeValue()))	{
			return node;
		}	else	{
			Node items = getChild(node,"items");
			if(items == null) return null;
			NodeList children = items.getChildNodes();
			for(int i=0;i<children.getLength();i++)	{
				Node result = findByKey(key,children.item(i));
				if(result != null)	{
					return result;
				}				
			}
		}
		return null;
	}

	
	
	

	/**
	* Returns a ModuleBar holding the available modules.
	*/
	public ModuleBar getModuleBar()	{
		//Use a typed array so clients receive Module[] rather than Object[]
		List moduleList = listModules();
		Module[] moduleArr = new Module[moduleList.size()];
		moduleList.toArray(moduleArr);		
		return new ModuleBar(moduleArr);
	}
	
	
	
	public List listModules()	{
		// A new list, so a caller changing it leaves moduleMenus unchanged.
		return new ArrayList(moduleMenus.keySet());
	}
	
	
	
	

	
	
	
	private Node loadMenu() throws Exception	{
		// Returns the menusystem child of the document's first child node, the same path that the
		// custom-file readers use.
		URL url = getClass().getClassLoader().getResource("ie/galrirel/base-config.xml");
		// Texts and descriptions may hold commas: with list splitting on, the configuration would
		// split them and drop their elements from the document read below.
		XMLConfiguration _config = new XMLConfiguration();
		_config.setDelimiterParsingDisabled(true);
		_config.load(url);
		NodeList nodes = _config.getDocument().getChildNodes();
		return getChild(nodes.item(0),"menusystem");	
	}
	
	
	
	/**
	 * Returns the first direct child with that node name, or null; only one level is searched.
	 */
	private Node getChild(Node parent,String name)	{
		for(int i=0;i<parent.getChildNodes().getLength();i++)	{
			Node currentNode = parent.getChildNodes().item(i);
			if(currentNode.getNodeName().equals(name))	{
				return currentNode;
			}
		}
		return null;
	}	
	
	
	
	/**
	 * All direct children with that name in document order, or an empty array when there are none.
	 */
	private Node[] getChildren(Node parent,String name)	{
		List nodeList = new ArrayList();
		for(int i=0;i<parent.getChildNodes().getLength();i++)	{
			Node currentNode = parent.getChildNodes().item(i);
			if(currentNode.getNodeName().equals(name))	{
				nodeList.add(currentNode);
			}
		}
		Node[] result = new Node[nodeList.size()];
		nodeList.toArray(result);
		return result;
	}	
	
	
	
	private Team lookupTeam()		{
		try	{
			// No team member or no team row is treated as no team; any other failure stops the build.
			TeamMember member = TeamMember.findbyOperator(SystemInfo.getOperator().getCod());
			// The member's team number is the primary key used to fetch the Team.
			int i = member.getTeam(); 
			return Team.findbyPK(i);
		} catch(JDataNotFoundException e)	{
			return null;	
		}
	}


	public MenuSystem getFullMenuSystem() {
		return fullMenuSystem;
	}
	
	public boolean isPasswordRequired(Action action)	{
		// Matches on the action's class, so any instance of a class recorded in buildSwingMenu
		// counts.
		return passwordClasses.contains(action.getClass());
	}
	
	public boolean isActionAllowed(Action action)	{
		return !exclusionClasses.contains(action.getClass());
	}
	
}
