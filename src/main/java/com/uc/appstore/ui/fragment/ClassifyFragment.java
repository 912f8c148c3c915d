/*
 * Drives the classify screen: a category view whose two radios each page through their own app
 * list, a topic view, and a pager of child tabs. Each page loads in two steps: execute category
 * 0/1, or 3 for a topic, fetches the apps; onProgress stores their id and type in updateData or
 * subjectData and starts imageLoader as type 2 or 4; that result sets each app's ding before the
 * page is appended and shown. The ignored radio takes a similar path through ClassifyDataCallback
 * and loader, sharing the one adapter and updateListView. showCategory and showSubject reset state
 * and start the first load; onScroll starts later pages.
 */
package com.uc.appstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.BannerPagerAdapter;
import com.uc.appstore.adapter.MainTabPagerAdapter;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Category;
import com.uc.appstore.model.Topics;
import com.uc.appstore.model2.BaseResponse;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.model2.TopicDetailMode;
import com.uc.appstore.model2.WeeklyTopMode;
import com.uc.appstore.ui.BaseFragment;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ClassifyFragment extends TabFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener {

    /**
     * Static, so it outlives this instance; set by showCategory and showSubject, after which
     * onResume sets CustomApplication.initialized.
     */
    public static boolean sNeedRefresh;
    public LinearLayout netsLayout;
    public TextView backButton;
    private TextView titleText;
    private RadioGroup radioGroup;
    public ListView updateListView;
    public ListView subjectListView;
    private RadioButton updateRadio;
    RadioButton ignoredRadio;
    public LinearLayout classLayout;
    public TabHost tabHost;
    public MViewPager viewPager;

    public MainTabPagerAdapter tabsAdapter;
    View viewprogress;
    private View viewnetwork;
    private RelativeLayout network_radioGroup;
    private View networkline;
    /**
     * Category sent with the weekly and latest page requests; reset to 1 by showCategory before
     * being set from the chosen Category.
     */
    int categoryId = 1;

    /**
     * Next page to request for the update radio; starts at 1 and advances only after a page's
     * dings arrive.
     */
    private int pageIndex = 1;
    int ignoredPageIndex = 1;
    int pageSize = 20;
    /**
     * Action id sent in the stat event for an item click; set by showCategory or showSubject to
     * fixed values per list kind.
     */
    private int detailsType;
    private String currentTag = "";
    private String updateMoreUrl = null;
    String ignoredMoreUrl = null;
    View footerView;
    public UpdateAdapter adapter;
    public UpdateAdapter listAdapter;
    private Category currentCategory;
    /**
     * Apps collected for the update radio; ignoredApps holds those for the ignored radio. The
     * adapter is pointed at one or the other when the radio changes.
     */
    private List updateApps = new ArrayList();
    List ignoredApps = new ArrayList();
    /**
     * Gates load-more: onScroll sets it false when it starts a page and onProgress sets it true
     * once that page is shown, so reaching the end again meanwhile doesn't queue a second request.
     */
    Boolean isExecuteLoadMore = true;
    /**
     * First visible row of each radio's list, saved by onScroll and restored by onCheckedChanged
     * when that radio is picked again.
     */
    private int updateScrollPosition = 0;
    private int ignoredScrollPosition = 0;
    private int visibleEnd;
    /**
     * Page received from a weekly request and waiting for its dings; it joins updateApps only in
     * the category 2 result.
     */
    private List<AppDetails> pendingUpdateList = new ArrayList<AppDetails>();
    List<AppDetails> pendingIgnoredList = new ArrayList<AppDetails>();
    /**
     * One [appId, appType] row per app in pendingUpdateList, in the same order, sent by the
     * category 2 request.
     */
    private String[][] updateData;
    String[][] ignoredData;
    private List subjectList = new ArrayList();
    private List<AppDetails> pendingSubjectList = new ArrayList<AppDetails>();
	private Topics currentSubject;
	private String[][] subjectData;
	private ImageView subjectIcon;
	private TextView subjectTitle;
	private TextView subjectDetails;
	private View subjectHeader;
	/**
	 * While true, onScroll does nothing and onItemClick shifts the position by one for the subject
	 * header.
	 */
	private Boolean showingSubject=false;
	/**
	 * Set by showCategory and showSubject so the first page shown after a new selection jumps to
	 * the top; cleared once used.
	 */
	private Boolean scrollToTopUpdate=false;
	Boolean scrollToTopIgnored=false;
	private Boolean scrollToTopSubject=false;
	
    /**
     * Tab titles travel in the arguments under "tabtitle" and are read back in onActivityCreated;
     * the fragments are handed over directly with setTabFragments.
     */
    public static ClassifyFragment newInstance(String[] tabTitle, BaseFragment[] fragments) {

        ClassifyFragment f = new ClassifyFragment();
        f.setTabFragments(fragments);
        // Pass the tab titles as arguments.
        Bundle args = new Bundle();
        args.putStringArray("tabtitle", tabTitle);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void reloadData() {
        super.reloadData();

        // The banner sets this static flag to ask for a topic; it is cleared after showing so
        // later reloads don't reopen the topic.
        if (BannerPagerAdapter.autoScroll) {
			showSubject(BannerPagerAdapter.currentSubject);
			BannerPagerAdapter.autoScroll = false;
		}
    }

    @Override
    protected final void onNetworkRestored() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        emptyView = inflater.inflate(R.layout.classify_fragment, null);
        return emptyView;
    }

    /**
     * Category codes: 0/1 fetch a weekly-top page of soft/game for categoryId and pageIndex, 2
     * fetches dings for updateData, 3 fetches a topic from the URL in params[0], 4 fetches dings
     * for subjectData. Any other code returns null.
     */
    @Override
    public final Object execute(int category, Object... params) throws IOException, JSONException {

        new AppApi();
        BaseResponse object = null;

        switch (category) {
            case 0: {
                // 软件
                object = AppApi.getWeeklyTopSoft(this.categoryId, pageIndex, pageSize);
            }
                break;
            case 1: {
                // 游戏
                object = AppApi.getWeeklyTopGame(this.categoryId, pageIndex, pageSize);
            }
                break;
            case 2: {
                // Reads updateData as left by the previous category 0/1 result, so this must run
                // after it.
                object = AppApi.setLikeDetail(updateData);
            }
            	break;
            case 3: {
            	String str=String.valueOf(params[0]);
            	object = AppApi.getTopic(str);
            }
            	break;
            case 4: {
                object = AppApi.setLikeDetail(subjectData);
            }
            	break;
            default:
                break;
        }

        return object;
    }

    @Override
    public final void onPageSelected(int index) {

        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus on the tab widget is blocked while the tab changes so the indicator
        // views can't take focus, then the earlier setting is restored.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        viewPager.setBlocked(false);
       
        tabHost.setCurrentTab(index);
        selectTab(index);
        widget.setDescendantFocusability(oldFocusability);
 
        // statistics event id of the selected tab
        int id = -1;
        // Tabs 0, 1 and 2 map to fixed stat action ids; any other index sends -1.
        switch (index) {
            case 0:
            	id = 49;
            	break;
            case 1:
                id = 24;
                break;
            case 2:
                id = 28;
                break;
            default:
                break;
        }
        StatEvent statEvent = new StatEvent();
        statEvent.action = id;
        taskManager.enqueue(statEvent);

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // move the tab indicator along with the pager
        switch (position) {
            case 0:
                // The indicator starts at position times screenWidth/tabCount and moves by
                // offset/tabCount; e.g. with tabCount 3 and screenWidth 1080, position 1 scrolled
                // 540 px gives 360 + 180 plus indicatorPaddingLeft.
                this.tabLayout.setPadding(indicatorPaddingLeft + positionOffsetPixels / tabCount, 0, 0, 0);
                break;
            case 1:
                this.tabLayout.setPadding(screenWidth / tabCount + indicatorPaddingLeft + positionOffsetPixels / tabCount,
                        0, 0, 0);
                break;
            case 2:
                this.tabLayout.setPadding(indicatorPaddingLeft + screenWidth * 2 / 3 + positionOffsetPixels / tabCount, 0, 0,
                        0);
                break;
            default:
            	break;
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onProgress(int category, Object... result) {

    	  // Runs for every finished request, since onScroll adds the footer before each page
    	  // request.
    	  if (updateListView.getFooterViewsCount() > 0)
              updateListView.removeFooterView(footerView);
    	
    	if(category==2){
    		
    		LikeDetailMode m = (LikeDetailMode) result[1];
    		String ding = m.getDing();
    		ding=ding.replaceAll("\\[", "").replaceAll("\\]","");
    		String[] dings = ding.split(",");
    		
    		// Ding values are matched to apps by position, so the response must hold one value per
    		// app, in updateData order.
    		for (int i = 0; i < pendingUpdateList.size(); i++) {
             
                pendingUpdateList.get(i).setDing(dings[i]);

            }  
    		// Advanced only once dings are set, so the category 0/1 step alone doesn't move to the
    		// next page.
    		pageIndex++;
    		
    		updateApps.addAll(pendingUpdateList);
    		
    		// If the ignored radio was picked meanwhile, the page is kept in updateApps but not shown.
    		if (updateRadio.isChecked()) {
    			adapter.setApps(updateApps); 
    			updateListView.setVisibility(ListView.GONE);
    			
    			adapter.notifyDataSetChanged();
                updateListView.setVisibility(ListView.VISIBLE);
    			if(scrollToTopUpdate){
    				// 对listview定位
                    updateListView.setSelection(0);
                    scrollToTopUpdate=false;
    			}
    			viewprogress.setVisibility(View.GONE); 
    			isExecuteLoadMore = true;
    		}
    		
    	}else if(category==4){
    		// Same ding matching as category 2, but the topic list has no load-more: the result is
    		// shown whatever radio is checked, and subjectList holds just this page because
    		// showSubject cleared it.
    		LikeDetailMode m = (LikeDetailMode) result[1];
    		String ding = m.getDing();
    		ding=ding.replaceAll("\\[", "").replaceAll("\\]","");
    		String[] dings = ding.split(",");
    		
    		for (int i = 0; i < pendingSubjectList.size(); i++) {
             
                pendingSubjectList.get(i).setDing(dings[i]);

            }  
    		
    		subjectList.addAll(pendingSubjectList);
    		
    		adapter.setApps(subjectList); 
    		subjectListView.setVisibility(ListView.GONE);
    		
			adapter.notifyDataSetChanged();
			viewprogress.setVisibility(View.GONE);
			subjectListView.setVisibility(ListView.VISIBLE);
			if(scrollToTopSubject){
				// 对listview定位
	            subjectListView.setSelection(0);
	            scrollToTopSubject=false;
			}
    		
    	}else if(category==3){
    		
    		// The topic response may repeat the title, brief and icon showSubject already set;
    		// they are overwritten only when it carries a topic.
    		TopicDetailMode m= (TopicDetailMode) result[1];
    		
    		pendingSubjectList = m.getData();
    		if(m.getTopic()!=null){
    			this.subjectTitle.setText(m.getTopic().getTitle());
        		this.subjectDetails.setText(m.getTopic().getBrief());
        		String icons = m.getTopic().getIcon();
        		adapter.getImageFetcher().loadImage(icons, subjectIcon, 0);
    		}
    		
    		// Mirrors pendingSubjectList row by row as [appId, appType] for the category 4 dings
    		// request started below.
    		subjectData = new String[pendingSubjectList.size()][2];
    		for (int i = 0; i < pendingSubjectList.size(); i++) {
                subjectData[i][0] = pendingSubjectList.get(i).getAppId();
                subjectData[i][1] = pendingSubjectList.get(i).getAppType();
            }
    		// Type 4 sends execute category 4, the dings request for subjectData.
    		initImageLoader();
    		this.imageLoader.setTaskType(4);
    		this.imageLoader.start();
    		
    	}else if (category == 1 || category == 0) {

            try {

                // Exceptions thrown while reading this page, such as a failed cast, are caught
                // below and dropped, so no dings request starts for it.
                WeeklyTopMode  myMode = (WeeklyTopMode) result[1];
                
                // A null or empty updateMoreUrl stops load-more for the update radio.
                this.updateMoreUrl = myMode.getMoreURL();

                pendingUpdateList = myMode.getData();
                
                updateData = new String[pendingUpdateList.size()][2];
                for (int i = 0; i < pendingUpdateList.size(); i++) {
                    updateData[i][0] = pendingUpdateList.get(i).getAppId();
                    updateData[i][1] = pendingUpdateList.get(i).getAppType();
                }
                
                this.initImageLoader();
                this.imageLoader.setTaskType(2);
                // Type 2 runs execute category 2 for the page just received.
                this.imageLoader.start();

            } catch (Exception e) {

            }

        }
    }

    @Override
    public final void onPageChanged(int position) {

        super.onPageChanged(position);

        // listAdapter is the same object as adapter once onActivityCreated has run; before that it
        // is null and only the base class handles the change.
        if (listAdapter != null) {
            listAdapter.setChecked(true);

            if (position == 0) {

                // On page 0 the adapter is given the first and last visible positions of the list
                // it is bound to.
                AdapterView v = listAdapter.getAdapterView();

                if (v != null) {
                    listAdapter.onSizeChanged(v.getFirstVisiblePosition(), v.getLastVisiblePosition());
                }
            }
        }
    }

    @Override
    public final void onError(int category, String desc) {
       
        super.onError(category, desc);
    }

    @Override
    public final void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Both lists share one listener; a list not yet bound is skipped.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener l) {
        if (updateListView != null) {
            updateListView.setOnScrollListener(l);
        }
        if (subjectListView != null) {
            subjectListView.setOnScrollListener(l);
        }
    }

	/**
	 * Load-more trigger for the two radio lists: when the last row is visible (e.g.
	 * firstVisibleItem 12 plus 8 visible rows on a 20-row list gives visibleEnd 20) and the
	 * checked radio still has a more URL, it shows the footer and requests the next page through
	 * that radio's loader.
	 */
	public final void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount) {
		if (!showingSubject && radioGroup != null) {
			visibleEnd = firstVisibleItem + visibleItemCount;
			if(R.id.radio_update==radioGroup.getCheckedRadioButtonId()) {updateScrollPosition = firstVisibleItem;
			}else{ignoredScrollPosition = firstVisibleItem;}

			// 判断滚动到底部
			if (v.getCount() == visibleEnd
					&& isExecuteLoadMore) { 
					if (updateMoreUrl != null && !"".equals(updateMoreUrl)
							&& R.id.radio_update==radioGroup.getCheckedRadioButtonId()) {
						isExecuteLoadMore = false;
						// 加载更多功能的代码
						updateListView.addFooterView(footerView);
						// 移动listview至底部
						updateListView.setSelection(v.getCount() - 1);
						// Any request still running on imageLoader is cancelled before it is set
						// up again for the page request.
						imageLoader.cancel();
						initImageLoader();
						// Any tag other than "soft" requests game pages.
						if (currentTag.equals("soft")) {
							imageLoader.setTaskType(0);
						} else {
							imageLoader.setTaskType(1);
						}
						imageLoader.start();
				} else if(ignoredMoreUrl != null && !"".equals(ignoredMoreUrl)
						&& R.id.radio_ignored==radioGroup.getCheckedRadioButtonId()){
					isExecuteLoadMore = false;
					updateListView.addFooterView(footerView);
					// 移动listview至底部
					updateListView.setSelection(v.getCount() - 1);
					loader.cancel();
					initLoader();
					if (currentTag.equals("soft")) {
						loader.setTaskType(0);
					} else {
						loader.setTaskType(1);
					}
					loader.start();
				}
			}
		} 
	}
	
	/**
	 * Resets both radio lists, their page indexes, more URLs and scroll positions, selects the
	 * update radio and starts the first page for the category; tag "game" picks the game ids and
	 * any other tag the soft ids for the adapter and stats.
	 */
	public final void showCategory(Category cate,String tag) {
		CustomApplication.initialized = true; 
		sNeedRefresh = true;
		showingSubject = false;
		ignoredApps.clear();
		updateApps.clear();
		ignoredScrollPosition=updateScrollPosition = 0;
		updateMoreUrl=ignoredMoreUrl=null;
		pageIndex=ignoredPageIndex=1;
		currentTag = "";
		visibleEnd=0;
		categoryId = 1;
		isExecuteLoadMore=true;
		// If the ignored radio was checked, this fires onCheckedChanged, which starts a load for
		// the now empty updateApps; the cancel below stops it before the fresh request.
		updateRadio.setChecked(true);
		currentCategory = cate;
		currentTag = tag;
		adapter.setPageType(cate.getCategoryId());
		adapter.setAdapterView(updateListView);
		adapter.setChecked(false);
		if (tag.equals("game")) {
			adapter.setCategoryId(27);
			detailsType=26;
		} else{
			adapter.setCategoryId(23);
			detailsType=22;
		}

		if (currentCategory != null) {
			
			// Requests still running for the previous category are cancelled before the lists
			// start over.
			if(this.imageLoader.isRunning())
	        	this.imageLoader.cancel();
			if(this.loader.isRunning()) {

				loader.cancel();
	        }  
			initImageLoader();
			initLoader();
			scrollToTopUpdate = true;
			scrollToTopIgnored = true;
			categoryId = Integer.valueOf(cate.getCategoryId());
			titleText.setText(cate.getCategory());
			network_radioGroup.setVisibility(View.VISIBLE);
			networkline.setVisibility(View.VISIBLE);
			updateListView.setVisibility(ListView.GONE);
			subjectListView.setVisibility(ListView.GONE);
			viewprogress.setVisibility(View.VISIBLE);
			
			if (currentTag.equals("soft")) {
				if(updateRadio.isChecked()){
					imageLoader.setTaskType(0);
					imageLoader.start();
				}else {
					loader.setTaskType(0);
					loader.start();
				} 
			} else {
				if(updateRadio.isChecked()){
					imageLoader.setTaskType(1);
					imageLoader.start();
				}else {
					loader.setTaskType(1);
					loader.start();
				} 
			}
		}
		
	}
	
	/**
	 * Switches from the class layout to the topic list and, for a non-null topic, clears the
	 * previous topic's apps, fills the header from the topic and starts a category 3 load of its
	 * app list; a null topic only switches layouts and flags.
	 */
	public final void showSubject(Topics subject) {

		CustomApplication.initialized = true; 
		sNeedRefresh = true;
		classLayout.setVisibility(LinearLayout.GONE);

		netsLayout.setVisibility(LinearLayout.VISIBLE);

		adapter.setAdapterView(subjectListView);
		adapter.setChecked(false);
		showingSubject = true;
		currentSubject = subject;
		if (currentSubject != null) {
			adapter.setCategoryId(31);
			adapter.setExtraTag(subject.getTopicId());
			detailsType=30;
			viewprogress.setVisibility(View.VISIBLE);
			// The radios don't apply to a topic.
			network_radioGroup.setVisibility(View.GONE);
			networkline.setVisibility(View.GONE);
			titleText.setText("应用专题");
			subjectList.clear();
			pendingSubjectList.clear();
			visibleEnd=0;
	        this.subjectTitle.setText(currentSubject.getTitle());
    		this.subjectDetails.setText(currentSubject.getBrief());
    		String icons = currentSubject.getIcon();
    		adapter.getImageFetcher().loadImage(icons, subjectIcon, 0);
			updateListView.setVisibility(ListView.GONE);
			subjectListView.setVisibility(ListView.GONE);
			scrollToTopSubject = true;

			// Any radio page still loading is cancelled, since the adapter and progress view are
			// shared with the topic list.
			if(this.imageLoader.isRunning())
	        	this.imageLoader.cancel();
			loader.cancel();
			initImageLoader();
			imageLoader.setTaskType(3);

			try {
				// The URL becomes params[0] of execute category 3.
				imageLoader.startWith(new Object[] {subject.getApplistUrl()});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Binds the views, wires the listeners and the one adapter, builds one tab per title with its
	 * fragment, and sets callback before calling the base class.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		
		this.classLayout = (LinearLayout) emptyView.findViewById(R.id.classlayout);

		this.netsLayout =(LinearLayout) emptyView.findViewById(R.id.nets);
		
		this.network_radioGroup = (RelativeLayout) emptyView.findViewById(R.id.layoutnetwork_radioGroup);
		this.networkline = emptyView.findViewById(R.id.layoutnetworkline);
		
		subjectHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_subject, null);
		
		subjectIcon=(ImageView) subjectHeader.findViewById(R.id.subject_icon);
		subjectTitle = (TextView) subjectHeader.findViewById(R.id.subject_title);
		subjectDetails = (TextView) subjectHeader
				.findViewById(R.id.subject_details);
		
		backButton = (TextView) emptyView.findViewById(R.id.imageButton1);
		this.titleText = (TextView) emptyView.findViewById(R.id.classifyTitle);
		
		this.updateListView = (ListView) this.emptyView.findViewById(R.id.update_listview);
		this.subjectListView = (ListView) this.emptyView.findViewById(R.id.update_listview1);

		this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_progressbar_latest, null);

		// The header and footer are added before setAdapter, so the lists wrap their adapter for
		// header and footer views and the later addFooterView calls from onScroll work on older
		// Android versions.
		this.subjectListView.addHeaderView(subjectHeader);
		// 设定加载更多
        this.updateListView.addFooterView(this.footerView);
          
        radioGroup = (RadioGroup) emptyView.findViewById(R.id.main_radio);
		updateRadio = (RadioButton) emptyView.findViewById(R.id.radio_update);
		ignoredRadio = (RadioButton) emptyView.findViewById(R.id.radio_ignored);
		radioGroup.check(R.id.radio_update);
		radioGroup.setOnCheckedChangeListener(this);
		ignoredRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));

        tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
        tabHost.setup();
        viewPager = (MViewPager) getActivity().findViewById(R.id.pager);
        tabsAdapter = new MainTabPagerAdapter(getActivity(), tabHost);
        
        this.adapter = new UpdateAdapter(getActivity(), updateListView, "ClassifyTabFragment");
        this.listAdapter = adapter;
        updateListView.setAdapter(adapter);
        // One adapter serves both lists; setAdapterView and setApps choose which data it shows.
        subjectListView.setAdapter(adapter);
        
		viewprogress = emptyView.findViewById(R.id.classfy_progress);
		viewnetwork = emptyView.findViewById(R.id.classfy_network);
		this.viewprogress.setVisibility(View.VISIBLE);
		this.viewnetwork.setVisibility(View.GONE);
        Bundle args = getArguments();

        if (args != null) {
            tabTitles = args.getStringArray("tabtitle");
        }
        // Keeps up to two pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(2);
        
        this.updateListView.setOnItemClickListener(this);
        this.subjectListView.setOnItemClickListener(this);
        
        // The footer stays off until onScroll starts a load-more.
        this.updateListView.removeFooterView(this.footerView);

        String[] tabTitle = tabTitles;
        BaseFragment[] fragments = tabFragments;
        // Titles and fragments are paired by index, so fragments needs at least as many entries as
        // tabTitle.
        if (StringUtils.isNotEmpty(tabTitle) && fragments != null) {

            for (int i = 0; i < tabTitle.length; i++) {

                TabHost.TabSpec spec = this.tabHost.newTabSpec(tabTitle[i]);
                String title = tabTitle[i];
                getResources().getColor(R.color.color_listitem_normal);
                TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
                tabView.setText(title);
                tabsAdapter.addTab(spec.setIndicator(tabView), fragments[i]);
            }
        }
    
        //To show line layout count
        initTabBar(R.id.line_layout, tabTitles.length);
        
        this.backButton.setOnClickListener(this);
        
        this.tabHost.setOnTabChangedListener(this);
        
        this.viewPager.setAdapter(tabsAdapter);
        this.viewPager.setOnPageChangeListener(this);
        
        // Results for the ignored radio go through this callback; the update radio uses
        // execute/onProgress here.
        callback = new ClassifyDataCallback(this);
            
            if (tabFragments != null) {
                int nCount = tabFragments.length;
                
                for (int i = 0; i < nCount; i++) {
                    this.tabFragments[i].setParentFragment(this);
                }
                
            }
		// The base class runs last, after callback and the tab fragments are set up.
		super.onActivityCreated(savedInstanceState);
    
    }
    
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
    
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        adapter.setChecked(false);
        switch (checkedId) {
            case R.id.radio_update:
                updateRadio.setTextColor(getResources().getColor(R.color.white));
                ignoredRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));
                // An empty list starts a page request through its loader; a filled one is put back
                // in the adapter and scrolled to where it was left, without a request.
                if (updateApps.size() == 0) {
                    viewprogress.setVisibility(View.VISIBLE);
                    updateListView.setVisibility(ListView.GONE);
                    imageLoader.cancel();initImageLoader();
                    if (currentTag.equals("soft")) {
                        imageLoader.setTaskType(0);
                    } else {
                        imageLoader.setTaskType(1);
                    }
                    imageLoader.start();
                } else {
                	viewprogress.setVisibility(View.GONE);
                	adapter.setApps(updateApps);
                	updateListView.setVisibility(ListView.GONE);
                	adapter.notifyDataSetChanged();
                	updateListView.setSelection(updateScrollPosition);
                	updateListView.setVisibility(ListView.VISIBLE);
                }
                break;
            
            case R.id.radio_ignored:
                updateRadio.setTextColor(getResources().getColor(R.color.color_listitem_name_));
                ignoredRadio.setTextColor(getResources().getColor(R.color.white));
                if (ignoredApps.size() == 0) {
                    viewprogress.setVisibility(View.VISIBLE);
                    updateListView.setVisibility(ListView.GONE);
                    loader.cancel();
                    initLoader();
                    if (currentTag.equals("soft")) {
                        loader.setTaskType(0);
                    } else {
                        loader.setTaskType(1);
                    }
                    loader.start();
                } else {
                	viewprogress.setVisibility(View.GONE);
                	adapter.setApps(ignoredApps);
                	updateListView.setVisibility(ListView.GONE);
                	adapter.notifyDataSetChanged();
                	updateListView.setSelection(ignoredScrollPosition);
                	updateListView.setVisibility(ListView.VISIBLE);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public final void onClick(View v) {
    
        switch (v.getId()) {
            case R.id.imageButton1:
                getActivity().onBackPressed();
                break;
            default:
                break;
        
        }
    
    }

    /**
     * Listview item click response
     * */
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        try {
        	AppDetails appdetails;
        	
        	// the subject list has a header view in front of its items
        	if(showingSubject){
        		appdetails= adapter.getApp((position -1));
        	}else{      		
        		appdetails = adapter.getApp(position);
            }
            
            if (appdetails != null) {

                CustomApplication.appSecret = "";
                Intent intent = new Intent(getActivity(), DetailsActivity.class);

                Bundle bundle = new Bundle();

                bundle.putString("key_type", 
                        "key_type_common");
                bundle.putSerializable("key_details", appdetails);
                
                intent.putExtras(bundle);
                this.startActivity(intent);
                
                if (appdetails != null) {

                    StatEvent statEvent = new StatEvent();
                    statEvent.action = detailsType;
                    statEvent.id = appdetails.getAppId();
                    // The stat event carries the category id and topic id of the last selection of
                    // each kind, whichever view is showing.
                    if(currentCategory!=null){
                    	statEvent.name = currentCategory.getCategoryId() ;
                    }
                    if(currentSubject!=null){
                    
                    	statEvent.pkg=currentSubject.getTopicId();
                    }
                    taskManager.enqueue(statEvent);
                }
            
            }
            
        } catch (Exception e) {
        	
        }
    }

    @Override
    public final void onTabChanged(String tabId) {

        // Keeps the pager in step with the TabHost; onPageSelected does the reverse.
        int currentTab = tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(currentTab);
    }

    @Override
    public final void onResume() {
       
        super.onResume();
        if (sNeedRefresh) {
            CustomApplication.initialized = true; 
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
    
}
