/*
 * Shows a pull-to-refresh list of share tags under a header whose subject and special rows are
 * driven by the stored config. The first onCreateView inflates and injects the list and header,
 * wires the header clicks, fills the list from the locally listed tags, then asks ShareTagService
 * to load tags and report back through myHandler. A message with what 11 re-reads the local tag
 * list, toggles the empty-state text, pushes the list into the adapter and ends the refresh
 * animation. Tapping a row opens ListActivity for that tag.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.adapter.ChannelAdapter;
import com.beldetor.entity.Config;
import com.beldetor.entity.ShareTag;
import com.beldetor.service.ConfigService;
import com.beldetor.service.ShareTagService;
import com.beldetor.tool.CustomListView;

import java.util.ArrayList;

public class ChannelFragment  extends TqAbstractFragment implements AdapterView.OnItemClickListener 
{
	@ViewInject(R.id.tqChannelView) private CustomListView channelView;
	@ViewInject(R.id.tv_showchannel) private TextView tv_showchannel;
	private ChannelAdapter channelAdapter ;
	private View homeView;
	private ArrayList<ShareTag> tagsList=new ArrayList<ShareTag>();
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The inflated view is cached across view recreation, so it must be detached from its
		// previous parent before being returned again, since a view can have only one parent.
		if (homeView != null)
		{
			ViewGroup parent = (ViewGroup) homeView.getParent();
			if (parent != null)
				parent.removeView(homeView);
		}
		else
		{
			homeView = inflater.inflate(R.layout.tq_channel_list, null);			
			ViewUtils.inject(this, homeView);
			LinearLayout headView = (LinearLayout) inflater.inflate(R.layout.tq_channel_list_header, null);
			ViewUtils.inject(this, headView);
			// initList must come before initView: it adds the header, and on older Android
			// versions addHeaderView must be called before setAdapter.
			initList(headView);
			initView();
		}			
		return homeView;
	}
	
	private void initView()
	{
		initContent();
		// Shows the tags already available locally before the network load started just below
		// finishes.
		tagsList = (ArrayList<ShareTag>) ShareTagService.listTag(getActivity()); 
		channelAdapter = new ChannelAdapter(getActivity(), tagsList);
		channelView.setAdapter(channelAdapter);
		channelView.setOnItemClickListener(this);
		channelView.setOnRefreshListener(new CustomListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				getTagsList();
			}
		});
		getTagsList();
	}
	
	private void getTagsList()
	{
		channelView.onRefreshing();
		// Completion arrives later as a message on myHandler, so callers must not expect the list
		// to be updated when this returns.
		ShareTagService.loadTag(getActivity(), myHandler);	
	}
	// 设置头页面的主题内容
	private void initContent()
	{	    	
		Config config = ConfigService.get(getActivity());
		if (config.isShowSubject())
		{
			subjectLayout.setVisibility(View.VISIBLE);
			subjectText.setText(config.getSubjectMemo());
		}
		else
		{
			// subjectView is hidden only here; when the subject is shown, its visibility is left
			// as the layout sets it.
			subjectLayout.setVisibility(View.GONE);
			subjectView.setVisibility(View.GONE);
		}
		if (config.isShowSpecial())
		{
			themeView.setVisibility(View.VISIBLE);
			((TextView) themeView.getChildAt(1)).setText(config.getSpecialMemo());
		}
	}	
	
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{				
			switch (msg.what)
			{
			   // Only what 11 is handled; any other message is ignored and the refresh indicator
			   // stays on.
			   case 11:
				   tagsList=(ArrayList<ShareTag>) ShareTagService.listTag(getActivity());
				   if (tagsList.size()==0) {
					   tv_showchannel.setVisibility(View.VISIBLE);
				   }else {
					   tv_showchannel.setVisibility(View.GONE);
				   }
				   if (channelAdapter != null)
					   channelAdapter.setLists(tagsList);
					// The refresh indicator is kept for 1.5 seconds after the data arrives before
					// it is closed.
					myHandler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							channelView.onRefreshComplete();
						}
					}, 1500);	                    
					break;
		    }
		}
	};	
		
	@ViewInject(R.id.subjectLayout) private LinearLayout subjectLayout;
	@ViewInject(R.id.subjectView) private View subjectView;
	@ViewInject(R.id.subjectText) private TextView subjectText;
	@ViewInject(R.id.themeView) private LinearLayout themeView;
	
	private void initList(LinearLayout headerView)
	{
		subjectLayout.setOnClickListener(new View.OnClickListener() 	{
			@Override
			public void onClick(View arg0) 
			{
				startActivity(new Intent(getActivity(), SubjectActivity.class));
			}
		});
		themeView.setOnClickListener(new View.OnClickListener() 	{
			@Override
			public void onClick(View arg0) 
			{
				startActivity(new Intent(getActivity(), ThemeListActivity.class));
			}
		});
		channelView.addHeaderView(headerView, null, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{    
		if (tagsList==null||tagsList.size()==0) {
			System.out.println("空");
			return;
		}
		// Subtracting 2 turns the list position into a tagsList index, e.g. position 2 opens the
		// first tag; lower positions and positions past the last tag are ignored.
		if (position-2 < 0 || position - 2 >= tagsList.size()) 
		{
			return; 
		}	
		ShareTag topicTag=tagsList.get(position-2);
		Intent intent=new Intent(getActivity(),ListActivity.class);
		intent.putExtra("tagName", topicTag.getTagName());
		intent.putExtra("tagId", topicTag.getTagId());
		startActivity(intent);
	}	

	@Override
	public String getPageName() 
	{
		return "ChannelPage";
	}	
	  //刷新数据
    public void refreshData()
    {
    	getTagsList();
    }

}
