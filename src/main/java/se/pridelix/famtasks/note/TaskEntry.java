/*
 * One checklist item: its text and its done flag.
 */
package se.pridelix.famtasks.note;

public class TaskEntry {

	public String text;
	public boolean done;

	public TaskEntry() {
	}

	@Override
	public String toString() {
		// Formats the item as done_text__, for example true_milk__.
		return new StringBuilder (String.valueOf (done)).append ("_").append (
			text).append ("__").toString();
	}
}
