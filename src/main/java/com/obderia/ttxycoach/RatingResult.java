/*
 * Shows the player scores of one team and item in a list, taken either from a score list passed in
 * the starting intent or fetched by score id from the API. onCreate binds the views, then initData
 * reads the intent extras, chooses the source and sets the adapter. A fetched list replaces the
 * adapter's data when it arrives. The finish button opens the score info screen, and the share
 * button opens a share dialog with a link built from the merchant, manager and score ids.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.RatingResultAdapter;
import com.obderia.ttxycoach.pojo.PlayerScore;
import com.obderia.ttxycoach.pojo.PlayerScoreList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingResult extends BaseActivity {
    private String teamName;
    private Integer teamId;
    private String itemName;
    private RatingResultAdapter adapter;
    private String scoreId;
    @Bind(R.id.list_result) ListView listView;
    @Bind(R.id.team_name) TextView tvTeamName;
    @Bind(R.id.item_name) TextView tvItemName;
    @Bind(R.id.loading_progressBar) ProgressBar loadingBar;
    /**
     * Starts empty so the adapter always gets a list, even while a fetch is still pending.
     */
    private List<PlayerScore> playerScores = new ArrayList<>();

    private void initData() {
        initBackButton();
        Intent intent = getIntent();
        teamName = intent.getStringExtra("team_name");
        scoreId = intent.getStringExtra("score_id");
        teamId = intent.getIntExtra("team_id", 0);
        itemName = intent.getStringExtra("item_name");
        tvItemName.setText(itemName);
        tvTeamName.setText(teamName);
        // Shown by default. The passed-in path hides it at once; otherwise the fetch callbacks
        // hide it.
        loadingBar.setVisibility(View.VISIBLE);
        PlayerScoreList playerScoreList = (PlayerScoreList) intent.getSerializableExtra("player_score_list");
        // A list handed over in the intent is shown at once, sorted by PlayerScore's natural
        // order, with the back button hidden and the finish button shown. Without one, back stays
        // available and the scores are fetched.
        if(playerScoreList != null) {
            playerScores = playerScoreList.getPlayerScoreList();
            Collections.sort(playerScores);
            loadingBar.setVisibility(View.GONE);
            findViewById(R.id.toolbar_left_btn).setVisibility(View.INVISIBLE);
            findViewById(R.id.finish).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.toolbar_left_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.finish).setVisibility(View.GONE);
            // The fetch is only enqueued here. Its callback arrives later on the main thread,
            // after the adapter below has been set, so onResponse can use it.
            loadScores();
        }
        adapter = new RatingResultAdapter(this, playerScores);
        listView.setAdapter(adapter);
    }

    /**
     * Fetches the scores of scoreId and swaps them into the adapter. On failure or an answer with
     * no list, the list stays as it was and a short toast is shown.
     */
    private void loadScores() {
        Call<List<PlayerScore>> call = ApiClient.getService().listScores(scoreId);
        call.enqueue(new Callback<List<PlayerScore>>() {
            @Override
            public void onResponse(Call<List<PlayerScore>> call, Response<List<PlayerScore>> response) {
                loadingBar.setVisibility(View.GONE);
                // An error status brings no list: reported as a failed load, the list stays.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                playerScores = response.body();
                adapter.setScores(playerScores);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<PlayerScore>> call, Throwable t) {
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(RatingResult.this, "获取学员成绩失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_result);
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(R.id.finish)
    public void ToHome() {
        Intent intent = new Intent(RatingResult.this, ScoreInfoActivity.class);
        // The extra tells ScoreInfoActivity which screen opened it. This screen is not finished,
        // so it stays on the back stack under the new one.
        intent.putExtra("from_page", "rating_result");
        startActivity(intent);
        // Passing 0 as the exit animation gives this screen none.
        overridePendingTransition(R.anim.push_down_in, 0);
    }

    @OnClick(R.id.share)
    public void ToShare() {
        shareResult();
    }

    private void shareResult() {
        // The same link serves as title link, shared URL and site URL; scoreId selects the result
        // page.
        String url = "http://www.coach-site.example/app/contest/score-result?merchant_id="
                + MyApplication.merchantId + "&manager_id=" + MyApplication.managerId
                + "&scoreId=" + scoreId;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("[" + teamName + "]的成绩单");
        oks.setTitleUrl(url);
        oks.setText("点击查看学员成绩");
        oks.setImageUrl("http://image.coach-site.example/media/logo/share_logo.png");
        oks.setUrl(url);
        oks.setComment("我是测试评论文本");
        oks.setSite("ShareSDK");
        oks.setSiteUrl(url);
// 启动分享GUI
        oks.show(this);
    }
}
