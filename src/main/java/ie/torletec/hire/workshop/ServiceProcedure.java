/*
 * Defines what a service template must expose: a collection of tasks and a note text, each with
 * getter and setter.
 */
package ie.torletec.hire.workshop;

import java.util.Collection;

public interface ServiceProcedure {
	// Required fields for a template
	public Collection getMyTasks();
	public void setMyTasks(Collection ts);
	public String getMyTemplateNoteText();
	public void setMyTemplateNoteText(String desc);
}
