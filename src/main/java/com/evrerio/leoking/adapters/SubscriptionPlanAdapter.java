/*
 * Lists subscription plans by name with a selected or unselected marker. At most one plan is
 * marked, found by its position in the adapter's copied list.
 */
package com.evrerio.leoking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerio.leoking.R;
import com.evrerio.leoking.entity.Plans;

import java.util.ArrayList;

public class SubscriptionPlanAdapter extends BaseAdapter
{
	private ArrayList<Plans> arrayListPlans;
	/**
	 * The position of the chosen plan, or -1 when none is chosen; getSelected turns -1 into null.
	 */
	private int selectedPlan								=	-1;

	private LayoutInflater inflater;
	
	public SubscriptionPlanAdapter(Context context,ArrayList<Plans> array) {
		// This is a shallow copy: the list belongs to the adapter, but the Plans objects are
		// shared with the caller.
		this.arrayListPlans = (ArrayList<Plans>) array.clone();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Plans getSelected()
	{
		return (selectedPlan == -1) ? null : arrayListPlans.get(selectedPlan);
	}
	
	
	/**
	 * Only stores the position; rows show the new marker once the list redraws, such as after
	 * notifyDataSetChanged. A position outside the list makes getSelected throw
	 * IndexOutOfBoundsException.
	 */
	public void setSelected(int selected) {
		this.selectedPlan = selected;
	}

	@Override
	public int getCount() {
		return arrayListPlans.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayListPlans.get(position);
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
			view = inflater.inflate(R.layout.item_plans, null);
		}
		
		TextView textview = (TextView) view.findViewById(R.id.textView_planname);
		textview.setText(arrayListPlans.get(position).getName());
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView_selected);
		if(selectedPlan == position)
		{
			imageView.setImageResource(R.drawable.plan_selected);
		}else
		{
			imageView.setImageResource(R.drawable.plan_unselected);
		}
		
		return view;
	}

}
