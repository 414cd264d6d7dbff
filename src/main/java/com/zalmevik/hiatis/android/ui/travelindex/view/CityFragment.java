/*
 * Shows a city index screen. On start it binds any index JSON and chart JSON cached in AppConfig,
 * then runs TravelCityIndexTask on an executor from MMUtils to fetch fresh data. The task runs off
 * the UI thread and hands each response to mHandler. The handler binds the city and district list
 * through bindContent, stamps the publish time with setTime and rebuilds the line chart through
 * InitChart, writing each successful result back to AppConfig. Pull-to-refresh reruns the same
 * task, and kLineJson, latestTime and mIndey are the state shared between these steps.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.utils.AnimDrawableUtils;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityFragment extends TravelBaseFragment {
	static final String TAG = CityFragment.class.getSimpleName();
	/**
	 * Message codes are sent by TravelCityIndexTask and switched on in mHandler; ACTION_LOADING
	 * and ACTION_ERROR have no case there and fall to default.
	 */
	static final int ACTION_LOADING = 1000;
	static final int ACTION_ERROR = 1001;
	static final int ACTION_COMPLETE = 1002;
	static final int ACTION_DATA = 1003;
	static final int ACTION_KLINE_DATA = 1004;
	PullToRefreshScrollView mScrollView;
	VolumeBar mVolumeBar;
	ImageView numberView1, numberView2;
	/**
	 * Last non-zero whole-city index bound by bindContent; setTime does nothing while it is 0 or
	 * below.
	 */
	float mIndey = 0;
	TextView mIndexTitleView, mIndexTimeView;
	TextView mSuggestView;
	TextView mFloatView;
	TextView mCityNameView;
	TextView mIndeyLevelView;
	ViewGroup mChartContainer;
	LinearLayout mAreaLayout;
	AnimationDrawable drawable1, drawable2;

	JSONArray mArray = null;
	/**
	 * Chart JSON with a top-level "kLine" array, set from cache or from the network before
	 * InitChart reads it.
	 */
	String kLineJson;
	TextView mAreaTextView;
	GraphicalView mChartView;
	/**
	 * Publish time string from the server, expected as yyyyMMddHHmm; written on the worker thread
	 * in run() and read by setTime and parseTime.
	 */
	String latestTime = null;
	/**
	 * Upper bound of the x axis and of the pan range in InitChart, while y is fixed to 0..10.
	 */
	static final int xMax = 24;
	/**
	 * X step used only by the two-argument buildDateDataset: point k lands at k * 0.083, so k = 12
	 * gives 0.996.
	 */
	final static double SPAN = 0.083;

	public CityFragment(int index) {
		super(index);
	}

	/**
	 * Default index 1 is passed through to TravelBaseFragment.
	 */
	public CityFragment() {
		this(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// All views are looked up before InitCache, because bindContent and InitChart write into
		// them straight away.
		mScrollView = (PullToRefreshScrollView) getView().findViewById(
				R.id.travel_index_city_scrollViewer);
		mVolumeBar = (VolumeBar) getView().findViewById(
				R.id.travel_index_city_volumebar);
		numberView1 = (ImageView) getView().findViewById(
				R.id.travel_index_city_number1);
		numberView2 = (ImageView) getView().findViewById(
				R.id.travel_index_city_number2);
		mIndexTitleView = (TextView) getView().findViewById(
				R.id.travel_index_txtIndexTitle);
		mIndexTimeView = (TextView) getView().findViewById(
				R.id.travel_index_txtIndexTime);
		mSuggestView = (TextView) getView().findViewById(
				R.id.travel_index_city_suggest);
		mFloatView = (TextView) getView().findViewById(
				R.id.travel_index_city_txtFloat);
		mCityNameView = (TextView) getView().findViewById(
				R.id.travel_index_city_cityName);
		mIndeyLevelView = (TextView) getView().findViewById(
				R.id.travel_index_city_indeyLevel);
		mChartContainer = (ViewGroup) getView().findViewById(
				R.id.travel_index_city_chart);
		mAreaLayout = (LinearLayout) getView().findViewById(
				R.id.travel_index_city_areaLayout);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Label shows the current time in seconds, the unit DateTimeUtils.fixTime2
						// is given everywhere in this class.
						String label = String.format("上次更新时间：%s", DateTimeUtils.fixTime2(String.valueOf(System.currentTimeMillis() / 1000)));
						mScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						execute();
					}
				});
		// Cached data is shown first so the screen is filled while execute() fetches in the
		// background; the task's results overwrite it later on the handler.
		InitCache();
		execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.travel_index_city_fragement,
				container, false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		Log.d(TAG, "onUpdate");
	}

	protected void InitCache() {
		Log.d(TAG, "InitCache");
		// Nothing is restored, not even the chart, when no index JSON has been cached.
		String str = AppConfig.getTravelIndexJson(getActivity());
		if (!TextUtils.isEmpty(str)) {
			try {
				// flag false makes the volume bar jump to the cached value instead of animating.
				bindContent(str, false);
				long mills = AppConfig.getTravelIndexUpdateTime(getActivity());
				// Stored time is in milliseconds; 0 or less means setTime never saved one, so the
				// title and time views keep their layout text.
				if (mills > 0) {
					String publishTime = DateTimeUtils
							.fixTime2(String.valueOf(mills / 1000));
					mIndexTimeView.setText(String.format("%s发布", publishTime));
					mIndexTitleView.setText(R.string.title_travel_index);
				}
				String json = AppConfig.getTravelIndexKlineJson(getActivity());
				// Without cached chart JSON, a placeholder with four named series, each a single
				// point at (0, 0), lets InitChart still draw the axes and labels.
				if(TextUtils.isEmpty(json))
				{
					json = "{\"kLine\":[{\"name\":\"近一周最大值\",\"data\":[[0,0]]},{\"name\":\"本日当前值\",\"data\":[[0,0]]},{\"name\":\"近一周最小值\",\"data\":[[0,0]]},{\"name\":\"上周同期\",\"data\":[[0,0]]}]}"; 
				}
				kLineJson = json;
				InitChart();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Parses the index JSON array: the entry with the matching areaId fills the whole-city views,
	 * and every other entry becomes a district row. flag true animates the volume bar with
	 * setValueSmooth, false sets it directly. A malformed entry is logged and skipped without
	 * stopping the loop, while invalid top-level JSON is logged and leaves every view as it was.
	 */
	protected void bindContent(String str, boolean flag) {
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONArray jArray = new JSONArray(str);
				float indey = 0;
				String indeyLevel = "";
				String cityName = "";
				String cityAdvice = "";
				double indeyFloat = 0;
				List<AreaIndey> mAreaList = new ArrayList<AreaIndey>();
				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject jObject = jArray.getJSONObject(i);
						String area_id = jObject.getString("areaId");
						String area_name = jObject.getString("name");
						String level = jObject.getString("indLevel");
						int levelCode = jObject.getInt("levelCode");
						double area_indeyFloat = jObject
								.getDouble("indeyFloat");
						float area_indey = Float.parseFloat(jObject
								.getString("indey"));
						// A JSON null advice becomes placeholder text so the city advice view
						// still gets a value.
						String level_advice = jObject.isNull("levelTravelAdvice") ? "无"
								: jObject.getString("levelTravelAdvice");
						// this id is the whole city; every other entry is a district
						if (area_id.equals("10000001")) {
							indey = area_indey;
							indeyLevel = level;
							cityName = area_name;
							cityAdvice = level_advice;
							indeyFloat = area_indeyFloat;
						} else {
							AreaIndey item = new AreaIndey();
							item.name = area_name;
							item.indeyLvl = level;
							item.indey = area_indey;
							mAreaList.add(item);
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				}
				// An empty district list leaves the previous rows in place rather than clearing
				// them.
				if (mAreaList.size() > 0) {
					bindAreaIndeyList(mAreaList);
				}
				// A whole-city index of 0, including the case of no matching entry, keeps the old
				// number, bar and mIndey.
				if (indey != 0) {
					mIndey = indey;
					// Number images are always static here; this call never takes the animated
					// path of setNumber.
					setNumber(indey, false);
					if(flag)
					{
						mVolumeBar.setValueSmooth(indey);
					}
					else
						mVolumeBar.setValue(indey);
				}

				if (!TextUtils.isEmpty(indeyLevel)) {
					mIndeyLevelView.setText(indeyLevel);
				}
				if (!TextUtils.isEmpty(cityName)) {
					mCityNameView.setText(cityName);
				}
				if (!TextUtils.isEmpty(cityAdvice)) {
					mSuggestView.setText(cityAdvice);
				}
				// The sign picks the text and arrow: 0.3 shows "+0.3" with arrow_up, -0.5 shows
				// "-0.5" with arrow_down, and 0 leaves the previous text and arrow.
				if (indeyFloat != 0) {
					if (indeyFloat > 0) {
						mFloatView.setText(String.format("+%s",
								String.valueOf(indeyFloat)));
						Drawable ic = getResources().getDrawable(
								R.drawable.arrow_up);
						// setCompoundDrawables draws nothing unless bounds are set, hence the
						// explicit intrinsic size.
						ic.setBounds(0, 0, ic.getIntrinsicWidth(),
								ic.getIntrinsicHeight());
						mFloatView.setCompoundDrawables(null, null, ic, null);
					} else {
						mFloatView.setText(String.format("%s",
								String.valueOf(indeyFloat)));
						Drawable ic = getResources().getDrawable(
								R.drawable.arrow_down);
						ic.setBounds(0, 0, ic.getIntrinsicWidth(),
								ic.getIntrinsicHeight());
						mFloatView.setCompoundDrawables(null, null, ic, null);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return;
		}
	}

	/**
	 * Rebuilds the district rows from scratch, one inflated TextView per item in list order.
	 */
	protected void bindAreaIndeyList(List<AreaIndey> list) {
		mAreaLayout.removeAllViews();
		for (AreaIndey item : list) {
			TextView textView = (TextView) LayoutInflater.from(getActivity())
					.inflate(R.layout.travel_index_city_areaindey_item,
							mAreaLayout, false);
			String str = String.format("%s：%s（%s）", item.name, item.indeyLvl,
					String.valueOf(item.indey));
			// Styling starts after the first full-width colon: name "X", level "L" and index 3.2
			// give "X：L（3.2）" with pos 1, so the span covers "L（3.2）" while the name keeps the
			// default look.
			int pos = str.indexOf("：");
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			TextAppearanceSpan span = new TextAppearanceSpan(getActivity(),
					R.style.TravelIndexAreaStyleDefault);
			builder.setSpan(span, pos + 1, str.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			textView.setText(builder);
			mAreaLayout.addView(textView);

		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void execute() {
		// Each call submits a new task, and nothing stops a refresh from running while an earlier
		// one is still in flight.
		MMUtils.getExecutor(getActivity()).execute(new TravelCityIndexTask());
	}

	class AreaIndey {
		public String name;
		public String indeyLvl;
		public float indey;
	}

	/**
	 * Runs a network sequence off the UI thread: fetch the last publish time, post it as a
	 * parameter to get the area list, then derive the query date from that time and fetch the
	 * chart data. Results go to mHandler in that order, so the index is bound before the chart.
	 * Any exception sends ACTION_ERROR, and the finally block always sends ACTION_COMPLETE so the
	 * pull-to-refresh spinner stops.
	 */
	class TravelCityIndexTask implements Runnable {
		final String mURL = "http://203.0.113.10/trafficIndex/getCurrentCityAreaList";
		final String lastTimeURL = "http://203.0.113.10/trafficIndex/getLastPublishTime";
		final String klineURL = "http://203.0.113.10/trafficIndex/getCityKLineDataNewV1";

		public TravelCityIndexTask() {

		}

		@Override
		public void run() {
			HttpUtils util = new HttpUtils();
			try {
				String lastPublishTime = util.httpGet(lastTimeURL, null);
				Log.d(TAG, "lastPublishTime:" + lastPublishTime);
				// Stored before the later requests so that setTime, run on the handler after
				// ACTION_DATA, can read it.
				latestTime = lastPublishTime;
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("lastPublishTime", lastPublishTime));
				String json = util
						.httpPost("http://203.0.113.10/trafficIndex/getCurrentCityAreaList",
								parms);
				Log.d(TAG, "json:" + json);
				// The raw response is passed as msg.obj; parsing happens on the handler thread
				// because it touches views.
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA,
						json));
				
				// The chart request uses only the day part of the publish time.
				String queryDate = parseTime(latestTime);
				Log.d(TAG,"queryDate:" + queryDate);
				
				//获取kline数据
				String kline_json = util.httpGet(klineURL, "queryDate="  + queryDate);
				Log.d(TAG,"kline_json:" + kline_json);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_KLINE_DATA, kline_json));	
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_ERROR);
			} finally {
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			}

		}
		
		@SuppressLint("SimpleDateFormat")
		protected String parseTime(String time)
		{
			String queryDate = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				Date date = sdf.parse(time);
				queryDate = dateFormat.format(date);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return queryDate;
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created the fragment, where all the view updates below happen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_COMPLETE:
				mScrollView.onRefreshComplete();
				break;
			case ACTION_DATA:
				try {
					// The spinner is stopped here as well as on ACTION_COMPLETE, so it ends as
					// soon as index data arrives.
					mScrollView.onRefreshComplete();
					String str = msg.obj.toString();
					// Parsed once up front so that a non-array response throws before anything is
					// bound or cached.
					JSONArray jArray = new JSONArray(str);
					bindContent(str, true);
					// Must follow bindContent, because setTime checks the mIndey that bindContent
					// sets.
					setTime();
					// An empty array is bound, changing nothing, but never overwrites the cached
					// JSON.
					if (jArray.length() > 0) {
						AppConfig.setTravelIndexJson(getActivity(), str);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case ACTION_KLINE_DATA:
				try {
					String json = msg.obj.toString();
					// InitChart reads the field rather than an argument, so the field is set
					// first.
					kLineJson = json;
					InitChart();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	protected void setTime() {
		// Skips the time stamp while no positive index is shown or no publish time was fetched.
		if (mIndey <= 0 || TextUtils.isEmpty(latestTime)) {
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date date = sdf.parse(latestTime);
			String publishTime = DateTimeUtils.fixTime2(String.valueOf(date
					.getTime() / 1000));
			Log.d(TAG, "lastestTime:" + latestTime + " publishTime:"
					+ publishTime);
			mIndexTimeView.setText(String.format("%s发布", publishTime));
			mIndexTitleView.setText(R.string.title_travel_index);
			// Saved in milliseconds, which InitCache divides by 1000 on the next launch.
			AppConfig.setTravelIndexUpdateTime(getActivity(), date.getTime());
		} catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Stores the index in AppConfig and sets the two number image views from AnimDrawableUtils:
	 * flag true uses frame animations, false uses static drawables. Element 0 of the returned
	 * array goes to the first view and element 1 to the second.
	 */
	protected void setNumber(float indey, boolean flag) {
		AppConfig.setTravelIndex(getActivity(), indey);
		AnimDrawableUtils helper = new AnimDrawableUtils(getActivity());
		if(flag)
		{
			//使用帧动画
			AnimationDrawable[] drawables = helper
					.getAnimationNumber(indey);
			drawable1 = drawables[0];
			drawable2 = drawables[1];
			numberView1.setBackgroundDrawable(drawable1);
			numberView2.setBackgroundDrawable(drawable2);
			// start() is posted to each view's queue so it runs after the new background is set,
			// not within the same call.
			numberView1.post(new Runnable() {
				
				@Override
				public void run() {
					drawable1.start();
				}
			});
			
			numberView2.post(new Runnable() {
				
				@Override
				public void run() {
					drawable2.start();
				}
			});
		}
		else
		{
			//使用静态图片
			Drawable[] drawables = helper.getStaticNumber(indey);
			numberView1.setBackgroundDrawable(drawables[0]);
			numberView2.setBackgroundDrawable(drawables[1]);
		}
	}
	
	/**
	 * Rebuilds the line chart from kLineJson: each kLine entry becomes one series named by its
	 * "name", with x and y taken from the pairs in "data". The axes are fixed to x 0..xMax and y
	 * 0..10, with text labels at y 2, 4, 6, 8 and 10. A JSON error is thrown before the old chart
	 * is touched and is only logged.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void InitChart()
	{
		try {
			Log.d(TAG, "InitChart");
			if(!TextUtils.isEmpty(kLineJson))
			{
				List<String> nameList = new LinkedList<String>();
				List<double[]> xList = new ArrayList<double[]>();
				List<double[]> yList = new ArrayList<double[]>();
				JSONObject jObj = new JSONObject(kLineJson);
				JSONArray array = jObj.getJSONArray("kLine");
				for(int i = 0; i < array.length(); i++)
				{
					JSONObject innerObj = array.getJSONObject(i);
					String name = innerObj.getString("name");
					JSONArray item = innerObj.getJSONArray("data");
					nameList.add(name);
					double x[] = new double[item.length()];
					double y[] = new double[item.length()];
					for(int h = 0; h < item.length(); h++)
					{
						JSONArray innerArray = item.getJSONArray(h);
						// A pair with fewer than two numbers leaves that point at (0, 0).
						if(innerArray.length() > 1)
						{
							x[h] = innerArray.getDouble(0);
							y[h] = innerArray.getDouble(1);
						}
					}
					yList.add(y);
					xList.add(x);
				}
				String[] titles = new String[nameList.size()];
				nameList.toArray(titles);
				// Colors and point styles are matched to series by position in the JSON, four
				// entries each.
				int[] colors = new int[]{
						getResources().getColor(R.color.travel_index_Kline_max)
						,getResources().getColor(R.color.travel_index_Kline_current)
						,getResources().getColor(R.color.travel_index_Kline_min)
						,getResources().getColor(R.color.travel_index_Kline_compare)};
				PointStyle[] styles = new PointStyle[] {PointStyle.POINT,PointStyle.POINT
						,PointStyle.POINT,PointStyle.POINT };
				XYMultipleSeriesRenderer renderer = buildRenderer(colors,styles);
				setChartSettings(renderer, "", "", "", 0, xMax, 0, 10, getResources().getColor(R.color.gray_dark), getResources().getColor(R.color.gray_dark));
				renderer.setXLabels(10);
				renderer.setYLabels(10);
				renderer.setPanLimits(new double[]{0,xMax,0,10});
				renderer.addYTextLabel(2, "畅通 ");
				renderer.addYTextLabel(4, "基本畅通 ");
				renderer.addYTextLabel(6, "轻度拥堵 ");
				renderer.addYTextLabel(8, "中度拥堵 ");
				renderer.addYTextLabel(10, "严重拥堵 ");
				renderer.setInScroll(true);
				renderer.setYLabelsAlign(Paint.Align.RIGHT);
				renderer.setYLabelsPadding(15.0f);
				renderer.setYLabelsVerticalPadding(-5f);
				renderer.setMarginsColor(getResources().getColor(R.color.background));
				renderer.setXRoundedLabels(true);
				// On the first build the container keeps whatever it held; later builds clear it
				// before adding the new chart.
				if(mChartView != null)
				{
					mChartContainer.removeAllViews();
				}
				mChartView = ChartFactory.getLineChartView(getActivity(), 
						buildDateDataset(titles, xList, yList), renderer);
				android.widget.LinearLayout.LayoutParams parms = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 500);
				mChartContainer.addView(mChartView, parms);	
				// Cached only after the chart was built, so JSON that fails to parse is never
				// stored.
				AppConfig.setTravelIndexKlineJson(getActivity(), kLineJson);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Sets the title, axis ranges, grid and label colors; InitChart passes empty titles, x 0..xMax
	 * and y 0..10.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title,  
            String xTitle, String yTitle, double xMin, double xMax, double yMin,  
            double yMax, int axesColor, int labelsColor) {  
		renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);  
        renderer.setYTitle(yTitle);  
        renderer.setShowGrid(true);
        renderer.setXAxisMin(xMin);  
        renderer.setXAxisMax(xMax);  
        renderer.setYAxisMin(yMin);  
        renderer.setYAxisMax(yMax);  
        renderer.setAxesColor(axesColor);   
        renderer.setLabelsColor(labelsColor);
        renderer.setXLabelsColor(getResources().getColor(R.color.gray_dark));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.gray_dark));
        renderer.setZoomLimits(new double[]{0,10,0,24});
        
    }
	
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}

	/**
	 * Adds one series renderer per color and reads styles at the same index, so styles must be at
	 * least as long as colors.
	 */
	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(20);
		renderer.setPointSize(5f);
		// Margins are top, left, bottom and right in AChartEngine order; the wide left margin
		// leaves room for the right-aligned y text labels.
		renderer.setMargins(new int[] { 20, 85, 30, 20 });
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(2f);
			
			renderer.addSeriesRenderer(r);
		}
	}
	
	/**
	 * Builds one series per title with evenly spaced x values k * SPAN instead of supplied ones,
	 * so yValues must hold at least titles.length arrays.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles,List<double[]> yValues) {  
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();  
        int length = titles.length;  
        for (int i = 0; i < length; i++) {  
        	XYValueSeries series = new XYValueSeries(titles[i]);
            double[] yV = yValues.get(i);  
            int seriesLength = yV.length;  
            for (int k = 0; k < seriesLength; k++) {  
                series.add(k * SPAN, yV[k]);  
                
            }  
            dataset.addSeries(series);  
        }  
        return dataset;  
    } 
	
	 /**
	  * Pairs xValues and yValues by index for each title; the loop runs over the y array, so each
	  * x array must be at least as long.
	  */
	 protected XYMultipleSeriesDataset buildDateDataset(String[] titles,  
	            List<double[]> xValues, List<double[]> yValues) {  
	        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();  
	        int length = titles.length;  
	        for (int i = 0; i < length; i++) {  
	            XYValueSeries series = new XYValueSeries(titles[i]);  
	            double[] xV = xValues.get(i);  
	            double[] yV = yValues.get(i);  
	            int seriesLength = yV.length;  
	            for (int k = 0; k < seriesLength; k++) {  
	                series.add(xV[k], yV[k]);  
	            }  
	            dataset.addSeries(series);  
	        }  
	        return dataset;  
	    } 
}
