/*
 * Lists the user's subsidy records page by page. Online, loadNextPage posts the user id and
 * nextPage to /account/getmysubsidy and SubsidyCallback is handed the activity. parseResponse
 * appends each new page to the adapter's list and passes the first page's body to a RequestTask
 * under the user's SUBSIDY cache key. Offline at start-up, a RequestTask for that same key is
 * queued instead, with SubsidyCacheHandler as its handler, and a touch scroll while the first row
 * is visible loads the next page unless a load is running.
 */
package com.mirario.ecampuspay.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.SubsidyAdapter;
import com.mirario.ecampuspay.bean.SubsidyBean;
import com.mirario.ecampuspay.bean.SubsidyPageBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import dao.AppKeys.PrefKeys;
import network.NetworkClient;
import util.ApiConfig;
import util.CacheKeys;
import util.RequestTask;
import util.StringUtils;
import util.TaskQueue;

public class SubsidyActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener
{
	private View progressHeader;
	View progressBar;
	private View backButton;
	View noNetworkView;
	private SubsidyAdapter adapter;
	private ListView listView;
	private List<SubsidyBean> subsidies;
	private String userId;
	private Handler handler;
	// 第一个可见条目的位置
	private int firstVisibleItem;

	/**
	 * nextPage is the page the next request asks for and comes from the server's reply.
	 * currentPage is the last page parsed; it stays at -1 until the first reply, which also marks
	 * when the body is passed on for caching.
	 */
	private int nextPage = 0;
	private int currentPage = -1;
	/**
	 * True from the moment a request is sent until parseResponse finishes, so scrolling does not
	 * start a second request meanwhile.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subsidy);
		loadUserId();
		initViews();
	}

	private void loadUserId()
	{
		userId = keyValueMapDao
				.getValue(PrefKeys.gid.toString());
	}

	private void createHandler()
	{
		handler = new SubsidyCacheHandler(this);
	}

	private void initViews()
	{
		backButton = this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.subsidy_listview);
		subsidies = new ArrayList<SubsidyBean>();
		progressHeader = View.inflate(this, R.layout.progress_single, null);
		progressBar = progressHeader.findViewById(R.id.progress);
		// The progress view is a list header, so it sits at the top, where a scroll triggers the
		// next load.
		listView.addHeaderView(progressHeader);
		adapter = new SubsidyAdapter(this, subsidies);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		noNetworkView = this.findViewById(R.id.no_network_view);
		createHandler();
		// Offline: shows the progress view and queues a RequestTask with no body for the SUBSIDY
		// key, its result going to SubsidyCacheHandler.
		if (!StringUtils.isNetworkAvailable(SubsidyActivity.this))
		{
			progressBar.setVisibility(View.VISIBLE);
			TaskQueue.execute(new RequestTask(CacheKeys.getKey(userId,
					"SUBSIDY"), true, false, null, handler));
		}
		else
		{
			loadNextPage();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
	}

	final void loadNextPage()
	{
		if (!StringUtils.isNetworkAvailable(SubsidyActivity.this))
		{
			noNetworkView.setVisibility(View.VISIBLE);
		}
		else
		{
			if (networkHandler == null)
			{
				networkHandler = NetworkClient.getInstance();
			}
			progressBar.setVisibility(View.VISIBLE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 用户ID
			params.add(new BasicNameValuePair("",
					userId));
			// 页数
			params.add(new BasicNameValuePair("pageNo", String.valueOf(nextPage)));
			loading = true;
			networkHandler.sendRequest(
							ApiConfig.BASE_URL + "/account/getmysubsidy", params, 30,
							new SubsidyCallback(this));
		}
	}

	/**
	 * Parses one page with Gson. A page is appended only when its number differs from currentPage
	 * and it has items: with currentPage at 0, a reply for page 0 adds nothing, while page 1 with
	 * 10 items adds 10. Any exception clears loading, hides the progress view and shows a message.
	 */
	final void parseResponse(String body)
	{
		Gson gson = new Gson();
		try
		{
			SubsidyPageBean page = gson.fromJson(body,
					SubsidyPageBean.class);
			if (page != null && page.getList() != null)
			{
				int pageNo = page.getPageNo();
				if (pageNo != currentPage && page.getList().size() > 0)
				{
					subsidies.addAll(page.getList());
					adapter.notifyDataSetChanged();
				}
				// Only the first page parsed is passed on, as the body for the SUBSIDY key.
				if (currentPage < 0)
				{
					TaskQueue.execute(new RequestTask(CacheKeys
							.getKey(userId, "SUBSIDY"),
							false, true, body, handler));
				}
				currentPage = pageNo;
				nextPage = page.getNextPage();
			}
			loading = false;
			progressBar.setVisibility(View.GONE);
			// Checked after every parsed reply, so the empty message appears whenever no item has
			// been collected yet.
			if (subsidies.size() == 0)
			{
				showSimpleMessageDialog("没有查询到补助消息");
			}
		}
		catch (Exception e)
		{
			loading = false;
			progressBar.setVisibility(View.GONE);
			showSimpleMessageDialog("");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads more when the user starts dragging while row 0, the progress header, is the first
		// visible row and no load is running.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL
				&& this.firstVisibleItem == 0)
		{
			if (!loading && StringUtils.isNetworkAvailable(this))
				loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		this.firstVisibleItem = firstVisibleItem;
	}
}
