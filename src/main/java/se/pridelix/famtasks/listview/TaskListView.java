/*
 * A ListView that owns its task entries and adapter, with a footer row that holds a title field.
 * Every constructor runs setup, which inflates the footer, creates the item list and wraps it in a
 * TaskListAdapter. The listeners use getTaskAt to turn row positions into entries, and the title
 * accessors read or write the footer field.
 */
package se.pridelix.famtasks.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.TaskEntry;

public class TaskListView extends ListView 
implements AdapterView.OnItemClickListener {

	public ArrayList<TaskEntry> items;
	public TaskListAdapter adapter;
	public int selectedIndex = 0;
	public boolean highlightEnabled = false;

	private Context context;
	private EditText taskTitleInput;

	public TaskListView(Context context) {
		super(context);
		this.context = context;
		setup();
	}

	public TaskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setup();
	}

	public TaskListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setup();
	}

	public void setup(){
		setOnItemClickListener (this);
		setDivider(null);
		setDividerHeight ( 0);
		setItemsCanFocus(true);

		items = new ArrayList<TaskEntry>();
		// titles footer
		LayoutInflater inflater = ( LayoutInflater) context
				.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate (R.layout.task_listview_footer, null);

		// title
		taskTitleInput = (EditText) footer.findViewById (R.id.taskTitle);

		// With a footer added, getAdapter returns a HeaderViewListAdapter, and getTaskAt casts to
		// that type.
		addFooterView (footer);
		adapter = new TaskListAdapter (this, context, items);
		setAdapter (adapter);
	}

	@Override
	public void onItemClick(AdapterView av, View view, int position, long id) {
	}

	/**
	 * Unwraps the footer wrapper and reads the adapter's item, so positions count task entries
	 * only and the footer has no entry.
	 */
	final TaskEntry getTaskAt(int position) {
		return ((TaskListAdapter) ((HeaderViewListAdapter) getAdapter())
				.getWrappedAdapter()).getItem (position);
	}

	// title methods
	public String getTaskTitle () {
		// Returns an empty string when the footer has no title field.
		return taskTitleInput != null ? taskTitleInput.getText().toString() : "";
	}
	public void setTaskTitle(String str) {
		// Does nothing when the title field is absent.
		if ( taskTitleInput != null )
			taskTitleInput.setText (str);
	}
}
