/*
 * Shows the user's reading statistics: four counters, an average daily reading time with a star
 * rating, a pie chart of book categories and a line chart of reading share by hour of day.
 * onCreate fills everything from the locally cached BookExperience and builds the chart series and
 * renderers. It then asks InforSynHelper for fresh statistics, with this activity as listener.
 * onResume wraps the series and renderers in GraphicalViews once. When onInforSynResponse delivers
 * a usable result, it replaces bookExperience, refills the same series objects in place and
 * repaints the charts.
 */
package com.fenneLin.activityComm;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.entity.BookExperience;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.entity.InforSynError;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button and the two counter areas, and as the
 * InforSynListener that receives the statistics request started in onCreate.
 */
public class MyReadHistory extends BaseActivity implements View.OnClickListener, com.fenneLin.syn.InforSynListener
{
	private ImageView backButton;
	private ImageView dividerView;
	
	private TextView readedCountText;
	private TextView readedLabel;
	private TextView finishCountText;
	private TextView finishLabel;
	private TextView readHoursText;
	private TextView readHoursLabel;
	private TextView readDaysText;
	private TextView readDaysLabel;
	
	private TextView scoreText;
	private RatingBar readScoreBar;
	private TextView avgReadTimeText;
	private ImageView loadedIcon;
	/**
	 * Checked by onClick to block navigation until onInforSynResponse hides it; the response
	 * handler swaps it for loadedIcon whether or not the sync succeeded.
	 */
	ProgressBar loadingBar;
	
	/**
	 * Null when no local statistics are cached; every method then falls back to zeros or
	 * placeholder values. Replaced only by a successful sync response.
	 */
	BookExperience bookExperience = null;
	
	/**
	 * Created once in onResume around categorySeries and categoryRenderer; stays null until then.
	 */
	org.achartengine.GraphicalView categoryChartView;
	private org.achartengine.GraphicalView readTimeChartView;
	
	/**
	 * Reused for the activity's lifetime: updatePieChart and onInforSynResponse clear and refill
	 * this object instead of replacing it, so the pie chart built on it shows the new slices after
	 * a repaint.
	 */
	org.achartengine.model.CategorySeries categorySeries;
	org.achartengine.renderer.DefaultRenderer categoryRenderer;
	/**
	 * Like categorySeries, refilled in place by onInforSynResponse once it exists; onResume
	 * requires it to hold as many series as readTimeRenderer has renderers.
	 */
	private org.achartengine.model.XYMultipleSeriesDataset readTimeDataset; 
	
	private org.achartengine.renderer.XYMultipleSeriesRenderer readTimeRenderer;
	
