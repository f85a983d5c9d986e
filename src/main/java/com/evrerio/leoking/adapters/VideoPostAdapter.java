/*
 * Lists video and image posts, each as a thumbnail with a title, and loads the thumbnail through
 * the image loader taken from VolleyManager. A post whose type is V, in either case, shows a play
 * button and the video placeholder image. A post with any other type, or none, hides the button
 * and shows its image link. Row views are reused when the list passes one back.
 */
package com.evrerio.leoking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.evrerio.leoking.R;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.networkhandlers.VolleyManager;

import java.util.ArrayList;

public class VideoPostAdapter extends BaseAdapter {
	
	private ArrayList<VideoPost> arrayListPosts;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public ArrayList<VideoPost> getArrayListPosts() {
		return arrayListPosts;
	}

	/**
	 * The setter stores a shallow copy, but the getter returns the adapter's own list, so edits
	 * made through the getter change what the adapter shows.
	 */
	public void setArrayListPosts(ArrayList<VideoPost> arrayListPosts) {
		this.arrayListPosts = (ArrayList<VideoPost>) arrayListPosts.clone();
	}

	public VideoPostAdapter(ArrayList<VideoPost> array,Context ctx) {
		this.arrayListPosts = (ArrayList<VideoPost>) array.clone();
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.imageLoader = VolleyManager.getInstance().getImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return arrayListPosts.size();
	}

	
	
	@Override
	public Object getItem(int position) {
		return arrayListPosts.get(position);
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
			view = inflater.inflate(R.layout.item_video_post, null);
		}
		
		
		
		ImageView thumbview		= (ImageView) view.findViewById(R.id.imageView_thumb);
		
		ImageAware imageAwarethumb = new ImageViewAware(thumbview, false);
		
		TextView txttitle =  (TextView) view.findViewById(R.id.textView_Title);
		txttitle.setText(arrayListPosts.get(position).getPost_title());
		// The row's tag is set to its current VideoPost, which replaces any post left there by a
		// reused row.
		view.setTag(arrayListPosts.get(position));
		
		ImageView imageViewPlay = (ImageView) view.findViewById(R.id.imageView_playbutton);
		
		
		if(arrayListPosts.get(position).getPost_type() != null
			&&
			arrayListPosts.get(position).getPost_type().equalsIgnoreCase("V"))
		{
			imageViewPlay.setVisibility(View.VISIBLE);
			imageLoader.displayImage(arrayListPosts.get(position).getVideo_placeholder_image(), imageAwarethumb);
			
		}else
		{
			// INVISIBLE, rather than GONE, keeps the play button's space in the layout, so rows
			// are laid out the same for both kinds of post.
			imageViewPlay.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(arrayListPosts.get(position).getImage_link(), imageAwarethumb);
		}
		
		
		return view;
	}

}
