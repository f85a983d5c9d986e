/*
 * Lists notification objects, showing each one's timestamp as a separate date line and time line,
 * plus its text. Both formatters are built once in the constructor with the locale of the current
 * configuration and reused for every row. A row view is reused when the list passes one back.
 */
package com.evrerio.leoking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrerio.leoking.R;
import com.evrerio.leoking.entity.NotificationObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends BaseAdapter {
	
	private ArrayList<NotificationObject> notificationObjects;
	private LayoutInflater inflater;
	private DateFormat dateformat;
	private DateFormat timeformat;
	
	public void setNotificationObjects(
			ArrayList<NotificationObject> notificationObjects) {
		this.notificationObjects = notificationObjects;
	}

	public NotificationAdapter(Context context,ArrayList<NotificationObject> array)
	{
		// The list is kept without copying, and so is the list passed to setNotificationObjects.
		this.notificationObjects = array;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		dateformat = new SimpleDateFormat("EEE. MMM. d, yyyy",context.getResources().getConfiguration().locale);
		// The pattern hh:mm aa gives a 12-hour clock with an AM/PM marker.
		timeformat = new SimpleDateFormat("hh:mm aa",context.getResources().getConfiguration().locale);
	}

	@Override
	public int getCount() {
		return notificationObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null)
		{
			view = inflater.inflate(R.layout.item_notification_view, null);
		}
		
		TextView textView = (TextView) view.findViewById(R.id.dateTextView);
		
		// The timestamp string is read as seconds and multiplied by 1000 to get milliseconds, so
		// "1500000000" becomes 1500000000000 ms. A null or non-numeric value makes parseLong throw
		// NumberFormatException.
		Date date = new Date(Long.parseLong(notificationObjects.get(position).getTimestamp()) * 1000);
		
		textView.setText(dateformat.format(date));
		
		TextView textView1 = (TextView) view.findViewById(R.id.timeTextView);
		
		textView1.setText(timeformat.format(date));

		TextView textView2 = (TextView) view.findViewById(R.id.descriptionTextView);
		textView2.setText(notificationObjects.get(position).getText());
		
		return view;
	}

}
