/*
 * Shows a paged list of score records fetched from the API for the current merchant, and opens a
 * rating result screen for a tapped row. onCreate binds the views, then initView attaches the
 * adapter and row handler and reads the caller's from_page extra, then refresh resets to page 0
 * and requests the first page. Later pages arrive through the list's loadData callback: each
 * response appends to scoreList and advances pageIndex, and allLoaded stops further requests once
 * a short or empty page comes back. The back button either opens SelectGrade or finishes,
 * depending on from_page.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.adapter.ScoreInfoAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomerListView;
import com.obderia.ttxycoach.pojo.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ScoreInfoActivity extends BaseActivity implements CustomerListView.Callback {
    @Bind(R.id.list_score)
    CustomerListView lvScore;
    @Bind(R.id.no_result)
    TextView tvNoResult;

    private List<ScoreInfo> scoreList = new ArrayList<>();
    private ScoreInfoAdapter adapter;
    /**
     * Set once a page returns fewer than pageSize rows; refresh resets pageIndex but leaves this
     * flag as it is.
     */
    private boolean allLoaded = false;
    /**
     * Zero-based index of the next page to request; it is increased in onResponse only, never on
     * failure.
     */
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    private String fromPage;

    private void initView() {
        adapter = new ScoreInfoAdapter(this, scoreList);
        lvScore.setAdapter(adapter);
        lvScore.setCallback(this);

        lvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes scoreList directly, which is also the list handed to the
                // adapter.
                final ScoreInfo scoreInfo = scoreList.get(position);
                final Intent intent = new Intent();
                intent.setClass(ScoreInfoActivity.this, RatingResult.class);

                intent.putExtra("team_name", scoreInfo.getTeamName());
                intent.putExtra("team_id",scoreInfo.getTeamId());
                // score_id is put as a String via toString, so the receiving screen must read it
                // as a String extra.
                intent.putExtra("score_id", scoreInfo.getScoreId().toString());
                intent.putExtra("item_name", scoreInfo.getItemName());
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        // Null when the caller set no from_page extra; leftBtnClickEvent then simply finishes.
        fromPage = intent.getStringExtra("from_page");
    }

    private void requestScores() {
        // A page-0 request always goes out, even after allLoaded, so refresh can reload; later
        // pages stop here once the end was reached.
        if (pageIndex > 0 && allLoaded) {
            lvScore.hideFootView();
            return;
        }
        // The call is asynchronous; on failure only a toast is shown, and pageIndex and the list
        // stay unchanged.
        ApiClient.getService().listScoreInfo(pageIndex, pageSize, MyApplication.merchantId).enqueue(new retrofit2.Callback<List<ScoreInfo>>() {
            @Override
            public void onFailure(Call<List<ScoreInfo>> call, Throwable t) {
                Toast.makeText(ScoreInfoActivity.this, "未获取到数据，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<List<ScoreInfo>> call, Response<List<ScoreInfo>> response) {
                // Page 0 replaces the list instead of appending to it, so a refresh does not
                // duplicate rows.
                if(pageIndex == 0){
                    scoreList.clear();
                }
                List<ScoreInfo> infos = response.body();
                // Advances even when the body is null or empty.
                pageIndex ++;
                if (infos != null && infos.size() > 0) {
                    scoreList.addAll(infos);
                    lvScore.showFootView();
                    lvScore.showLoadingBar();
                }
                // With pageSize 10, a page of 7 rows or of none marks the end: the footer is
                // hidden and a toast is shown. A full page of exactly 10 leaves allLoaded false,
                // so one more request returns empty before the end is detected.
                if (infos == null || infos.size() == 0 ||
                        (infos != null && infos.size() < pageSize)) {
                    allLoaded = true;
                    lvScore.hideFootView();
                    Toast.makeText(ScoreInfoActivity.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                }
                // The empty-state text is only ever made visible here; refresh hides it again
                // before the next request.
                if(scoreList.size() == 0) {
                    tvNoResult.setVisibility(View.VISIBLE);
                }
                adapter.setInfos(scoreList);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void refresh() {
        pageIndex = 0;
        tvNoResult.setVisibility(View.GONE);
        requestScores();
    }

    @OnClick(R.id.toolbar_left_btn)
    public void leftBtnClickEvent() {
        // Only a caller that passed from_page equal to rating_result is sent on to SelectGrade;
        // any other value, or none, finishes this screen.
        if(fromPage != null && fromPage.equals("rating_result")) {
            Intent intent = new Intent(ScoreInfoActivity.this, SelectGrade.class);
            startActivity(intent);
        } else {
            finish();
        }
        // The push_down_out exit animation applies in both branches.
        overridePendingTransition(0, R.anim.push_down_out);
    }

    @Override
    public void loadData() {
        requestScores();
    }

    @Override
    public void downData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_info_list);
        ButterKnife.bind(this);

        initView();
        // initView must run first so the adapter exists before the response handler calls setInfos
        // and notifyDataSetChanged.
        refresh();
    }
}
