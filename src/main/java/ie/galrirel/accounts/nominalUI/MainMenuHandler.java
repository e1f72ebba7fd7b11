package ie.galrirel.accounts.nominalUI;

/**
 * Holder for the nominal ledger's handling of the main menu. The main window keeps a reference
 * slot for it; the nominal menus themselves are built from base-config.xml by MenuBuilder_1.
 */
public class MainMenuHandler
{
}
