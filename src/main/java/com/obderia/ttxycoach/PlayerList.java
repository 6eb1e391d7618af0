/*
 * Shows a paged, searchable list of players, optionally limited to one team, fetched from the
 * server with a name keyword, gender, age and position filters and a sort order. Search text
 * changes, filter confirmation, a sort choice and a result from the player screen all go through
 * resetAndReload, which rewinds paging to the first page and calls fetchPlayers; the list's
 * load-more callback calls fetchPlayers directly for the next page. The query fields, the page
 * counters and the players list are state shared by these paths and the Retrofit callback, which
 * replaces the list on the first page and appends on later ones. The filter and sort popups are
 * rebuilt on each open and share one arrow animation.
 */
package com.obderia.ttxycoach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.adapter.PlayerListAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomerListView;
import com.obderia.ttxycoach.custom.MultiLineChooseLayout;
import com.obderia.ttxycoach.pojo.Player;
import com.obderia.ttxycoach.util.CollectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PlayerList extends BaseActivity implements CustomerListView.Callback {
    @Bind(R.id.layout_sort)
    LinearLayout sortLayout;       //上部 排序 layout
    @Bind(R.id.arrow_sort)
    ImageView sortImage;             //排序 箭头
    @Bind(R.id.arrow_filter)
    ImageView filtermage;             //筛选 箭头
    @Bind(R.id.list_team)
    CustomerListView lvPlayer;
    @Bind(R.id.search)
    android.support.v7.widget.SearchView searchView;
    @Bind(R.id.no_result)
    TextView tvNoResult;
    @Bind(R.id.sort_desc)
    TextView tvSortDesc;
    @Bind(R.id.filter_desc)
    TextView tvFilterDesc;

    /**
     * Held by the adapter from construction and changed only in place (cleared on a first-page
     * result, appended on later pages), so the adapter and item clicks read the same list.
     */
    private List<Player> players = new ArrayList<Player>();

    /**
     * One instance serves both the sort and the filter arrow; its fillAfter flag is flipped after
     * every start, so successive starts alternate between keeping and dropping the end state.
     */
    Animation arrowAnimation;                    //箭头的动画
    private LayoutInflater inflater;
    private PlayerListAdapter adapter;
    private MultiLineChooseLayout sexLayout;         //性别选择
    private MultiLineChooseLayout positionLayout;     //位置选择
    /**
     * Labels offered in the filter popup; a selected index refers to a position in these lists,
     * which initGendersAndPositions fills once.
     */
    private List<String> positions = new ArrayList<String>();
    private List<String> genders = new ArrayList<String>();

    /**
     * Last confirmed selections of both popup groups, kept to restore the popup on reopen and to
     * tell on confirm whether anything changed.
     */
    private List<Integer> selectedSexIndexes = new ArrayList<Integer>();     //选择的性别索引
    private List<Integer> selectedPositionIndexes = new ArrayList<Integer>();
    /**
     * Raw age texts from the last confirm; they stay null until the first confirm.
     */
    private String fromAgeText;
    private String toAgeText;

    /**
     * Query parameters built by the filter popup's confirm; each is null when its filter is empty.
     */
    private String sexFilter;            //条件查询 性别
    private Integer minAge;              //条件查询 年龄范围
    private Integer maxAge;
    private String positionFilter;      //位置
    private Integer teamId;
    private String keyword;
    /**
     * Zero-based page the next fetch asks for; a value of 0 also makes the next successful
     * response replace the list instead of appending to it.
     */
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    private Integer sortType = 0;        //排序类型；0:评分, 1:年龄, 2:进球数, 3:助攻数
    private ProgressDialog progressDialog;
    /**
     * Set once a page comes back short; while it is set, fetches past the first page are skipped
     * until resetAndReload clears it.
     */
    private boolean noMoreData = false;
    /**
     * The request in flight, if any. A new request cancels it, so an older query's or page's
     * answer is never added to the list.
     */
    private Call<List<Player>> playersCall;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initViews() {
        // -999 is the default when the intent carries no "team_id"; it becomes null so the request
        // is built with no team id.
        teamId = getIntent().getIntExtra("team_id", -999);
        if (teamId.equals(-999)){
            teamId = null;
        }
        initBackButton();
        inflater= LayoutInflater.from(this);
        initGendersAndPositions();
        // The adapter gets the same list object this activity fills, so later notifyDataSetChanged
        // calls show the in-place changes.
        adapter=new PlayerListAdapter(this,players);
        lvPlayer.setAdapter(adapter);
        arrowAnimation = AnimationUtils.loadAnimation(PlayerList.this, R.anim.rotate);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        lvPlayer.setFootViewText("如需添加球员，请前往PC后台添加");
        lvPlayer.setCallback(this);
        // Opens the player screen with request code 1, which onActivityResult checks before
        // deciding to reload.
        lvPlayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PlayerList.this, PlayerHome.class);
                intent.putExtra("player", players.get(position));
                startActivityForResult(intent, 1);
            }
        });

        // Keeps the search field expanded but drops its focus right away, so the screen does not
        // open with the field holding focus.
        searchView.onActionViewExpanded();
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setMinimumHeight(50);
        if (searchView != null) {
            // The search plate is a private field of the support SearchView, reached by reflection
            // only to clear its background; if the field is absent or not a LinearLayout, the
            // exception is printed and the default background stays.
            try {
                //--拿到字节码
                Class<?> searchViewClass = searchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field searchPlateField = searchViewClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                searchPlateField.setAccessible(true);
                LinearLayout searchPlate = (LinearLayout) searchPlateField.get(searchView);
                //--设置背景
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Density turns dp into pixels for the text height below; at density 2.0, 28 dp becomes 56
        // px.
        float scale = getResources().getDisplayMetrics().density;
        // The inner text field and close button ids are looked up by name in the app's package;
        // when no view is found, the null checks skip that styling.
        int searchTextId = getApplicationContext().getResources().getIdentifier("search_src_text", "id", getPackageName());
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(searchTextId);
        if(null!=searchAutoComplete){
            searchAutoComplete.setHint("搜索球员名称");
            searchAutoComplete.setHintTextColor(Color.parseColor("#64636B"));
            searchAutoComplete.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.white));
            searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            searchAutoComplete.setHeight((int) (28 * scale));
        }
        int closeButtonId = getApplicationContext().getResources().getIdentifier("search_close_btn", "id", getPackageName());
        ImageView close =  (ImageView) searchView.findViewById(closeButtonId);
        if(null!=close){
            close.setImageResource(R.mipmap.small_wrong);
        }

        // Searching happens as the text changes, not on submit: submit only hides the keyboard and
        // clears focus.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (searchView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);// 隐藏软键盘
                    }
                    searchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every edit, clearing included, sets the keyword and reloads from the first page,
                // so typing sends one request per keystroke.
                keyword = newText;
                resetAndReload();
                return true;
            }
        });
    }

    private void initGendersAndPositions() {
        positions.add("前锋");
        positions.add("中场");
        positions.add("后卫");
        positions.add("门将");
        genders.add("男");
        genders.add("女");

    }

    /**
     * Both counters must be rewound before fetchPlayers: with noMoreData still set and pageIndex
     * above 0 it would return at once, and only a pageIndex of 0 makes the response replace the
     * old list.
     */
    private void resetAndReload() {
        pageIndex = 0;
        noMoreData = false;
        tvNoResult.setVisibility(View.GONE);
        lvPlayer.setSelection(0);
        fetchPlayers();
    }

    private void fetchPlayers() {
        // For example, after a 4-item page with pageSize 10, noMoreData is true and pageIndex is
        // 1, so further load-more calls do nothing.
        if (pageIndex > 0 && noMoreData) {
            return;
        }
        // The blocking spinner appears only for a first-page load; later pages show no dialog.
        if (pageIndex == 0 && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (playersCall != null) {
            playersCall.cancel();
        }
        // All query fields are read when the call is built, so callers must update them before
        // resetAndReload runs.
        playersCall = ApiClient.getService().listPlayers(MyApplication.merchantId, teamId, keyword, sexFilter, minAge, maxAge, positionFilter, sortType, pageIndex, pageSize);
        playersCall.enqueue(new retrofit2.Callback<List<Player>>() {
            @Override
            public void onFailure(Call<List<Player>> call, Throwable t) {
                // A cancelled request was replaced by a newer one, which answers for the list.
                if (call.isCanceled()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(PlayerList.this, "加载数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<List<Player>> call, Response<List<Player>> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An error status is a failed load: the list and the paging state stay as they were.
                if (!response.isSuccessful()) {
                    // onFailure gets a null Throwable, which it never reads; this call is not
                    // cancelled, so it reaches the toast, the dialog having been dismissed just
                    // above.
                    onFailure(call, null);
                    return;
                }
                // A first-page result replaces the list; later pages are appended to it.
                if (pageIndex == 0) {
                    players.clear();
                }
                List<Player> morePlayers = response.body();
                // The page counter advances on every successful response, even an empty one.
                pageIndex = pageIndex + 1;
                if (morePlayers != null && morePlayers.size() > 0) {
                    players.addAll(morePlayers);
                    lvPlayer.showFootView();
                }
                // A full page (10 items with pageSize 10) keeps the loading bar for the next page;
                // a shorter or null body ends paging.
                if (morePlayers != null && morePlayers.size() >= pageSize) {
                    lvPlayer.showLoadingBar();
                } else {
                    noMoreData = true;
                    lvPlayer.showLoadingHint();
                }
                // With nothing to show, the no-result text appears and the footer is hidden;
                // resetAndReload hides the text again.
                if (players.size() == 0) {
                    tvNoResult.setVisibility(View.VISIBLE);
                    lvPlayer.hideFootView();
                }
                adapter.setPlayers(players);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void downData() {

    }

    @Override
    public void loadData() {
        fetchPlayers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the item click's startActivityForResult; only result code 2 with
        // the "modify_head_image" extra set to true reloads from the first page.
        if (requestCode == 1 && resultCode == 2) {
            if (data.getExtras().getBoolean("modify_head_image")) {
                resetAndReload();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_list);
        // Views must be bound before initViews uses them, and the dialog must exist before
        // resetAndReload, because fetchPlayers calls isShowing on it.
        ButterKnife.bind(this);
        initViews();
        initProgressDialog();
        resetAndReload();
    }

    /**
     * Builds a new filter popup on each click from the last confirmed state; its reset button
     * clears only the popup's widgets, and the query is left unchanged until confirm.
     */
    @OnClick(R.id.layout_filter)
        //筛选
    void popFilter(View v) {
        if (searchView != null) {
            searchView.clearFocus();
        }
        View popView=inflater.inflate(R.layout.pop_player_filter, null);
        sexLayout =(MultiLineChooseLayout)popView.findViewById(R.id.sex_layout);
        sexLayout.setList(genders);
        positionLayout =(MultiLineChooseLayout)popView.findViewById(R.id.position_layout);
        positionLayout.setList(positions);
        // Reapplies the confirmed selections, so choices left unconfirmed on an earlier open are
        // not carried over.
        for (Integer i : selectedSexIndexes) {
            sexLayout.setIndexItemSelected(i);
        }
        for (Integer i : selectedPositionIndexes) {
            positionLayout.setIndexItemSelected(i);
        }
        // The popup is focusable and, with a background set, closes on touches outside it; it
        // hangs below the sort bar, shifted by the tapped view's height less 30 px.
        final PopupWindow popupWindow =new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(sortLayout, 0, v.getHeight() - 30);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs the shared arrow animation again on close, pairing with the start made on
                // open below.
                PlayerList.this.filtermage.startAnimation(PlayerList.this.arrowAnimation);
                arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
            }
        });

        PlayerList.this.filtermage.startAnimation(arrowAnimation);
        arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
        final EditText fromAge = (EditText) popView.findViewById(R.id.from_age);
        final EditText toAge = (EditText) popView.findViewById(R.id.to_age);
        // Before the first confirm both texts are null, which leaves the fields empty.
        fromAge.setText(fromAgeText);
        toAge.setText(toAgeText);
        Button btnReset = (Button) popView.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexLayout.cancelAllSelectedItems();
                fromAge.setText("");
                toAge.setText("");
                positionLayout.cancelAllSelectedItems();
            }
        });
        Button btnConfirm = (Button) popView.findViewById(R.id.btn_confirm_filter);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] selectedPositionTexts = positionLayout.getAllItemSelectedTextWithStringArray();
                List<Integer> selectedSexIndex = sexLayout.getAllItemSelectedIndex();          //选择的性别索引
                List<Integer> selectedPositionIndex = positionLayout.getAllItemSelectedIndex();  //选择的位置索引
                String fromAgeFilter = fromAge.getText().toString();
                String toAgeFilter = toAge.getText().toString();
                // Nothing is rebuilt or reloaded when both selections and both age texts equal the
                // confirmed ones; on the first confirm the stored age texts are null, so the
                // comparison fails and the filters are set even when all are empty.
                if (!(CollectionUtils.isSameElements(selectedSexIndex, PlayerList.this.selectedSexIndexes)
                        && CollectionUtils.isSameElements(selectedPositionIndex, PlayerList.this.selectedPositionIndexes) && fromAgeFilter.equals(PlayerList.this.fromAgeText) && toAgeFilter.equals(PlayerList.this.toAgeText))) {

                    // The sex filter is the selected indexes joined by commas: selected indexes 0
                    // and 1 give "0,1"; no selection gives null.
                    StringBuilder sexBuilder = new StringBuilder();
                    if (selectedSexIndex != null && selectedSexIndex.size() > 0) {
                        for (int i = 0; i < selectedSexIndex.size(); i++) {
                            sexBuilder.append(selectedSexIndex.get(i));
                            if (i != selectedSexIndex.size() - 1) {
                                sexBuilder.append(",");
                            }
                        }
                        PlayerList.this.sexFilter = sexBuilder.toString();
                    } else {
                        PlayerList.this.sexFilter = null;
                    }
                    // Positions are sent by label text, each in double quotes and comma-joined:
                    // picking 前锋 and 门将 gives "前锋","门将".
                    StringBuilder positionBuilder = new StringBuilder();
                    if (selectedPositionTexts != null && selectedPositionTexts.length > 0) {
                        for (int i = 0; i < selectedPositionTexts.length; i++) {
                            positionBuilder.append("\"");
                            positionBuilder.append(selectedPositionTexts[i]);
                            positionBuilder.append("\"");
                            if (i != selectedPositionTexts.length - 1) {
                                positionBuilder.append(",");
                            }
                        }
                        PlayerList.this.positionFilter = positionBuilder.toString();
                    } else {
                        PlayerList.this.positionFilter = null;
                    }
                    // An empty age box clears that bound; otherwise its text is parsed as a whole
                    // number.
                    if (!fromAgeFilter.equals("")) {
                        PlayerList.this.minAge = Integer.parseInt(fromAgeFilter);
                    } else {
                        PlayerList.this.minAge = null;
                    }
                    PlayerList.this.fromAgeText = fromAgeFilter;
                    if (!toAgeFilter.equals("")) {
                        PlayerList.this.maxAge = Integer.parseInt(toAgeFilter);
                    } else {
                        PlayerList.this.maxAge = null;
                    }
                    PlayerList.this.toAgeText = toAgeFilter;
                    // Every query field is set above before this reload reads it; the stored
                    // indexes are read only by the popup, so assigning them afterwards is enough.
                    PlayerList.this.resetAndReload();
                    PlayerList.this.selectedSexIndexes = selectedSexIndex;
                    PlayerList.this.selectedPositionIndexes = selectedPositionIndex;
                }

                // The label color shows whether any filter is set at all, whether or not this
                // confirm changed it: white when everything is empty.
                if (selectedSexIndex.size() == 0 && (fromAgeFilter == null || fromAgeFilter.equals("")) && (toAgeFilter == null || toAgeFilter.equals("")) && selectedPositionIndex.size() == 0) {
                    PlayerList.this.tvFilterDesc.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    PlayerList.this.tvFilterDesc.setTextColor(Color.parseColor("#F77A27"));
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the sort popup afresh on each click, marks the current sortType, and lets each entry
     * set a new sort, relabel the bar and reload from the first page.
     */
    @OnClick(R.id.layout_sort)
    void popSort(View v) {
        View popView=inflater.inflate(R.layout.pop_player_sort, null);
        final PopupWindow popupWindow =new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(sortLayout, 0, v.getHeight() - 10);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PlayerList.this.sortImage.startAnimation(PlayerList.this.arrowAnimation);
                arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
            }
        });
        PlayerList.this.sortImage.startAnimation(arrowAnimation);
        arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
        TextView tvAll = (TextView) popView.findViewById(R.id.sort_all);
        TextView tvAge = (TextView) popView.findViewById(R.id.sort_age);
        TextView tvGoal = (TextView) popView.findViewById(R.id.sort_goal);
        TextView tvAssist = (TextView) popView.findViewById(R.id.sort_assistant);
        ImageView imgAll = (ImageView) popView.findViewById(R.id.all_image);
        ImageView imgAge = (ImageView) popView.findViewById(R.id.age_image);
        ImageView imgGoal = (ImageView) popView.findViewById(R.id.goal_image);
        ImageView imgAss = (ImageView) popView.findViewById(R.id.assistant_image);
        // Only the entry for the current sortType gets the item_bg color and a visible image; the
        // others are greyed and their images hidden while keeping their space.
        if(sortType ==0){
            tvAll.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.item_bg));
            tvAge.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvGoal.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAssist.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            imgAll.setVisibility(View.VISIBLE);
            imgAge.setVisibility(View.INVISIBLE);
            imgGoal.setVisibility(View.INVISIBLE);
            imgAss.setVisibility(View.INVISIBLE);
        }else if(sortType == 1){
            tvAll.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAge.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.item_bg));
            tvGoal.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAssist.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            imgAll.setVisibility(View.INVISIBLE);
            imgAge.setVisibility(View.VISIBLE);
            imgGoal.setVisibility(View.INVISIBLE);
            imgAss.setVisibility(View.INVISIBLE);
        } else if(sortType ==2){
            tvAll.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAge.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvGoal.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.item_bg));
            tvAssist.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            imgAll.setVisibility(View.INVISIBLE);
            imgAge.setVisibility(View.INVISIBLE);
            imgGoal.setVisibility(View.VISIBLE);
            imgAss.setVisibility(View.INVISIBLE);
        }else if(sortType ==3){
            tvAll.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAge.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvGoal.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.light_grey));
            tvAssist.setTextColor(ContextCompat.getColor(PlayerList.this,R.color.item_bg));
            imgAll.setVisibility(View.INVISIBLE);
            imgAge.setVisibility(View.INVISIBLE);
            imgGoal.setVisibility(View.INVISIBLE);
            imgAss.setVisibility(View.VISIBLE);
        }
        // Choosing the sort already in use still reloads from the first page.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 0;
                tvSortDesc.setText("评分排序");
                resetAndReload();
                popupWindow.dismiss();
            }
        });
        tvAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 1;
                tvSortDesc.setText("年龄排序");
                resetAndReload();
                popupWindow.dismiss();
            }
        });
        tvGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 2;
                tvSortDesc.setText("进球数排序");
                resetAndReload();
                popupWindow.dismiss();
            }
        });
        tvAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 3;
                tvSortDesc.setText("助攻数排序");
                resetAndReload();
                popupWindow.dismiss();
            }
        });

        // Clears search focus once the popup is shown, as popFilter does before building its own
        // popup.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