	/**
	 * Returns a new dataset filled by fillDataset; used when the hourly data is built for the
	 * first time.
	 */
	private static org.achartengine.model.XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
        fillDataset(dataset, titles, xValues, yValues);
        return dataset;
    }
	
	/**
	 * Adds one XYSeries per title, pairing xValues.get(i)[k] with yValues.get(i)[k]. Both lists
	 * need at least titles.length entries, and each y array needs at least as many values as its x
	 * array, because the x array's length sets how many points are read. Existing series are kept,
	 * so callers clear the dataset first when replacing data.
	 */
	private static void fillDataset(org.achartengine.model.XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues, List<double[]> yValues) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            org.achartengine.model.XYSeries series = new org.achartengine.model.XYSeries(titles[i]);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        } 	
	}
	

	/**
	 * Derives the average reading time and the star score from bookExperience. Example: 3 read
	 * hours over 6 read days gives 0.5, which is below one hour and shows as 30 minutes, while 10
	 * hours over 4 days shows 2.5 hours. A score of 80 gives 80/100*5 = 4.0 stars. With no data
	 * both values stay 0, which displays as 0 minutes and no stars.
	 */
	private void updateSummary()
	{
		float avgReadTime = 0;
		float score = 0;
		if (bookExperience != null) {
			// Guards the division; avgReadTime stays 0 when no reading days are recorded.
			if (bookExperience.iBookReadDays > 0)
				avgReadTime = ((float) bookExperience.iBookReadHours / (float) bookExperience.iBookReadDays);
			score = ((float) bookExperience.iReadScore)/100.0f * 5; 
		}
		
		// below one hour the average is shown in minutes
		boolean bMinite = (avgReadTime < 1.0f);
		if (bMinite)
			avgReadTime *= 60.0f;
		float minuite = avgReadTime;
		String sEnd;

    	SpannableStringBuilder text =
    			new SpannableStringBuilder("您的日均阅读时间为");
    	// The spans cover only the number: the fixed prefix is nine characters long, so the number
    	// occupies indices 9 up to 9 plus its length.
    	Object cStart = new ForegroundColorSpan(getResources().getColor(R.color.blue_text));
        Object ssStart = new StyleSpan(Typeface.BOLD_ITALIC);

        if (bMinite)
        {
        	// The cast truncates, so 59.9 minutes shows as 59.
        	sEnd =String.valueOf((int)minuite);
        	text.append(sEnd).append("分钟");
        	text.setSpan(cStart, 9, 9+sEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        	text.setSpan(ssStart, 9, 9+sEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else
        {
        	// One decimal place, e.g. 2.5; the value here is at least 1.0 because smaller values
        	// took the minutes branch.
        	sEnd = String.format("%.1f", minuite);
        	text.append(sEnd).append("小时");
        	text.setSpan(cStart, 9, 9+sEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        	text.setSpan(ssStart, 9, 9+sEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        avgReadTimeText.setText(text);
        readScoreBar.setRating(score);
	}
	
	/**
	 * Builds categoryRenderer once and fills categorySeries with one slice per category, each a
	 * fraction of the total count, or with a single placeholder slice when there is no category
	 * data. It then adds one colored SimpleSeriesRenderer per slice. onResume needs the slice
	 * count to equal the renderer count, and this method is called only from onCreate, before the
	 * chart view exists.
	 */
	private void updatePieChart()
	{
		if (categoryRenderer == null) {
			categoryRenderer = new org.achartengine.renderer.DefaultRenderer();
	    	categoryRenderer.K();
	    	categoryRenderer.V();
	    	categoryRenderer.O();
	    	categoryRenderer.I();
	    	categoryRenderer.X();
	    	categoryRenderer.Z();
	    	categoryRenderer.x();
	    	categoryRenderer.setChartTitle("书籍类型分布");
	    	// Sizes are given in dp and converted by CommonUtils, so text scales with the screen.
	    	categoryRenderer.setChartTitleTextSize((float) CommonUtils.dpToSp(this, 28.0F));
	    	categoryRenderer.setLabelsColor(SkinManager.getInstance().colors[2]);
	    	categoryRenderer.setLabelsTextSize((float) CommonUtils.dpToSp(this, 20.0F));
	    	categoryRenderer.setMargins(new int[] { 30, 0, 0, 0 });
	    	categoryRenderer.c();
	    	categoryRenderer.setSelectableBuffer(CommonUtils.dpToPx(this, 10.0F));
		}
		
		if (categorySeries == null) {
			categorySeries = new org.achartengine.model.CategorySeries("");
		}
    	categorySeries.clear();
    	
    	if (bookExperience != null && bookExperience.iBookCategory != null)
    	{
	    	// total is a double, so iCount/total below yields a fraction rather than an integer
	    	// quotient.
	    	double total = 0;
	    	for (int i=0; i<bookExperience.iBookCategory.length; ++i) {
	    		total += bookExperience.iBookCategory[i].iCount;
	    	}
	    	
	    	// more than six categories: show the first five and group the rest
	    	double totalPercent = 0;
	    	// With at most six categories, each gets its own slice. With seven or more, only the
	    	// first five do and the rest share one remainder slice. There are therefore never more
	    	// than six slices, matching the six entries of colors.
	    	int othersIdx = bookExperience.iBookCategory.length;
	    	if (othersIdx > 6)
	    		othersIdx = 5;
	    	for (int i=0; i<othersIdx; ++i) {
	    		// Each share is rounded half up to two decimals, and a zero total gives 0 instead
	    		// of dividing. Example: seven categories of one book each give 1/7 ≈ 0.142857,
	    		// rounded to 0.14 for each of the first five, so totalPercent becomes 0.70.
	    		BigDecimal bigPercent = new BigDecimal(total == 0 ? 0 : bookExperience.iBookCategory[i].iCount/total);
	    		bigPercent = bigPercent.setScale(2, BigDecimal.ROUND_HALF_UP);
	    		categorySeries.add(bookExperience.iBookCategory[i].iCategory, bigPercent.doubleValue());
	    		totalPercent += bigPercent.doubleValue();
	    	}
	    	if (bookExperience.iBookCategory.length > othersIdx)
	    	{
	    		// The remainder comes from the rounded shares so the slices add up to 1.0: in the
	    		// seven-category example it is 0.30, although the true share is about 0.286.
	    		categorySeries.add("其他", 1.0 - totalPercent);
	    	}
	    	
			int[] colors = new int[] {0xffcf5454, 0xff6c9cba, 0xffddb14b, 0xff92a333, 0xff7f67c8, 0xffd0d0d0};
			int seriesCount = categorySeries.getItemCount();
			for (int i = 0; i < seriesCount; i++) {
				org.achartengine.renderer.SimpleSeriesRenderer renderer = new org.achartengine.renderer.SimpleSeriesRenderer();
				renderer.setColor(colors[i]);
				// Slice values are fractions, so the percent format shows 0.14 as 14%.
				renderer.setChartValuesFormat(NumberFormat.getPercentInstance());
				categoryRenderer.addSeriesRenderer(renderer);
			}
    	}
		else
		{
    		// Placeholder slice, so the pie chart still has one item and one matching renderer
    		// when no category data exists.
    		categorySeries.add("无数据", 1.0);
	    	
			int[] colors = new int[] {0xffcf5454, 0xff6c9cba, 0xffddb14b, 0xff92a333, 0xff7f67c8, 0xffd0d0d0};
			int seriesCount = categorySeries.getItemCount();
			for (int i = 0; i < seriesCount; i++) {
				org.achartengine.renderer.SimpleSeriesRenderer renderer = new org.achartengine.renderer.SimpleSeriesRenderer();
				renderer.setColor(colors[i]);
				renderer.setChartValuesFormat(NumberFormat.getPercentInstance());
				categoryRenderer.addSeriesRenderer(renderer);
			}
		}
	}
	
	
	/**
	 * Configures readTimeRenderer with one line series drawn in a single color with a filled area,
	 * then builds readTimeDataset. The dataset holds one series of 25 points for hours 0 to 24,
	 * each the share of reading time in that hour as a percentage of the total; without data every
	 * point is 0. Called only from onCreate, and onResume builds the line chart from these two
	 * fields.
	 */
	private void initBarChart() 
	{ 
		if (readTimeRenderer == null) {
	    	readTimeRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
	    }
		int[] colors = new int[] { 0xff5595b3};
		org.achartengine.chart.PointStyle[] styles = new org.achartengine.chart.PointStyle[] {org.achartengine.chart.PointStyle.POINT};
		
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = readTimeRenderer;
	    renderer.V();
	    renderer.O();
	    renderer.I();
	    renderer.Z();
	    renderer.x();
	    renderer.c();
	    renderer.setAxisTitleTextSize((float) CommonUtils.dpToSp(this, 15.0F));
	    renderer.setChartTitleTextSize((float) CommonUtils.dpToSp(this, 22.0F));
	    renderer.setLabelsTextSize((float) CommonUtils.dpToSp(this, 10.0F));
	    renderer.D();
	    renderer.ay();
	    renderer.setMargins(new int[] { 120, 60, 60, 15});
		
		// One XYSeriesRenderer per color; the single color matches the single title below, which
		// onResume checks as equal series and renderer counts.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.renderer.XYSeriesRenderer r = new org.achartengine.renderer.XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.l();
			org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine fillOutSides = new org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine(org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
			fillOutSides.setColor();
			r.addFillOutsideLine(fillOutSides);
			renderer.addSeriesRenderer(r);
		}
		
		int labelsColor = SkinManager.getInstance().colors[2];
		renderer.setChartTitle("阅读时间分布");
		renderer.setXTitle("小时");
		renderer.setYTitle("%");
		renderer.ae();
		renderer.af();
		renderer.ag();
		renderer.ah();
		renderer.j();
		renderer.setLabelsColor(labelsColor);
		renderer.setXLabelsColor(labelsColor);
		renderer.setYLabelsColor(labelsColor);
		renderer.aD();
		renderer.aG();
		readTimeRenderer.am();
		readTimeRenderer.aj();
		readTimeRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		readTimeRenderer.t();
		readTimeRenderer.as();
		readTimeRenderer.setMarginsColor(0);
	    
		if (bookExperience != null) 
		{
			double total = 0;
			for (int i=0; i<bookExperience.iBookReadTime.length; ++i) {
				total += bookExperience.iBookReadTime[i];
			}
			
			String[] titles = new String[] {
					"Crete"
			};
			
			List<double[]> x = new ArrayList<double[]>();
			for (int i = 0; i < titles.length; i++) {
				x.add(new double[] {
						0, 1.0, 2.0, 3, 4,
						5, 6, 7, 8, 9,
						10, 11, 12, 13, 14,
						15, 16, 17, 18, 19,
						20, 21, 22, 23, 24});
			}
			List<double[]> values = new ArrayList<double[]>();
			double[] dValues = new double[25];
			// Hours 0 to 23 are indexed directly, so iBookReadTime needs at least 24 entries.
			for (int i=0; i<24; ++i) {
				// Percentage of the total, e.g. 4 of 10 units in hour 8 gives 40; a zero total
				// gives 0 everywhere.
				dValues[i] = (total == 0) ? 0 : bookExperience.iBookReadTime[i]/total*100;
			}
			// hour 24 repeats hour 0 so the curve closes the day
			dValues[24] = dValues[0];
			values.add(dValues);

			readTimeDataset = buildDataset(titles, x, values);
		}
		else
		{
			String[] titles = new String[] {
					"Crete"
			};
			
			List<double[]> x = new ArrayList<double[]>();
			for (int i = 0; i < titles.length; i++) {
				x.add(new double[] {
						0, 1.0, 2.0, 3, 4,
						5, 6, 7, 8, 9,
						10, 11, 12, 13, 14,
						15, 16, 17, 18, 19,
						20, 21, 22, 23, 24});
			}
			List<double[]> values = new ArrayList<double[]>();
			// 25 zeros match the 25 x values, so the empty chart still spans hours 0 to 24.
			values.add(new double[] {0, 0, 0, 0, 0,
					0, 0, 0, 0, 0,
					0, 0, 0, 0, 0,
					0 ,0, 0, 0, 0,
					0 ,0, 0, 0, 0});
			readTimeDataset = buildDataset(titles, x, values);
		}
	}
	
	/**
	 * Applies the current skin: the title bar, window background and back button take drawables
	 * from SkinManager, and the score and counter texts get one fixed color in night mode and
	 * another otherwise. It dereferences the view fields, so onCreate calls it only after they are
	 * looked up.
	 */
	@Override
	public final void onReady() {
		View titleBar = findViewById(R.id.title_bar);
		titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, new boolean[]{false}));
		((TextView)titleBar.findViewById(R.id.title_text)).setTextColor(SkinManager.getInstance().colors[0]);
		
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
		avgReadTimeText.setTextColor(SkinManager.getInstance().colors[2]);
		
		if (Config.ReaderSec.iNightmode)
		{
			scoreText.setTextColor(0xffc4c4c4);
			readedCountText.setTextColor(0xffc4c4c4);
			readedLabel.setTextColor(0xffc4c4c4);
			finishCountText.setTextColor(0xffc4c4c4);
			finishLabel.setTextColor(0xffc4c4c4);
			readHoursText.setTextColor(0xffc4c4c4);
			readHoursLabel.setTextColor(0xffc4c4c4);
			readDaysText.setTextColor(0xffc4c4c4);
			readDaysLabel.setTextColor(0xffc4c4c4);
		}
		else
		{
			scoreText.setTextColor(0xffffffff);
			readedCountText.setTextColor(0xffffffff);
			readedLabel.setTextColor(0xffffffff);
			finishCountText.setTextColor(0xffffffff);
			finishLabel.setTextColor(0xffffffff);
			readHoursText.setTextColor(0xffffffff);
			readHoursLabel.setTextColor(0xffffffff);
			readDaysText.setTextColor(0xffffffff);
			readDaysLabel.setTextColor(0xffffffff);
		}
	}	
	
	/**
	 * Back finishes the activity. Each counter area opens MyReadBooks with a Bundle whose type is
	 * 0 for read books and 1 for finished books, plus the matching count; only the read-books case
	 * also passes the first read time. Taps are ignored while the loading bar shows or no
	 * statistics exist.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v.getId() == R.id.read_count_area) {
			if (this.loadingBar.getVisibility() == View.VISIBLE || bookExperience == null)
				return;
			
			Bundle b = new Bundle();
			b.putInt("type", 0);
			b.putInt("readednum", bookExperience.iBookReadedCount);
			b.putString("firsttime", bookExperience.iFirstReadTime);
			ActivityStack.getInstance().startOnTopOfClass(MyReadBooks.class, b);
		} else if (v.getId() == R.id.finish_count_area) {
			if (this.loadingBar.getVisibility() == View.VISIBLE || bookExperience == null)
				return;
			
			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putInt("readednum", bookExperience.iBookFinishCount);
			ActivityStack.getInstance().startOnTopOfClass(MyReadBooks.class, b);
		}
	}
	
	/**
	 * Order matters here. Views must be found before onReady styles them and before the update
	 * methods write into them. The pie and line chart data must also be built here, because
	 * onResume, which runs next, wraps them in chart views and throws if they are missing. The
	 * statistics request is issued after this setup, and its response refills the series built
	 * here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readhistory);
		
		InforSynHelper inforSynHelper = InforSynHelper.getInstance();
		bookExperience = inforSynHelper.getLocalBookExperience();

		((TextView)findViewById(R.id.title_text)).setText("我的阅历");
        backButton= (ImageView)findViewById(R.id.title_back_button);
        backButton.setOnClickListener(this);
        dividerView = (ImageView)findViewById(R.id.divider_view);
        dividerView.setVisibility(View.INVISIBLE);
        
        readedCountText = (TextView)findViewById(R.id.read_count);
        readedLabel = (TextView)findViewById(R.id.read_label);
        finishCountText = (TextView)findViewById(R.id.finish_count);
        finishLabel = (TextView)findViewById(R.id.finish_label);
        readHoursText = (TextView)findViewById(R.id.read_hours);
        readHoursLabel = (TextView)findViewById(R.id.read_hours_label);
        readDaysText = (TextView)findViewById(R.id.read_days);
        readDaysLabel = (TextView)findViewById(R.id.read_days_label);
        
        loadingBar = (ProgressBar)findViewById(R.id.progress);
        loadedIcon = (ImageView)findViewById(R.id.loaded_icon);
        
        avgReadTimeText = (TextView) findViewById(R.id.avg_reading_time);
        readScoreBar = (RatingBar) findViewById(R.id.read_score_bar);
        scoreText = (TextView) findViewById(R.id.score_label);
        
        findViewById(R.id.read_count_area).setOnClickListener(this);
        findViewById(R.id.finish_count_area).setOnClickListener(this);
        
        // Counters show 0 until data exists; onInforSynResponse rewrites them after a successful
        // sync.
        readedCountText.setText((bookExperience == null) ? "0" : ""+bookExperience.iBookReadedCount);
        finishCountText.setText((bookExperience == null) ? "0" : ""+bookExperience.iBookFinishCount);
        readHoursText.setText((bookExperience == null) ? "0" : ""+bookExperience.iBookReadHours);
        readDaysText.setText((bookExperience == null) ? "0" : ""+bookExperience.iBookReadDays);
        
        onReady();
        
        updateSummary();

        updatePieChart();
        
        initBarChart();
        
        inforSynHelper.getBookReadStatistic(this, this);
        
        InforSyn inforSyn = InforSyn.getInstance();
        if (!inforSyn.isLogin(this)) {
        	// Shown only when the user is not logged in; the key string is passed so showTipOnce
        	// can track the tip.
        	DialogHelper.showTipOnce(this, "请登录阅读星帐号,阅历永不丢失,多设备共享数据!", "readhistory_tip", 2, new int[]{1});
        }
        
	}

	/**
	 * Always swaps the loading bar for the loaded icon. A null result, or an error whose code is
	 * neither NO_ERROR nor 14, shows a toast and keeps the current data. Otherwise the new
	 * BookExperience replaces bookExperience, and the counters, summary, pie slices and hourly
	 * series are rebuilt with the same rules used in onCreate.
	 */
	@Override
	public void onInforSynResponse(InfoSynResponse inforSynResponse) 
	{
		loadingBar.setVisibility(View.GONE);
		loadedIcon.setVisibility(View.VISIBLE);
		
		BookExperience be = (BookExperience) inforSynResponse.resObj;
		InforSynError error = inforSynResponse.error;
		// An error code of 14 is treated like success, as long as a result object came back.
		if (be == null || (error != null && error.getErrorCode() != 14 && error.getErrorCode() != InforSynError.NO_ERROR)) {
			Toast.makeText(this, "同步阅历失败", Toast.LENGTH_SHORT).show();
			return;
		}
		
		bookExperience = be;
		
		readedCountText.setText(""+be.iBookReadedCount);
		finishCountText.setText(""+be.iBookFinishCount);
		readHoursText.setText(""+be.iBookReadHours);
		readDaysText.setText(""+be.iBookReadDays);
		
		updateSummary();

		double total = 0;
		// Cleared and refilled in place because the PieChart inside categoryChartView was built on
		// this object.
		categorySeries.clear();
		if (be.iBookCategory != null)
		{
	    	for (int i=0; i<be.iBookCategory.length; ++i) {
	    		total += be.iBookCategory[i].iCount;
	    	}
	    	
	    	// more than six categories: show the first five and group the rest
	    	double totalPercent = 0;
	    	int othersIdx = be.iBookCategory.length;
	    	if (othersIdx > 6)
	    		othersIdx = 5;
	    	for (int i=0; i<othersIdx; ++i) {
	    		BigDecimal bigPercent = new BigDecimal(total == 0 ? 0 : be.iBookCategory[i].iCount/total);
	    		bigPercent = bigPercent.setScale(2, BigDecimal.ROUND_HALF_UP);
	    		categorySeries.add(be.iBookCategory[i].iCategory, bigPercent.doubleValue());
	    		totalPercent += bigPercent.doubleValue();
	    	}
	    	if (be.iBookCategory.length > othersIdx)
	    	{
	    		categorySeries.add("其他", 1.0 - totalPercent);
	    	}
	    	
	    	// Old renderers are dropped before new ones are added, so the renderer count matches
	    	// the new slice count.
	    	categoryRenderer.removeAllRenderers();
			int[] colors = new int[] {0xffcf5454, 0xff6c9cba, 0xffddb14b, 0xff92a333, 0xff7f67c8, 0xffd0d0d0};
			int seriesCount = categorySeries.getItemCount();
			for (int i = 0; i < seriesCount; i++) {
				org.achartengine.renderer.SimpleSeriesRenderer renderer = new org.achartengine.renderer.SimpleSeriesRenderer();
				renderer.setColor(colors[i]);
				renderer.setChartValuesFormat(NumberFormat.getPercentInstance());
				categoryRenderer.addSeriesRenderer(renderer);
			}
		}
		else
		{
    	    categorySeries.add("无数据", 1.0);
	    	
			int[] colors = new int[] {0xffcf5454, 0xff6c9cba, 0xffddb14b, 0xff92a333, 0xff7f67c8, 0xffd0d0d0};
			int seriesCount = categorySeries.getItemCount();
			for (int i = 0; i < seriesCount; i++) {
				org.achartengine.renderer.SimpleSeriesRenderer renderer = new org.achartengine.renderer.SimpleSeriesRenderer();
				renderer.setColor(colors[i]);
				renderer.setChartValuesFormat(NumberFormat.getPercentInstance());
				categoryRenderer.addSeriesRenderer(renderer);
			}
		}
		categoryChartView.repaint();
		
		total = 0;
		// Same hourly percentage rule as initBarChart; iBookReadTime again needs at least 24
		// entries.
		for (int i=0; i<be.iBookReadTime.length; ++i) 
		{
			total += be.iBookReadTime[i];
		}
		
		String[] titles = new String[] {
				"Crete"
		};
		
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			x.add(new double[] {
					0, 1.0, 2.0, 3, 4,
					5, 6, 7, 8, 9,
					10, 11, 12, 13, 14,
					15, 16, 17, 18, 19,
					20, 21, 22, 23, 24});
		}
		List<double[]> values = new ArrayList<double[]>();
		double[] dValues = new double[25];
		for (int i=0; i<24; ++i) {
			dValues[i] = (total == 0) ? 0 : be.iBookReadTime[i]/total*100;
		}
		// hour 24 repeats hour 0 so the curve closes the day
		dValues[24] = dValues[0];
		values.add(dValues);
		
		// Refilled in place when it exists, keeping the object the LineChart from onResume was
		// built on; buildDataset is only the fallback when it is still null.
		if (readTimeDataset != null) {
			readTimeDataset.clear();
			fillDataset(readTimeDataset, titles, x, values);
		}
		else {
		    readTimeDataset = buildDataset(titles, x, values);
		}
		readTimeChartView.repaint();
	}
	
	/**
	 * Back without key repeat finishes the activity. Every other key returns false without calling
	 * super, so Activity's default onKeyDown handling is not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	finish();  
	        return true;
	    }

	    return false;
	}
	
	/**
	 * Creates each chart view on the first resume and adds it to its LinearLayout container; later
	 * resumes only repaint. Before creating a view, it checks that the data and renderer exist and
	 * have matching counts, and throws IllegalArgumentException otherwise, so updatePieChart and
	 * initBarChart must have run first. The pie chart is made clickable and given a
	 * ReadHistoryClickListener built with this activity.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    if (categoryChartView == null) {
	      LinearLayout layout = (LinearLayout) findViewById(R.id.item_0);
	      org.achartengine.model.CategorySeries catergoryChartDataset = categorySeries;
	      org.achartengine.renderer.DefaultRenderer catergoryChartRenderer = categoryRenderer;
	      if (catergoryChartDataset == null || catergoryChartRenderer == null ||
	          catergoryChartDataset.getItemCount() != catergoryChartRenderer.getSeriesRendererCount()) {
	        throw new IllegalArgumentException(
	        		"Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
	      }
	      org.achartengine.chart.PieChart categoryChart = new org.achartengine.chart.PieChart(catergoryChartDataset, catergoryChartRenderer);
	      categoryChartView = new org.achartengine.GraphicalView(this, categoryChart);
	      categoryRenderer.setClickEnabled();
	      categoryChartView.setOnClickListener(new ReadHistoryClickListener(this));
	      layout.addView(categoryChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    } else {
	    	categoryChartView.repaint();
	    }
	    
	    if (readTimeChartView == null) {
	    	LinearLayout layout = (LinearLayout) findViewById(R.id.item_1);
			org.achartengine.model.XYMultipleSeriesDataset barChartDataset = this.readTimeDataset;
			org.achartengine.renderer.XYMultipleSeriesRenderer barChartRenderer = this.readTimeRenderer;
			if (barChartDataset == null || barChartRenderer == null || barChartDataset.getSeriesCount() != barChartRenderer.getSeriesRendererCount()) {
				      throw new IllegalArgumentException(
				        "Dataset and renderer should be not null and should have the same number of series");
				    }
				     // The hourly data is drawn as a LineChart from readTimeDataset and
				     // readTimeRenderer.
				     org.achartengine.chart.LineChart barChart = new org.achartengine.chart.LineChart(barChartDataset, barChartRenderer);
				    readTimeChartView = new org.achartengine.GraphicalView(this, barChart);
				    layout.addView(readTimeChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
	    } else {
	    	readTimeChartView.repaint();
	    }
	}	
}
