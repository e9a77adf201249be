/*
 * Shows one stream as a row with a checkbox, a name and two images. init inflates the layout and
 * checks the box, so isSelected reports true until the user unchecks it. setModel stores the
 * stream and renders it right away, and both images load through Universal Image Loader.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.models.StreamModel;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RssItemRenderer extends LinearLayout{

	StreamModel streamModel;
	
	CheckBox rssItemRendererCheck;
	TextView rssItemRendererName;
	MyImageView rssItemRendererIcon;
	ImageView rssItemRendererIcon2;
	Context context;
	
	public RssItemRenderer(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public RssItemRenderer(Context context){
		super(context);
		this.context=context;
		init();
	}
	
	
	
	
	/**
	 * Overrides View.isSelected, so anyone asking this view for its selected state gets the
	 * checkbox value.
	 */
	public boolean isSelected(){
		return rssItemRendererCheck.isChecked();
	}
	
	public StreamModel getStream(){
		return streamModel;
	}
	
	
	public void init(){
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mInflater.inflate(R.layout.rss_item_renderer, this, true);
        Logger.log("rsspa");
        rssItemRendererCheck=(CheckBox)findViewById(R.id.rssItemRendererCheck);
        rssItemRendererIcon=(MyImageView) findViewById(R.id.rssItemRendererIcon);
        rssItemRendererIcon2=(ImageView) findViewById(R.id.rssItemRendererIcon2);
        rssItemRendererName=(TextView)findViewById(R.id.rssItemRendererName);
        rssItemRendererCheck.setChecked(true);
        
	}
	
	public void setModel(StreamModel model){
		this.streamModel=model;
		renderModel();
	}
	
	/**
	 * A model must be set first, since a null streamModel fails here. getImage goes to the custom
	 * icon and getRssImage to the plain ImageView.
	 */
	public void renderModel(){
		Logger.log("rsspa rssModel image="+streamModel.getImage());
		rssItemRendererName.setText(streamModel.getName());
		ImageLoader.getInstance().displayImage(streamModel.getImage(), rssItemRendererIcon);
		ImageLoader.getInstance().displayImage(streamModel.getRssImage(), rssItemRendererIcon2);
		
	}
}
