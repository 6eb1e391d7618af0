/*
 * Shows one student's session data: a profile header, a three-series line chart of heart rate,
 * body temperature and speed, a distance bar chart, and text views with the newest and highest
 * readings. onCreate reads the clicked student and the full list from the intent and picks that
 * student's chip details. It then seeds both charts with points taken from those details in order,
 * using random values where details are missing or run out. While the activity is started, a
 * java.util.Timer posts a tick to the UI thread once a second; each tick appends a point to every
 * series, drops the oldest and refreshes the text views. Picking another student in the drawer
 * list resets the maxima and the chip index, rebuilds both charts and restarts the timer.
 */
package com.obderia.ttxycoach.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.StatisticsPlayerAdapter;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.model.StudentChipDetail;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives drawer-list picks from the adapter and is registered as the value-selection listener on
 * both charts, whose callbacks below are empty while touch is disabled on both charts.
 */
public class TeamPlayerStatisticsActivity extends BaseActivity
        implements StatisticsPlayerAdapter.OnPositionSelectedListener, OnChartValueSelectedListener {

    private LineChart lineChart;
    private BarChart barChart;

    /**
     * Hex line colors by series index (0 heart rate, 1 temperature, 2 speed), the same data set
     * order that every chart reader below relies on.
     */
    private final String[] mColors = new String[] {"#ff6a6a", "#26dfa9", "#0c84e9"};
    /**
     * Filled in setupLineChart in the same index order as mColors; the legend is disabled, so
     * these labels are not drawn.
     */
    private String[] mLineLabels = new String[3];

    /**
     * Light font loaded from assets by setupLineChart and reused for the bar chart axes and value
     * text; setupBarChart loads it itself if it is still null.
     */
    protected Typeface typeface;

    /**
     * Fill color of every distance bar.
     */
    private final int barColor = Color.parseColor("#e16e22");

    TextView studentNameView;
    TextView studentNumberView;
    TextView playTimeView;
    TextView historicMaxSpeedView;
    TextView totalDistanceView;
    TextView calorieView;
    ImageView genderImage;

    /**
     * Real time heart rate, body temperature, speed, and distance
     */
    TextView realtimeHeartRateView;
    TextView realtimeTemperatureView;
    TextView realtimeSpeedView;
    TextView realtimeDistanceView;

    /**
     * Real time max heart rate, body temperature, and speed
     */
    TextView maxHeartRateView;
    TextView maxTemperatureView;
    TextView maxSpeedView;

    /**
     * Highest heart rate, body temperature and speed seen so far
     */
    private int maxHeartRate = 0;
    /**
     * All three start at zero, so any positive first reading sets them; maxHeartRate is an int and
     * the casts truncate, so a reading of 140.7 stores 140.
     */
    private float maxTemperature = 0f;
    private float maxSpeed = 0f;


    private ListView playerListView;
    private StatisticsPlayerAdapter studentAdapter;
    private DrawerLayout drawerLayout;
    private LinearLayout playerDrawer;

    /**
     * Student whose data is on screen; replaced by onPositionSelected with the adapter's item.
     */
    private SchoolStudent selectedStudent;

    /**
     * Full list from the intent; it backs the drawer adapter and is searched for the selected
     * student's chip details.
     */
    ArrayList<SchoolStudent> students;

    /**
     * Per-sample readings of the shown student, read in order by the seed loaders and cyclically
     * by the ticks; when null or empty every value is random.
     */
    ArrayList<StudentChipDetail> chipDetails;

    /**
     * Gets value from intent
     */
    private void loadIntentData() {
        // Both extras are read with unchecked casts; if either is missing, chipDetails stays null
        // and the charts use random data.
        Intent intent = getIntent();
        if (intent != null) {
            selectedStudent = (SchoolStudent) intent.getSerializableExtra("clicked_student_info");
            students = (ArrayList<SchoolStudent>) getIntent()
                    .getSerializableExtra("all_student_list");
            if (students != null && selectedStudent != null) {
                // Find out corresponding StudentChipDetail
                for (int i = 0; i < students.size(); i++) {
                    // Matches by student number, skips entries whose number is null, and keeps the
                    // first match, so with numbers null, S1, S2 and a selected S2 the third
                    // entry's details are used.
                    String stuNum = students.get(i).getStuNum();
                    if (stuNum != null && stuNum.equals(selectedStudent.getStuNum())) {
                        chipDetails = (ArrayList<StudentChipDetail>) students.get(i).getChipDetails();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finds the views, fills the header, wires the drawer button, then builds both charts and
     * shows their latest values; the charts must be built first because updateRealtimeValues
     * returns early until both hold data.
     */
    private void bindViews() {

        studentNameView = (TextView) findViewById(R.id.tv_student_name);
        genderImage = (ImageView) findViewById(R.id.img_gender);
        playTimeView = (TextView) findViewById(R.id.tv_play_time_value);
        studentNumberView = (TextView) findViewById(R.id.tv_student_number);

        historicMaxSpeedView = (TextView) findViewById(R.id.tv_historic_max_speed_value);
        totalDistanceView = (TextView) findViewById(R.id.tv_total_distance_value);
        calorieView = (TextView) findViewById(R.id.tv_calorie_value);

        // Relies on the header views found just above and on selectedStudent set by
        // loadIntentData.
        fillPlayerInfo();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        playerDrawer = (LinearLayout) findViewById(R.id.right_drawer_player_list);

        // The toolbar's right button opens the player drawer; onPositionSelected closes it again.
        LinearLayout rightBtn = (LinearLayout) findViewById(R.id.toolbar_right_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(playerDrawer);
            }
        });

        realtimeHeartRateView = (TextView) findViewById(R.id.txt_realtime_heart_rate);
        realtimeTemperatureView = (TextView) findViewById(R.id.txt_realtime_body_temperature);
        realtimeSpeedView = (TextView) findViewById(R.id.txt_realtime_speed);
        realtimeDistanceView = (TextView) findViewById(R.id.txt_realtime_distance);

        maxHeartRateView = (TextView) findViewById(R.id.txt_max_heart_rate);
        maxTemperatureView = (TextView) findViewById(R.id.txt_max_body_temperature);
        maxSpeedView = (TextView) findViewById(R.id.txt_max_speed);

        realtimeDistanceView = (TextView) findViewById(R.id.txt_realtime_distance);

        setupLineChart();
        setupBarChart();

        // Starts the tick index after the detail samples the seed already used: setupLineChart
        // seeds 12 heart rate points (x 0 to 110), so the first tick reads detail 12, or wraps to
        // 0 through currentChipIndex when there are fewer details.
        if (lineChart != null
                && lineChart.getData() != null
                && lineChart.getData().getDataSetCount() > 0) {
            ILineDataSet heartRateSet = lineChart.getData().getDataSetByIndex(0);
            mCurrentChipInfoIndex = heartRateSet.getEntryCount();
        }

        // Shows the last seeded values and the maxima the seed produced.
        updateRealtimeValues();
    }

    /**
     * Does nothing while no student is selected; play time goes through String.valueOf, the other
     * fields are set as the getters return them.
     */
    private void fillPlayerInfo() {
        if (selectedStudent != null) {
            studentNameView.setText(selectedStudent.getPlayerName());
            // SEX_GIRL selects the girl icon; any other sex value shows the boy icon.
            genderImage.setImageResource(SchoolStudent.SEX_GIRL == selectedStudent.getSex() ? R.drawable.gender_girl : R.drawable.gender_boy );
            playTimeView.setText(String.valueOf(selectedStudent.getPlayTime()));
            studentNumberView.setText(selectedStudent.getStuNum());
            historicMaxSpeedView.setText(selectedStudent.getMaxSpeed());
            totalDistanceView.setText(selectedStudent.getTotalDistance());
            calorieView.setText(selectedStudent.getCalorie());
        }
    }

    /**
     * loadIntentData must run before bindViews, which reads selectedStudent and chipDetails, and
     * before setupPlayerList, which needs the students list; the timer is started later, in
     * onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_statistics);

        initBackButton();

        loadIntentData();

        bindViews();

        setupPlayerList();
    }

    /**
     * Marks the selected student in the drawer list by matching player names, not student numbers
     * as loadIntentData does; with no match, position 0 is marked.
     */
    private void setupPlayerList() {
        playerListView = (ListView) findViewById(R.id.list_player);

        studentAdapter = new StatisticsPlayerAdapter(this, students);

        // Find out index of selectedStudent
        int index = 0;
        // Stops at the first equal name, so with duplicate names the earliest entry is
        // highlighted.
        for (int i = 0; i < students.size(); i++) {
            if (selectedStudent.getPlayerName().equals(students.get(i).getPlayerName())) {
                index = i;
                break;
            }
        }
        studentAdapter.setSelectedPosition(index);
        studentAdapter.setOnPositionSelectedListener(this);

        playerListView.setAdapter(studentAdapter);
    }

    /**
     * Sets labels, look and touch behavior, seeds the data, then styles the axes; heart rate and
     * speed are drawn against the left axis (0 to 200), temperature against the right axis (30 to
     * 45).
     */
    private void setupLineChart() {
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        // Label of three realtime data
        mLineLabels[0] = getResources().getString(R.string.heart_rate);
        mLineLabels[1] = getResources().getString(R.string.temperature);
        mLineLabels[2] = getResources().getString(R.string.speed);

        lineChart = (LineChart) findViewById(R.id.chart_multi_line);
        lineChart.setOnChartValueSelectedListener(this);

        // no description text
        lineChart.getDescription().setEnabled(false);

        // enable scaling and dragging
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);

        lineChart.setPinchZoom(true);

        lineChart.setBackgroundColor(getResources().getColor(R.color.list_item_bg));

        // Count 110 gives x values 0, 10, ..., 110, twelve points per series.
        loadLineData(110, 40);

        lineChart.setExtraOffsets(0, 0, 0, 12);
        // Set after drag, scale and pinch zoom were enabled, so in the end the chart ignores
        // touches and cannot be panned or zoomed by the user.
        lineChart.setTouchEnabled(false);

        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#c1c4c1"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        // Same 100-unit x window that loadLineData's build branch sets and tickLineChart keeps
        // with setVisibleXRangeMaximum.
        xAxis.setAxisMaximum(100);
        xAxis.setSpaceMin(0);
        xAxis.setLabelCount(10);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setTextColor(Color.parseColor("#c1c4c1"));
        // These limits are applied again on each tick in tickLineChart.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGranularityEnabled(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setTextColor(Color.parseColor("#c1c4c1"));
        rightAxis.setAxisMaximum(45);
        rightAxis.setAxisMinimum(30);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGranularityEnabled(false);
    }

    /**
     * Places points every 10 x units from 0 through count, count / 10 + 1 per series. Each series
     * walks chipDetails from index 0 on its own, so the point at x = 10 * k takes detail k; once
     * the details run out, the rest are random. Example: 4 details and count 100 give detail
     * points at x 0 to 30 and random ones at x 40 to 100.
     */
    private void loadLineData(int count, float range) {

        // three line have the same X Axis value
        ArrayList<Entry> heartRateValues = new ArrayList<Entry>();

        int chipIndex = 0;
        // The bound count + 1 makes x = count itself the last point.
        for (int xValue = 0; xValue < count + 1; xValue = xValue + 10) {

            float val = (float) (Math.random() * 80) + 60; // 60 - 140
            if (chipDetails != null && chipDetails.size() > 0 && chipIndex < chipDetails.size()) {
                // Use single chip detail
                val = Float.valueOf(chipDetails.get(chipIndex).getHeartRate()).floatValue();
                chipIndex++;
            }
            // The stored maxima are only raised here and in the ticks; switching student resets
            // them.
            if (val > maxHeartRate) {
                // The maxima are checked on seeded points too, so the max views reflect the seed
                // before any tick.
                maxHeartRate = (int) val;
            }
            heartRateValues.add(new Entry(xValue, val));
        }

        ArrayList<Entry> temperatureValues = new ArrayList<Entry>();
        chipIndex = 0;
        for (int xValue = 0; xValue < count + 1; xValue = xValue + 10) {
            float val = (float) (Math.random() * 1.1) + 36.1f; // 36.1 - 37.2
            if (chipDetails != null && chipDetails.size() > 0 && chipIndex < chipDetails.size()) {
                val = Float.valueOf(chipDetails.get(chipIndex).getTemperature()).floatValue();
                chipIndex++;
            }
            if (val > maxTemperature) {
                maxTemperature = val;
            }
            temperatureValues.add(new Entry(xValue, val));
        }

        ArrayList<Entry> speedValues = new ArrayList<Entry>();
        chipIndex = 0;
        for (int xValue = 0; xValue < count + 1; xValue = xValue + 10) {

            float val = (float) (Math.random() * 20) + 60; // 60 - 80
            if (chipDetails != null && chipDetails.size() > 0 && chipIndex < chipDetails.size()) {
                // Use single chip detail
                val = Float.valueOf(chipDetails.get(chipIndex).getSpeed()).floatValue();
                chipIndex++;
            }
            if (val > maxSpeed) {
                maxSpeed = val;
            }
            speedValues.add(new Entry(xValue, val));
        }

        LineDataSet heartRateDataSet;
        LineDataSet temperatureDataSet;
        LineDataSet speedDataSet;

        // Reuse branch: when the chart already has data sets, the sets at index 0, 1 and 2 get the
        // new entries in place; this expects all three to exist.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            heartRateDataSet = (LineDataSet)lineChart.getData().getDataSetByIndex(0);
            temperatureDataSet = (LineDataSet)lineChart.getData().getDataSetByIndex(1);
            speedDataSet = (LineDataSet)lineChart.getData().getDataSetByIndex(2);

            heartRateDataSet.setValues(heartRateValues);
            temperatureDataSet.setValues(temperatureValues);
            speedDataSet.setValues(speedValues);

            // The first call recomputes the data's minimum and maximum, the second makes the chart
            // recalculate its axes and offsets.
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();

        } else {

            // Build branch, taken on first setup and after clearValues in onPositionSelected has
            // removed the data sets.
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setAxisMaximum(100);
            xAxis.setSpaceMin(0);

            // create a dataset and give it a type
            heartRateDataSet = new LineDataSet(heartRateValues, mLineLabels[0]
                    + ' ' + 80);

            // Heart rate and speed share the left axis; temperature alone uses the right one,
            // whose 30 to 45 range keeps its small swings visible.
            heartRateDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            heartRateDataSet.setColor(Color.parseColor(mColors[0]));
            heartRateDataSet.setCircleColor(Color.WHITE);
            heartRateDataSet.setLineWidth(2f);
            heartRateDataSet.setCircleRadius(3f);
            heartRateDataSet.setFillAlpha(65);
            heartRateDataSet.setFillColor(ColorTemplate.getHoloBlue());
            heartRateDataSet.setHighLightColor(Color.rgb(244, 117, 117));
            heartRateDataSet.setDrawCircleHole(false);
            heartRateDataSet.setDrawCircles(false);
            heartRateDataSet.setDrawValues(false);

            temperatureDataSet = new LineDataSet(temperatureValues, mLineLabels[1]
                    + ' ' + 36.5f);

            temperatureDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            temperatureDataSet.setColor(Color.parseColor(mColors[1]));
            temperatureDataSet.setCircleColor(Color.WHITE);
            temperatureDataSet.setLineWidth(2f);
            temperatureDataSet.setCircleRadius(3f);
            temperatureDataSet.setFillAlpha(65);
            temperatureDataSet.setFillColor(Color.RED);
            temperatureDataSet.setDrawCircleHole(false);
            temperatureDataSet.setDrawCircles(false);
            temperatureDataSet.setDrawValues(false);
            temperatureDataSet.setHighLightColor(Color.rgb(244, 117, 117));

            speedDataSet = new LineDataSet(speedValues, mLineLabels[2]
                    + ' ' + 70);
            speedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            speedDataSet.setColor(Color.parseColor(mColors[2]));
            speedDataSet.setCircleColor(Color.WHITE);
            speedDataSet.setLineWidth(2f);
            speedDataSet.setCircleRadius(3f);
            speedDataSet.setFillAlpha(65);
            speedDataSet.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
            speedDataSet.setDrawCircleHole(false);
            speedDataSet.setDrawCircles(false);
            speedDataSet.setDrawValues(false);
            speedDataSet.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data = new LineData(heartRateDataSet, temperatureDataSet, speedDataSet);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            // set data
            lineChart.setData(data);
        }
        // Runs in both branches, so every reload replays the 2.5 s left-to-right animation.
        lineChart.animateX(2500);
    }

    /**
     * Shows the last entry of each series and the stored maxima. Its callers, the timer's tick
     * included, run on the UI thread, where runOnUiThread runs the view writes at once. It returns
     * early until both charts hold data.
     */
    private void updateRealtimeValues() {
        if (lineChart == null ||
                barChart == null ||
                lineChart.getData() == null ||
                barChart.getData() == null) {
            return;
        }

        LineData data = lineChart.getData();
        ILineDataSet heartRateSet = null;
        ILineDataSet bodyTemperatureSet = null;
        ILineDataSet speedSet = null;

        heartRateSet = data.getDataSetByIndex(0);
        bodyTemperatureSet = data.getDataSetByIndex(1);
        speedSet = data.getDataSetByIndex(2);

        BarData barData = barChart.getData();
        IBarDataSet distanceSet = null;
        distanceSet = barData.getDataSetByIndex(0);

        final ILineDataSet finalHeartRateSet = heartRateSet;
        final ILineDataSet finalBodyTemperatureSet = bodyTemperatureSet;
        final ILineDataSet finalSpeedSet = speedSet;
        final IBarDataSet finalDistanceSet = distanceSet;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // heart rate
                if (finalHeartRateSet != null && finalHeartRateSet.getEntryCount() > 0) {
                    // The int cast drops the fraction, so 72.9 shows as 72.
                    int heartRateY = (int) finalHeartRateSet.getEntryForIndex(finalHeartRateSet.getEntryCount() - 1).getY();
                    realtimeHeartRateView.setText(String.valueOf(heartRateY));
                }

                // temperature
                if (finalBodyTemperatureSet != null && finalBodyTemperatureSet.getEntryCount() > 0) {
                    float temperatureY = finalBodyTemperatureSet.getEntryForIndex(finalBodyTemperatureSet.getEntryCount() - 1).getY();
                    // Example: 36.456 times 100 is 3645.6, which rounds to 3646 and divides back
                    // to 36.46.
                    temperatureY = Math.round(temperatureY*100)/100.0f; // round 2 decimal places
                    realtimeTemperatureView.setText(String.valueOf(temperatureY));
                }

                // speed
                if (finalSpeedSet != null && finalSpeedSet.getEntryCount() > 0) {
                    float speedY = finalSpeedSet.getEntryForIndex(finalSpeedSet.getEntryCount() - 1).getY();
                    speedY = Math.round(speedY*100)/100.0f;
                    realtimeSpeedView.setText(String.valueOf(speedY));
                }

                // Max values
                maxHeartRateView.setText(String.valueOf(maxHeartRate));
                // Written even when the series are empty, so after a reset they show 0 and 0.0
                // until readings arrive.
                float round = Math.round(maxTemperature * 100) / 100.0f;
                maxTemperatureView.setText(String.valueOf(round));

                round = Math.round(maxSpeed * 100) / 100.0f;
                maxSpeedView.setText(String.valueOf(round));

                // distance
                if (finalDistanceSet != null && finalDistanceSet.getEntryCount() > 0) {
                    float distanceY = finalDistanceSet.getEntryForIndex(finalDistanceSet.getEntryCount() - 1).getY();
                    distanceY = Math.round(distanceY*100)/100.0f;
                    realtimeDistanceView.setText(String.valueOf(distanceY));
                }
            }
        });
    }

    /**
     * Bars start at x = 9 (the cast truncates 9.5) and step by 10 while below 9.5 + count, so
     * count 100 gives eleven bars at 9, 19, ..., 109. Random heights lie in [0, range); chip
     * distances replace them in order from detail 0, as in loadLineData.
     */
    private void loadDistanceData(int count, float range) {

        ArrayList<BarEntry> yValue = new ArrayList<>();
        int chipIndex = 0;
        float start = 9.5f;

        for (int i = (int) start; i < start + count; i = i + 10) {

            float val = (float) (Math.random() * range);
            if (chipDetails != null && chipDetails.size() > 0 && chipIndex < chipDetails.size()) {
                // Use single chip detail
                val = Float.valueOf(chipDetails.get(chipIndex).getDistance()).floatValue();
                chipIndex++;
            }
            yValue.add(new BarEntry(i, val));
        }

        BarDataSet barDataSet;

        // Same reuse-or-build choice as loadLineData: an existing data set 0 gets the new values
        // in place, otherwise a new data set and BarData are made.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {

            barDataSet = (BarDataSet)barChart.getData().getDataSetByIndex(0);
            barDataSet.setValues(yValue);

            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {
            XAxis xAxis = barChart.getXAxis();
            xAxis.setAxisMaximum(100);
            xAxis.setSpaceMin(0);

            String label = getResources().getString(R.string.distance);
            barDataSet = new BarDataSet(yValue, label);

            barDataSet.setDrawIcons(true);
            barDataSet.setColor(barColor);
            barDataSet.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(11f);
            data.setValueTypeface(typeface);
            // Width is in x units, so each bar covers 4 of the 10 units between neighbors.
            data.setBarWidth(4f);

            barChart.setData(data);
        }
        barChart.animateY(2500);
    }

    /**
     * Styles the bar chart and seeds it; the null guards let it run whether or not setupLineChart
     * already loaded the typeface.
     */
    private void setupBarChart() {

        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        }
        if (barChart == null) {
            barChart = (BarChart) findViewById(R.id.chart_bar);
        }

        barChart.setOnChartValueSelectedListener(this);

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);

        barChart.setBackgroundColor(getResources()
                .getColor(R.color.list_item_bg));

        barChart.setMaxVisibleValueCount(60);

        barChart.setExtraOffsets(0, 0, 0, 12);
        barChart.setTouchEnabled(false);
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#c1c4c1"));
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(10);
        xAxis.setAxisMaximum(100);
        xAxis.setSpaceMin(0);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = barChart.getAxisLeft();

        leftAxis.setTypeface(typeface);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#c1c4c1"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setSpaceTop(10f);
        // The 1 to 35 range is set again by tickBarChart on each tick.
        leftAxis.setAxisMinimum(1);
        leftAxis.setAxisMaximum(35f);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);

        barChart.getLegend().setEnabled(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);

        // Seeds eleven bars with chip distances or random heights below 30.
        loadDistanceData(100, 30);
    }

    /**
     * Required by OnChartValueSelectedListener; selecting a value has no effect here.
     */
    public void onValueSelected(Entry e, Highlight h) {}

    public void onNothingSelected() {}

    /**
     * Runs when the user picks a drawer entry. Resets the tick index and maxima, takes the new
     * student's chip details, stops the timer, clears and reseeds both charts, sets the tick index
     * to the seeded point count and restarts the timer, whose first tick comes 3 s later.
     */
    @Override
    public void onPositionSelected(int position) {
        selectedStudent = studentAdapter.getItem(position);
        fillPlayerInfo();
        drawerLayout.closeDrawer(playerDrawer);

        // Restart lineChart && barChart
        // Set current chip detail index to 0
        mCurrentChipInfoIndex = 0;
        // The maxima start again from the new student's readings
        maxHeartRate = 0;
        maxTemperature = 0f;
        maxSpeed = 0f;

        // Update chip details
        chipDetails = (ArrayList<StudentChipDetail>) selectedStudent.getChipDetails();

        // Stop timer
        stopChartUpdateTimer();

        // Clear line chart
        lineChart.clearValues();
        // clearValues leaves the chart with its data object but no data sets, so loadLineData
        // takes its build branch; count 100 gives eleven points per series, one fewer than the
        // first setup.
        loadLineData(100, 40);

        // Clear bar chart
        barChart.clearValues();
        loadDistanceData(100, 30);

        // If the chart has no data the exception is logged and the tick index stays 0.
        try {
            ILineDataSet heartRateSet = lineChart.getData().getDataSetByIndex(0);
            mCurrentChipInfoIndex = heartRateSet.getEntryCount();
        } catch (Exception e) {
            Log.e("PlayerStatistics", "mCurrentChipInfoIndex error = " + e.getMessage());
        }

        // stopChartUpdateTimer above nulled the Timer and task, so this schedules fresh ones.
        startChartUpdateTimer();

        // Shows the reseeded values and the reset maxima at once instead of waiting for the first
        // tick.
        updateRealtimeValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stopping an already stopped timer only logs and sets the paused flag, since both fields are
     * null-checked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopChartUpdateTimer();
    }

    /* ==================================Update charts automatically==================================*/
    private Timer mChartUpdateTimer;
    /**
     * Both live only between startChartUpdateTimer and stopChartUpdateTimer; stop nulls them
     * because a cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private TimerTask mChartUpdateTimerTask;
    /**
     * Index of the chip detail the next tick reads; advanced after each tick and wrapped to 0 by
     * currentChipIndex.
     */
    int mCurrentChipInfoIndex;
    /**
     * Tick period in milliseconds.
     */
    private int refreshPeroid = 1000;
    /**
     * False while a task is scheduled, true after a stop.
     */
    private boolean mIsTimerPaused = true;

    /**
     * Creates the Timer and task when missing and schedules the task; each tick hops to the UI
     * thread, so chart edits and view writes stay there. Scheduling the same TimerTask twice makes
     * java.util.Timer throw IllegalStateException, so a running timer must be stopped before this
     * is called again, as onPositionSelected does.
     */
    private void startChartUpdateTimer() {
        Log.i("PlayerStatistics", "startChartTimer");

        if (mChartUpdateTimer == null) {
            mChartUpdateTimer = new Timer();
        }

        if (mChartUpdateTimerTask == null) {
            mChartUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread; the charts change on the UI thread,
                    // which draws and clears them.
                    Log.i("PlayerStatistics", "initChartUpdateTimer() timer execute");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /* Update line chart */
                            tickLineChart();
                            /* Update bar chart */
                            tickBarChart();
                            updateRealtimeValues();

                            // Incremented only after both charts have read it, so all four series
                            // of one tick use the same detail.
                            mCurrentChipInfoIndex++;
                        }
                    });
                }
            };
        }

        // Holds here, since both were just created if they were null.
        if (mChartUpdateTimerTask != null && mChartUpdateTimer != null) {
            // First run after 3 s, then once every refresh period
            mChartUpdateTimer.schedule(mChartUpdateTimerTask, 3000, refreshPeroid);
            mIsTimerPaused = false;
        }
    }

    /**
     * Cancels the timer and its task and drops both references; when nothing runs it only logs and
     * sets the flag.
     */
    private void stopChartUpdateTimer() {
        Log.i("PlayerStatistics", "stopChartTimer");

        if (mChartUpdateTimer != null) {
            mChartUpdateTimer.cancel();
            mChartUpdateTimer = null;
        }

        if (mChartUpdateTimerTask != null) {
            mChartUpdateTimerTask.cancel();
            mChartUpdateTimerTask = null;
        }
        mIsTimerPaused = true;
    }

    /**
     * Resets the index to 0 when chipDetails is null or the index has passed the last detail.
     * Example: with 15 details and the index at 12, ticks read details 12, 13, 14, then 0.
     */
    private int currentChipIndex() {
        if (chipDetails == null || mCurrentChipInfoIndex >= chipDetails.size()) {
            mCurrentChipInfoIndex = 0;
        }
        return mCurrentChipInfoIndex;
    }

    /**
     * Appends one point to each series 10 units after its last one and removes the first, so each
     * series keeps its length while the window slides right; chip values at currentChipIndex
     * replace the random ones. If any of the three data sets is missing, it reseeds through
     * loadLineData and skips the tick.
     */
    private void tickLineChart() {
        LineData data = lineChart.getData();
        ILineDataSet heartRateSet = null;
        ILineDataSet bodyTemperatureSet = null;
        ILineDataSet speedSet = null;

        heartRateSet = data.getDataSetByIndex(0);
        bodyTemperatureSet = data.getDataSetByIndex(1);
        speedSet = data.getDataSetByIndex(2);

        if (heartRateSet == null || bodyTemperatureSet == null || speedSet == null) {
            loadLineData(100, 40);
            return;
        }

        float val = (float) (Math.random() * 80) + 60;
        // Use chip info if available
        if (chipDetails != null && chipDetails.size() > 0) {
            val = Float.valueOf(chipDetails.get(currentChipIndex()).getHeartRate()).floatValue();
        }

        if (val > maxHeartRate) {
            maxHeartRate = (int) val;
        }
        // The last entry is read before adding, so after the first seed its x is 110, the new
        // point lands at 120 and the point at x = 0 is removed.
        Entry lastHeartRate = heartRateSet.getEntryForIndex(heartRateSet.getEntryCount() - 1);
        Entry en = new Entry(lastHeartRate.getX() + 10, val);
        data.addEntry(en, 0);
        // Remove oldest entry
        data.removeEntry(heartRateSet.getEntryForIndex(0), 0);

        val = (float) (Math.random() * 1.1) + 36.1f;
        if (chipDetails != null && chipDetails.size() > 0) {
            val = Float.valueOf(chipDetails.get(currentChipIndex()).getTemperature()).floatValue();
        }
        if (val > maxTemperature) {
            maxTemperature = val;
        }
        Entry lastTemperature = bodyTemperatureSet.getEntryForIndex(bodyTemperatureSet.getEntryCount() - 1);
        en = new Entry(lastTemperature.getX() + 10, val);
        data.addEntry(en, 1);
        // Remove oldest entry
        data.removeEntry(bodyTemperatureSet.getEntryForIndex(0), 1);

        val = (float) (Math.random() * 20) + 60;
        if (chipDetails != null && chipDetails.size() > 0) {
            val = Float.valueOf(chipDetails.get(currentChipIndex()).getSpeed()).floatValue();
        }
        if (val > maxSpeed) {
            maxSpeed = val;
        }
        Entry lastSpeed = speedSet.getEntryForIndex(speedSet.getEntryCount() - 1);
        en = new Entry(lastSpeed.getX() + 10, val);
        data.addEntry(en, 2);
        // Remove oldest entry
        data.removeEntry(speedSet.getEntryForIndex(0), 2);

        // The axis maximum follows the newest x, while setVisibleXRangeMaximum(100) below keeps
        // the view 100 units wide.
        lineChart.getXAxis().setAxisMaximum(lastHeartRate.getX() + 10);

        // let the chart know it's data has changed
        lineChart.notifyDataSetChanged();

        // Reapplied after notifyDataSetChanged to hold the fixed ranges set in setupLineChart.
        lineChart.setVisibleXRangeMaximum(100);
        lineChart.getAxisLeft().setAxisMaximum(200);
        lineChart.getAxisLeft().setAxisMinimum(0);

        lineChart.getAxisRight().setAxisMaximum(45);
        lineChart.getAxisRight().setAxisMinimum(30);

        // Scroll to the newest heart rate entry
        lineChart.moveViewToX(data.getEntryCount() + (lastHeartRate.getX() + 10));
    }

    /**
     * Same slide for the distance bars: one new bar 10 units after the last, the oldest removed;
     * heights are random below 5 when there are no chip details.
     */
    private void tickBarChart() {
        BarData data = barChart.getData();
        IBarDataSet set = data.getDataSetByIndex(0);
        // A missing data set reseeds the bars and skips this tick.
        if (set == null) {
            loadDistanceData(100, 30);
            return;
        }

        float val = (float) (Math.random() * 5);
        if (chipDetails != null && chipDetails.size() > 0) {
            val = Float.valueOf(chipDetails.get(currentChipIndex()).getDistance()).floatValue();
        }

        BarEntry lastBar = set.getEntryForIndex(set.getEntryCount() - 1);
        BarEntry en = new BarEntry(lastBar.getX() + 10, val);
        data.addEntry(en, 0);

        data.removeEntry(set.getEntryForIndex(0), 0);

        barChart.getXAxis().setAxisMaximum(lastBar.getX() + 10);

        // let the chart know it's data has changed
        barChart.notifyDataSetChanged();

        barChart.setVisibleXRangeMaximum(100);
        barChart.getAxisLeft().setAxisMaximum(35);
        barChart.getAxisLeft().setAxisMinimum(1);
        barChart.moveViewToX(data.getEntryCount() + en.getX());
    }

    /**
     * The timer runs only while the activity is started; onStop cancels it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        startChartUpdateTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopChartUpdateTimer();
    }
}
