/*
 * Shows categories as expandable groups and their subcategory arrays as children, both built from
 * the same row layout with a title and an icon. A group row shows an expand icon when has_child is
 * 1, and otherwise the category's own selection state. A child row shows its subcategory's
 * selection state and flips it when clicked. The flip writes straight into the subcategory object
 * and then calls notifyDataSetChanged, so the list redraws every icon from that state.
 */
package com.evrerio.leoking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerio.leoking.R;
import com.evrerio.leoking.entity.Category;

import java.util.ArrayList;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor makes a shallow copy, so the Category and subcategory objects are shared
	 * with the caller and selection flips show through the caller's objects too.
	 */
	private ArrayList<Category> categories;
	private LayoutInflater inflater;

	
	
	public ArrayList<Category> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public CategoryExpandableAdapter(Context ctx, ArrayList<Category> arraylist)
	{
		this.categories = (ArrayList<Category>) arraylist.clone();
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int parentPos, final int childPos, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_category, null);
		
		final TextView viewtext = (TextView) view.findViewById(R.id.textViewtitle);
		viewtext.setText(categories.get(parentPos).getSubcategories()[childPos].getName());
		
		final ImageView indicator = (ImageView) view.findViewById(R.id.imageViewIcon);
		if(categories.get(parentPos).getSubcategories()[childPos].getSelected() == 1)
		{
			indicator.setImageResource(R.drawable.category_selected);
		}else{
			indicator.setImageResource(R.drawable.category_unselected);
		}
		
		// The positions are stored on the view under resource-id keys and read back in the click
		// handler to find which subcategory to flip.
		view.setTag(R.string.parentPos, parentPos);
		view.setTag(R.string.childPos, childPos);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int pPos = (int) v.getTag(R.string.parentPos);
				int cPos = (int) v.getTag(R.string.childPos);
				
				// A selected value of 1 becomes 0 and any other value becomes 1, so 0 goes to 1
				// and 1 goes back to 0.
				categories.get(pPos).getSubcategories()[cPos].setSelected((categories.get(pPos).getSubcategories()[cPos].getSelected() == 1) ? 0 : 1);
				
				CategoryExpandableAdapter.this.notifyDataSetChanged();
			}
		});
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category with a null subcategory array counts as having zero children, so no child
		// rows are built for it.
		return (categories.get(groupPosition).getSubcategories() == null) ? 0 : categories.get(groupPosition).getSubcategories().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_category, null);
		
		final TextView viewtext = (TextView) view.findViewById(R.id.textViewtitle);
		viewtext.setText(categories.get(parentPos).getName());
		
		final ImageView indicator = (ImageView) view.findViewById(R.id.imageViewIcon);
		// Only categories without children show their own selection icon; parent categories show
		// the expand icon instead.
		if(categories.get(parentPos).getHas_child() == 1)
		{
			indicator.setImageResource(R.drawable.icon_expand);
		}else 
		{
			if(categories.get(parentPos).getSelected() == 1)
			{
				indicator.setImageResource(R.drawable.category_selected);
			}else{
				indicator.setImageResource(R.drawable.category_unselected);
			}
			
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
