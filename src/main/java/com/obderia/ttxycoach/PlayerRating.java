/*
 * Lets a coach score each player of a team on one test item. The players arrive in the starting
 * intent, and a parallel list of PlayerScore entries is built in the same order; currentIndex
 * selects which pair is shown and rated. Taps on the player strip and left/right flings move
 * currentIndex, and the rating bar writes the score for that index. The item's ten level
 * descriptions and unit load asynchronously. Saving sends only the scored entries and opens the
 * result screen on success.
 */
package com.obderia.ttxycoach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.adapter.PlayerScoreAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.pojo.PlayerScore;
import com.obderia.ttxycoach.pojo.PlayerScoreList;
import com.obderia.ttxycoach.pojo.ScoreClass;
import com.obderia.ttxycoach.pojo.TeamPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerRating extends AppCompatActivity implements GestureDetector.OnGestureListener {

    @Bind(R.id.team_name)
    TextView tvTeamName;

    @Bind(R.id.player_name)
    TextView tvPlayerName;

    @Bind(R.id.grade_name)
    TextView tvGradeName;

    @Bind(R.id.item_name)
    TextView tvItemName;

    @Bind(R.id.scored_count)
    TextView tvScoredCount;

    @Bind(R.id.players_count)
    TextView tvPlayersCount;

    @Bind(R.id.head_image)
    ImageView headImage;

    /**
     * Ten level descriptions indexed by score minus one (scores 1 to 10, one per half star). All
     * entries are null until loadItemDescs runs after the config response.
     */
    private String[] itemDescs = new String[10];

    @Bind(R.id.item_desc)
    TextView tvItemDesc;

    @Bind(R.id.rating_bar)
    MaterialRatingBar ratingBar;

    @Bind(R.id.image_hint_slide)
    ImageView imgHintSlide;

    @Bind(R.id.image_hint_score)
    ImageView imgHintScore;

    /**
     * 可用来识别用户手势操作
     */
    private GestureDetector gestureDetector;

    /**
     * Same length and order as teamPlayers. An entry whose itemScore is null or 0 counts as
     * unscored everywhere in this class.
     */
    private List<PlayerScore> playerScores;

    private List<TeamPlayer> teamPlayers;

    private String teamName;

    private Integer teamId;

    /**
     * Index into both lists for the player on screen; the rating listener writes its score to this
     * entry.
     */
    private int currentIndex;

    private PlayerScoreAdapter scoreAdapter;

    /**
     * Starts as an empty instance and is replaced only when the config request returns a body.
     */
    private ScoreClass scoreClass;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_score);
        // Binding must come before initViews and showHintOnce, which write to the bound views.
        ButterKnife.bind(this);
        //将手势交给GestureDetector来处理
        gestureDetector = new GestureDetector(this, this);
        // initData fills teamPlayers and playerScores, which initViews and initRecyclerView then
        // read, so this order is required.
        initData();
        initViews();
        initRecyclerView();
        // The config request is asynchronous, so a rating shown before it answers uses null
        // descriptions.
        loadScoreClass();
        showHintOnce();
    }

    /**
     * Refreshes the head image, scored count, rating bar, description and name for one index.
     * Stored scores are doubled stars: a score of 7 sets 3.5 stars and picks itemDescs[6].
     */
    private void showPlayerAt(int index) {
        if (teamPlayers != null && teamPlayers.size() > 0) {
            Glide.with(this)
                    .load("http://image.example/files" + teamPlayers.get(index).getHeadImg())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .crossFade(1000).into(headImage);
        }
        // Recomputed on every switch so the count includes ratings entered for other players.
        tvScoredCount.setText(countScoredPlayers() + "");
        if (playerScores.get(index).getItemScore()!=null && !playerScores.get(index).getItemScore().equals(0)) {
            ratingBar.setRating(playerScores.get(index).getItemScore() * 1.0f / 2);
            int descIndex = playerScores.get(index).getItemScore() - 1;
            // Keeps a score below 1 from indexing before the start of the array.
            if (descIndex < 0) {
                descIndex = 0;
            }
            tvItemDesc.setText(itemDescs[descIndex] + " (" + scoreClass.getItemUnit() + ")");
        } else {
            // An unscored player shows an empty bar and a blank description.
            ratingBar.setRating(0);
            tvItemDesc.setText("");
        }
        if (teamPlayers != null && teamPlayers.size() > 0) {
            tvPlayerName.setText(teamPlayers.get(index).getName());
        }
    }

    @OnClick(R.id.close_layout)
    public void closePlayerRating(){
        // With any score entered, a dialog asks whether to save. Exit opens grade selection
        // without submitting; save submits and, on success, opens the result screen. With nothing
        // scored it returns to grade selection at once.
        if (countScoredPlayers()>0) {
            CustomDialog customDialog = new CustomDialog(PlayerRating.this, CustomDialog.TYPE_FIVE, "是否保存记录的成绩", "退出", "保存");
            customDialog.setOnDialogButtonListener(new DialogButtonListen() {
                @Override
                public void onCancel(View v) {
                    Intent intent =
                            new Intent(PlayerRating.this, SelectGrade.class);
                    startActivity(intent);
                }

                @Override
                public void onClick(View v) {
                    submitScores();
                }
            });
            customDialog.show();
        }else{
            startActivity(new Intent(PlayerRating.this, SelectGrade.class));
        }
    }

    /**
     * Clamps to the first and last player, then writes the result back so an overshooting fling
     * does not leave currentIndex out of range, and shows that player at once (an empty team has
     * none to show).
     */
    private void scrollToPlayer(int index) {
        if (index<0) index=0;
        if (index > teamPlayers.size() - 1) index = teamPlayers.size() - 1;
        currentIndex = index;
        if (index >= 0) {
            showPlayerAt(index);
        }
        recyclerView.smoothScrollToPosition(index);
        // Waits 50 ms so the scrolled-to item has a chance to be laid out. Clicking it moves the
        // strip's highlight through the adapter's listener. A holder that is not laid out yet is
        // skipped, so nothing is clicked, but the player is already shown.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.findViewHolderForAdapterPosition(currentIndex) != null) {
                    recyclerView.findViewHolderForAdapterPosition(currentIndex).itemView.performClick();
                }
            }
        },50);

    }

    @OnClick(R.id.item_name)
    public void fowardToItemDesc() {
        startActivity(new Intent(this, ScoreDesc.class));

    }

    private void initData() {
        // The team id falls back to 0 when the extra is absent.
        currentIndex = 0;
        scoreClass = new ScoreClass();
        Intent intent = getIntent();
        teamName = intent.getStringExtra("team_name");
        teamId = intent.getIntExtra("team_id", 0);
        teamPlayers = (ArrayList<TeamPlayer>) intent.getSerializableExtra("team_player_list");
        playerScores = new ArrayList<>();
        // One entry per player in list order, so index i names the same player in both lists.
        // Grade and item come from MyApplication, and itemScore is left unset so each player
        // starts unscored.
        for (TeamPlayer player : teamPlayers) {
            PlayerScore playerScore = new PlayerScore();
            playerScore.setPlayerId(player.getPlayerId());
            playerScore.setScoreClass(MyApplication.grade);
            playerScore.setItemId(MyApplication.itemId);
            playerScore.setTeamId(teamId);
            playerScore.setPlayerName(player.getName());
            playerScores.add(playerScore);
        }
    }

    private void initViews() {
        tvGradeName.setText(MyApplication.gradeName);
        tvItemName.setText(MyApplication.itemName);
        tvTeamName.setText(teamName);
        // The total shown beside the scored count, which showPlayerAt keeps current.
        tvPlayersCount.setText(teamPlayers.size()+"");
        if (teamPlayers != null && teamPlayers.size() > 0) {
            tvPlayerName.setText(teamPlayers.get(0).getName());
            Glide.with(this)
                    .load("http://image.example/files" + teamPlayers.get(0).getHeadImg())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .placeholder(R.mipmap.head_men)
                    .crossFade(1000)
                    .into(headImage);
        }

        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                // Converts stars back to the stored score: 3.5 stars gives 7 and itemDescs[6]. A
                // rating under half a star gives -1, so the clamp keeps the index valid even
                // though the text is blank then.
                int descIndex = (int) (ratingBar.getRating() * 2) - 1;
                if (descIndex < 0) {
                    descIndex = 0;
                }
                tvItemDesc.setText(rating == 0 ? "" : (itemDescs[descIndex] + " (" + scoreClass.getItemUnit() + ")"));
                // A 0 rating stores 0, which the counters treat as unscored. Both callers that
                // switch players set currentIndex first, so this write lands on the player on
                // screen.
                playerScores.get(currentIndex).setItemScore((int) (ratingBar.getRating() * 2));
            }
        });
    }

    private void initRecyclerView() {
        // Builds the horizontal player strip. Its item click listener is the only place a tap,
        // real or the one scrollToPlayer performs, turns into a new currentIndex.
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        LinearLayoutManager mStaggeredGridLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        scoreAdapter = new PlayerScoreAdapter(teamPlayers, playerScores, this);
        recyclerView.setAdapter(scoreAdapter);
        scoreAdapter.setOnItemClickListener(new PlayerScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The adapter reports the tapped player's view; its position in the strip is the
                // player's index, so two players of the same name stay apart.
                currentIndex = recyclerView.getChildAdapterPosition(view);
                showPlayerAt(currentIndex);
            }
        });
    }


    private void loadScoreClass() {
        // Fetches the score config for the current grade and item. On failure or an empty body
        // nothing is shown, and the placeholder ScoreClass and null descriptions remain.
        ApiClient.getService()
                .getScoreConfig(MyApplication.grade, MyApplication.itemId)
                .enqueue(new Callback<ScoreClass>() {
                    @Override
                    public void onFailure(Call<ScoreClass> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<ScoreClass> call, Response<ScoreClass> response) {
                        ScoreClass body = response.body();
                        if (body != null) {
                            scoreClass = body;
                            loadItemDescs();
                        }
                    }
                });
    }

    /**
     * Copies the ten descriptions into the array in order, so a score of n maps to itemDescs[n-1].
     */
    private void loadItemDescs() {
        itemDescs[0] = scoreClass.getDescOne();
        itemDescs[1] = scoreClass.getDescTwo();
        itemDescs[2] = scoreClass.getDescThree();
        itemDescs[3] = scoreClass.getDescFour();
        itemDescs[4] = scoreClass.getDescFive();
        itemDescs[5] = scoreClass.getDescSix();
        itemDescs[6] = scoreClass.getDescSeven();
        itemDescs[7] = scoreClass.getDescEight();
        itemDescs[8] = scoreClass.getDescNine();
        itemDescs[9] = scoreClass.getDescTen();
    }

    private void submitScores() {
        // Holds only the scored entries. The reference is final so the success callback can
        // forward the same list to the result screen.
        final PlayerScoreList playerScoreList = new PlayerScoreList();
        playerScoreList.setPlayerScoreList(getScoredPlayers());
        ApiClient.getService().addScores(playerScoreList).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PlayerRating.this, "评分提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // 服务器返回错误状态时按提交失败处理，页面保留已录入的成绩
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                // On success the server's body is passed on as score_id, together with the team,
                // the item and the submitted list.
                Toast.makeText(PlayerRating.this, "评分提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(PlayerRating.this, RatingResult.class);
                intent.putExtra("team_name", teamName);
                intent.putExtra("team_id", teamId);
                intent.putExtra("item_name", MyApplication.itemName);
                intent.putExtra("score_id", response.body());
                Bundle bundle = new Bundle();
                bundle.putSerializable("player_score_list", playerScoreList);
                intent.putExtras(bundle);
                startActivity(intent);
                // The activity finishes only after a successful response. On failure it stays
                // open with its scores, so the user can retry.
                PlayerRating.this.finish();
            }
        });
    }

    @OnClick(R.id.save)
    public void savePlayerScores() {
        // Nothing scored shows a prompt to score first, and nothing is sent.
        if (countScoredPlayers() == 0) {
            Toast.makeText(PlayerRating.this, "请给学员打分后再保存", Toast.LENGTH_SHORT).show();
        } else {
            if (countScoredPlayers() < playerScores.size()) {
                // Names how many are missing: 12 players with 9 scored gives 3. Continue only
                // closes the dialog; save submits the partial list.
                CustomDialog customDialog = new CustomDialog(PlayerRating.this, CustomDialog.TYPE_FIVE, (teamPlayers.size() - countScoredPlayers()) + "名球员未录入\n是否结束记录", "继续记录", "保存记录");
                customDialog.setOnDialogButtonListener(new DialogButtonListen() {
                    @Override
                    public void onCancel(View v) {
                    }

                    @Override
                    public void onClick(View v) {
                        submitScores();
                    }
                });
                customDialog.show();
            } else {
                // Every player is scored, so the scores are submitted without asking.
                submitScores();
            }
        }
    }

    /**
     * Uses the same null-or-zero test as countScoredPlayers. Both must stay in step so the counts
     * shown match what is sent.
     */
    private List<PlayerScore> getScoredPlayers() {
        List<PlayerScore> scoredPlayerScores = new ArrayList<>();
        for (PlayerScore playerScore : playerScores) {
            if (playerScore.getItemScore() != null && !playerScore.getItemScore().equals(0)) {
                scoredPlayerScores.add(playerScore);
            }
        }
        return scoredPlayerScores;
    }

    private int countScoredPlayers() {
        int cnt = 0;
        for (PlayerScore playerScore : playerScores) {
            if (playerScore.getItemScore() != null && !playerScore.getItemScore().equals(0)) {
                cnt++;
            }
        }
        return cnt;
    }

    private void showHintOnce() {
        // The flag defaults to false, so the hints appear on first use. Tapping the slide hint
        // swaps in the score hint, and tapping that hides it and commits the flag. Leaving before
        // the second tap keeps the flag false, and the hints return next time.
        final SharedPreferences preferences = getSharedPreferences("prefer_ttxy", MODE_PRIVATE);
        boolean showHintOnce = preferences.getBoolean("player_rating_hint", false);
        if (!showHintOnce) {
            imgHintSlide.setVisibility(View.VISIBLE);
            imgHintSlide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgHintSlide.setVisibility(View.GONE);
                    imgHintScore.setVisibility(View.VISIBLE);
                }
            });
            imgHintScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgHintScore.setVisibility(View.GONE);
                    preferences.edit().putBoolean("player_rating_hint", true).commit();
                }
            });
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so flings over empty
        // areas drive player switching through the detector.
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent event) {
        Log.i("GestureView", "GestureView-->onDown()");
        // Reports the down event as handled so the detector's result for it is true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("GestureView", "GestureView-->onFling()");
        Log.i("GestureView", "S(" + e1.getX() + ", " + e1.getY() + ") -->E(" + e2.getX() + ", " + e2.getY() + ")");
        Log.i("GestureView", "velocityX: " + velocityX + " ,velocityY: " + velocityY);
        // Positive means the finger moved left or up.
        final float xDistance = e1.getX() - e2.getX();
        final float yDistance = e1.getY() - e2.getY();
        // Positive when horizontal travel exceeds vertical travel, so only a mostly sideways fling
        // can switch players.
        float moveDistance = Math.abs(xDistance) - Math.abs(yDistance);

        // A leftward fling of more than 100 pixels goes to the next player: x from 400 to 250
        // gives xDistance 150. A rightward one goes back.
        if (xDistance > 100.0f && moveDistance > 0 && Math.abs(velocityX) > 0) {
            // Incremented before the call; scrollToPlayer clamps and writes it back, so flinging
            // past the last player stays there.
            currentIndex++;
            scrollToPlayer(currentIndex);
            return true;
        } else if (xDistance < -100.0f && moveDistance > 0 && Math.abs(velocityX) > 0) {
            currentIndex--;
            scrollToPlayer(currentIndex);
            return true;
        } else if (yDistance > 100.0f && moveDistance < 0 && Math.abs(velocityY) > 0) {
            return true;
        } else if (yDistance < -100.0f && moveDistance < 0 && Math.abs(velocityY) > 0) {
            return true;
        } else {
            Log.i("GestureView", "Fling loss");
            return true;
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        Log.i("GestureView", "GestureView-->onLongPress()");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("GestureView", "GestureView-->onScroll()");
        // Not consumed, so drags are left to other handling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        Log.i("GestureView", "GestureView-->onShowPress()");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Log.i("GestureView", "GestureView-->onSingleTapUp()");
        return false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to MobclickAgent for usage statistics, paired with the resume report
        // below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must follow super.onResume so MobclickAgent sees the activity as resumed.
        MobclickAgent.onResume(this);
    }
}
