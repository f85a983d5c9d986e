package com.evrerio.leoking.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerio.leoking.R;

import java.util.ArrayList;

/**
 * A dialog with a title and a single-choice list. The caller's listener gets the taps and
 * dismisses the dialog itself.
 */
public class PreferenceListDialog extends Dialog {

	public PreferenceListDialog(Context context) {
		super(context);
	}

	/**
	 * The item equal to selectedLabel starts checked; "-1" or a label not in items checks none.
	 * The layout must hold textViewDialogTitle and listViewDialogItems.
	 */
	public void show(int layout, String title, ArrayList<String> items, String selectedLabel,
			AdapterView.OnItemClickListener listener) {
		// Allowed only before content is set, which happens just below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);

		((TextView) findViewById(R.id.textViewDialogTitle)).setText(title);

		ListView listView = (ListView) findViewById(R.id.listViewDialogItems);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, items));
		// setAdapter clears the checked items, so the choice is set after it.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int selectedPosition = items.indexOf(selectedLabel);
		if (selectedPosition != -1) {
			listView.setItemChecked(selectedPosition, true);
		}
		listView.setOnItemClickListener(listener);

		show();
	}
}
