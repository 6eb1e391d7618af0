/*
 * Shows a searchable, sortable, filterable list of teams that is loaded page by page from the API
 * service. The search text, sort choice and filter popup all set query fields and call
 * reloadTeams, which resets paging and calls loadTeams; the list's own callback calls loadTeams
 * for further pages. loadTeams holds a single request in teamsCall, cancels the previous one, and
 * appends or replaces teams on success. Coach names come from a separate request and are cached
 * for the filter popup and for turning chosen coach names into the coach filter. onCreate must set
 * up the views and progress dialog before the first load.
 */
package com.obderia.ttxycoach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeamAdapter;
import com.obderia.ttxycoach.util.CollectionUtils;
import com.obderia.ttxycoach.custom.CustomerListView;
import com.obderia.ttxycoach.custom.MultiLineChooseLayout;
import com.obderia.ttxycoach.pojo.Team;
import com.obderia.ttxycoach.pojo.TeamCoach;
import com.obderia.ttxycoach.pojo.TeamPlayer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 球队列表页面
 */
public class TeamList extends BaseActivity implements CustomerListView.Callback{
    @Bind(R.id.no_result)
    TextView tvNoResult;
    @Bind(R.id.search)
    SearchView searchView;

    @Bind(R.id.layout_sort)
    LinearLayout sortLayout;
    @Bind(R.id.arrow_sort)
    ImageView sortImage;
    @Bind(R.id.sort_desc)
    TextView tvSortDesc;

    @Bind(R.id.arrow_filter)
    ImageView filtermage;
    @Bind(R.id.filter_desc)
    TextView tvFilterDesc;

    @Bind(R.id.list_team)
    CustomerListView lvTeam;
    /**
     * Holds the same list object as teams, passed in the constructor and again in onResponse.
     */
    private TeamAdapter adapter;
    /**
     * Rows shown by the list; cleared only when page 0 answers and appended to for later pages.
     */
    private List<Team> teams = new ArrayList<>();
    /**
     * Options for the group chooser; their positions are the indexes kept in selectedGroupIndexes.
     */
    private List<String> groupNames = new ArrayList<>();
    /**
     * Distinct coach names in order of first appearance in the coach response; empty until that
     * response arrives, so a filter popup opened earlier lists no coaches.
     */
    private List<String> coachNames = new ArrayList<>();
    /**
     * Selections confirmed in the filter popup last time, used to restore the choosers when the
     * popup is rebuilt and to skip a reload when nothing changed.
     */
    private List<Integer> selectedGroupIndexes = new ArrayList<>();
    private List<Integer> selectedCoachIndexes = new ArrayList<>();
    OkHttpClient httpClient = new OkHttpClient();
    /**
     * Maps team id to coach name, so it can hold one coach per team.
     */
    private HashMap<Integer, String> coachNameByTeamId = new HashMap<>();

    private ProgressDialog progressDialog;

    // 查询表单字段
    private String keyword;    //搜索关键词
    private String groupFilter;   // 按组别筛选
    private Integer matchTypeFilter;
    private Integer coachIdFilter; // 根据教练id筛选
    private String coachFilter;
    /**
     * Zero-based page to request next; onResponse increments it after each successful page, and
     * reloadTeams sets it back to 0.
     */
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    // 根据类型排序：默认0为按球队评分排序，1为按球队人数排序，2为按参赛次数排序
    private Integer sortType = 0;

    private MultiLineChooseLayout coachLayout;
    private MultiLineChooseLayout groupLayout;
    private LayoutInflater inflater;
    /**
     * One animation instance shared by both arrows; its fillAfter flag is flipped after every
     * start.
     */
    Animation arrowAnimation;
    /**
     * Set from the launching intent; -999 when no "item_id" extra was given.
     */
    private Integer itemId;

    /**
     * Set when a page returns fewer than pageSize teams; loadTeams then ignores further page
     * requests until reloadTeams clears it.
     */
    private boolean noMoreData = false;
    /**
     * The latest team request, kept so that starting a new one can cancel it.
     */
    private Call<List<Team>> teamsCall;

    /**
     * Appends, for each selected name, the text CollectionUtils.getKeysByValue gives for that name
     * in coachNameByTeamId, then drops the final character of the result.
     */
    private String joinCoachIds(String[] coachNames) {
        StringBuilder sb = new StringBuilder();
        for (String coachName : coachNames) {
            sb.append(CollectionUtils.getKeysByValue(coachNameByTeamId, coachName));
        }
        // With an empty array the end index would be -1 and substring would throw, so popFilter
        // calls this only when at least one coach is selected.
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Skips null coaches and coaches without a name.
     */
    private void cacheCoaches(List<TeamCoach> coachList) {
        for (TeamCoach coach : coachList) {
            if (coach == null || coach.getName() == null) {
                continue;
            }
            // A later coach with the same team id replaces the earlier name.
            coachNameByTeamId.put(coach.getTeamId(), coach.getName());
            // Keeps coachNames unique, so chooser indexes stay stable across the cache.
            if (!coachNames.contains(coach.getName())) {
                coachNames.add(coach.getName());
            }
        }
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initViews() {
        initBackButton();
        Intent intent = getIntent();
        // -999 is the default when the extra is absent and selects the player-list branch in the
        // item click handler below.
        itemId = intent.getIntExtra("item_id", -999);
        inflater = LayoutInflater.from(this);
        initGroupList();
        adapter = new TeamAdapter(this, teams);
        lvTeam.setAdapter(adapter);
        arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        arrowAnimation.setInterpolator(new LinearInterpolator()); //设置插值器
        lvTeam.setFootViewText("\u5982\u9700\u6dfb\u52a0\u7403\u961f\uff0c\u8bf7\u524d\u5f80PC\u540e\u53f0\u6dfb\u52a0");
        lvTeam.setCallback(this);
        // Positions are used directly as indexes into teams, the list the adapter shows.
        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {

                // Without an item id the tap opens the team's player list; with one it opens the
                // rating screen with the team's players, name and id.
                if (itemId.equals(-999)) {
                    Intent intent = new Intent();
                    intent.setClass(TeamList.this, PlayerList.class);
                    intent.putExtra("team_id", teams.get(position).getTeamId());
                    startActivity(intent);
                } else {
                    Team team = teams.get(position);
                    List<TeamPlayer> playerList = team.getTeamPlayer();
                    Intent intent = new Intent();
                    intent.setClass(TeamList.this, PlayerRating.class);
                    Bundle bundle = new Bundle();
                    // The player list is passed as a Serializable extra, so the List returned by
                    // getTeamPlayer must actually implement Serializable or the cast fails.
                    bundle.putSerializable("team_player_list", (Serializable) playerList);
                    intent.putExtras(bundle);

                    intent.putExtra("team_name", team.getName());
                    intent.putExtra("team_id", team.getTeamId());

                    startActivity(intent);
                }
            }
        });
        // Expands the search field permanently and then drops focus so the keyboard does not open
        // on entry.
        searchView.onActionViewExpanded();
        searchView.setFocusable(false);
        searchView.clearFocus();

        if( null != searchView ){
            try {
                // Reads the support SearchView's private mSearchPlate field by reflection to make
                // its background transparent; any failure is printed and leaves the default
                // background.
                Field field = searchView.getClass().getDeclaredField("mSearchPlate");
                field.setAccessible(true);
                View searchPlate = (View) field.get(searchView);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        float density = getResources().getDisplayMetrics().density;
        // The inner text field is looked up by the name "search_src_text" in this package's
        // resources; if it isn't found, the hint and text styling are skipped.
        int searchTextId = getApplicationContext().getResources().getIdentifier("search_src_text", "id", getPackageName());
        SearchView.SearchAutoComplete seachText = (SearchView.SearchAutoComplete) searchView.findViewById(searchTextId);
        if (seachText != null) {
            seachText.setHint("搜索球队");
            seachText.setHintTextColor(Color.parseColor("#64636B"));
            seachText.setTextColor(getResources().getColor(R.color.white));
            // Scaled pixels make the text follow the user's font size setting.
            seachText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // Converts 28 dp to pixels, for example 28 × 2.0 density gives 56 px.
            seachText.setHeight( (int)(28*density) );
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke, including clearing the text, starts a fresh first-page load
                // with the new keyword.
                keyword = s;
                reloadTeams();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Only hides the soft keyboard and clears focus. Reloading is left to onQueryTextChange.
                if (searchView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);//输入法隐藏
                    }
                    searchView.clearFocus();//失去焦点
                }
                return true;
            }
        });
    }

    private void initGroupList() {
        groupNames.add("男组");
        groupNames.add("女组");
        groupNames.add("混合组");
    }

    /**
     * Resets paging and the end marker before loading, so loadTeams fetches page 0 and onResponse
     * replaces the list instead of appending.
     */
    private void reloadTeams() {
        pageIndex = 0;
        noMoreData = false;
        lvTeam.setSelection(0);
        // Hidden up front; onResponse shows it again only if the new result leaves teams empty.
        tvNoResult.setVisibility(View.GONE);
        loadTeams();
    }

    private void loadTeams() {
        // Page requests after the last page are ignored, while a reload at page 0 always proceeds.
        if (pageIndex > 0 && noMoreData) {
            return;
        }
        // The spinner only covers first-page loads; later pages rely on the list's footer.
        if (pageIndex == 0 && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A new request cancels the one in flight, so an older query's or page's answer is never
        // added to the list.
        if (teamsCall != null) {
            teamsCall.cancel();
        }
        // Sends every query field at once, so the keyword, filters and sort order all apply
        // together to each page.
        teamsCall = ApiClient.getService().listTeams(
                keyword, groupFilter, matchTypeFilter,
                MyApplication.merchantId,
                coachIdFilter, pageIndex, pageSize,
                coachFilter,sortType);
        teamsCall.enqueue(
                        new retrofit2.Callback<List<Team>>() {
                            @Override
                            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // An error status is a failed load, as in onFailure.
                                if (!response.isSuccessful()) {
                                    onFailure(call, null);
                                    return;
                                }
                                // pageIndex is read when the answer arrives; a first-page answer
                                // replaces the old rows.
                                if (pageIndex == 0) {
                                    teams.clear();
                                }
                                // Advances even when the page is empty, so the next loadData would
                                // ask for the following page unless noMoreData stops it.
                                pageIndex++;
                                List<Team> dataList = response.body();
                                if (dataList != null && dataList.size() > 0) {
                                    teams.addAll(dataList);
                                    lvTeam.showFootView();
                                }
                                // A full page means more may follow. Example with pageSize 10: 10
                                // teams show the loading bar, 7 teams set noMoreData and show the
                                // end hint.
                                if (dataList != null && dataList.size() >= pageSize) {
                                    lvTeam.showLoadingBar();
                                } else {
                                    noMoreData = true;
                                    lvTeam.showLoadingHint();
                                }
                                // 如果过滤条件下的数据列表为0或者过滤条件改变后
                                // 没有加载当页数据即总数据为0，就展示没有数据view
                                if (teams.size() == 0) {
                                    tvNoResult.setVisibility(View.VISIBLE);
                                    lvTeam.hideFootView();
                                }
                                // Passes the same list back and refreshes the rows.
                                adapter.setTeams(teams);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<List<Team>> call, Throwable t) {
                                // A cancelled request was replaced by a newer one, which answers
                                // for the list.
                                if (call.isCanceled()) {
                                    return;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(
                                        TeamList.this,
                                        "\u52a0\u8f7d\u7403\u961f\u5217\u8868\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u7f51\u7edc\u662f\u5426\u6b63\u5e38",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    private void loadCoaches() {
        ApiClient.getService().listCoaches(
                MyApplication.merchantId)
                .enqueue(
                        new retrofit2.Callback<List<TeamCoach>>() {
                            @Override
                            public void onResponse(Call<List<TeamCoach>> call,
                                                   Response<List<TeamCoach>> response) {
                                // A failed status gives a null body here, which is ignored like an
                                // empty list.
                                List<TeamCoach> coachList = response.body();
                                if (coachList != null && coachList.size() > 0) {
                                    cacheCoaches(coachList);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<TeamCoach>> call,
                                                  Throwable t) {
                                // Only the filter popup's coach list is affected; teams still load
                                // without it.
                                Toast.makeText(
                                        TeamList.this,
                                        "\u672a\u83b7\u53d6\u5230\u6559\u7ec3\u6570\u636e\uff0c\u8bf7\u786e\u8ba4\u670d\u52a1\u7aef\u6570\u636e",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_list);
        ButterKnife.bind(this);
        initViews();
        // Must run before reloadTeams, because loadTeams calls progressDialog.isShowing() without
        // a null check.
        initProgressDialog();
        reloadTeams();
        loadCoaches();
    }

    @OnClick(R.id.layout_filter)
    void popFilter(final View v) {
        // The popup and its choosers are rebuilt on every open, so earlier choices are restored
        // from the saved index lists below.
        View popFilterLayout = inflater.inflate(R.layout.pop_filter, null);

        groupLayout = (MultiLineChooseLayout)popFilterLayout.findViewById(R.id.group_layout);
        groupLayout.setList(groupNames);

        coachLayout = (MultiLineChooseLayout)popFilterLayout.findViewById(R.id.coach_layout);
        coachLayout.setList(coachNames);

        for (Integer index : selectedGroupIndexes) {
            groupLayout.setIndexItemSelected(index);
        }

        for (Integer index : selectedCoachIndexes) {
            coachLayout.setIndexItemSelected(index);
        }

        Display dis = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        dis.getSize(outSize);
        int screenWidth = outSize.x;

        final PopupWindow popupWindow = new PopupWindow(popFilterLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置进入，退出动画
        popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Anchored under the sort layout, not the tapped view; the vertical offset is the tapped
        // view's height minus 30 px.
        popupWindow.showAsDropDown(sortLayout, 0, v.getHeight() - 30);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing runs the arrow animation again and flips fillAfter back, pairing with
                // the run made when the popup opened.
                filtermage.startAnimation(arrowAnimation);
                arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
            }
        });
        // Opening runs the arrow animation and flips fillAfter. Because the instance is shared
        // with the sort arrow, the flag state carries over between the two popups.
        filtermage.startAnimation(arrowAnimation);
        arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
        Button btnConfirmFilter = (Button) popFilterLayout.findViewById(R.id.btn_confirm_filter);

        btnConfirmFilter.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] selectedGroups = groupLayout.getAllItemSelectedTextWithStringArray();

                String[] selectedCoaches = coachLayout.getAllItemSelectedTextWithStringArray();

                // The index lists are compared with the saved ones; the text arrays build the
                // query values.
                List<Integer> groupIndexes = groupLayout.getAllItemSelectedIndex();
                List<Integer> coachIndexes = coachLayout.getAllItemSelectedIndex();
                // 这里如果都已经点击过了，即是没有改变的话就不发请求获取数据了，否则都发请求刷新数据
                if (!CollectionUtils.isSameElements(groupIndexes, selectedGroupIndexes)
                        || !CollectionUtils.isSameElements(coachIndexes, selectedCoachIndexes)) {
                    // Builds a comma-separated list of quoted group names, for example two choices
                    // give "男组","混合组".
                    StringBuilder groupStringBuilder = new StringBuilder();
                    if (selectedGroups != null && selectedGroups.length > 0) {
                        for (int i = 0; i < selectedGroups.length; i++) {
                            groupStringBuilder.append("\"");
                            groupStringBuilder.append(selectedGroups[i]);
                            groupStringBuilder.append("\"");
                            if (i != selectedGroups.length - 1) {
                                groupStringBuilder.append(",");
                            }
                        }
                        groupFilter = groupStringBuilder.toString();
                    } else {
                        groupFilter = null;
                    }

                    if (selectedCoaches != null && selectedCoaches.length > 0) {
                        // Coach names are turned into coach ids through the cached map.
                        coachFilter = joinCoachIds(selectedCoaches);
                    } else {
                        coachFilter = null;
                    }
                    // reloadTeams runs after groupFilter and coachFilter are set, so the new
                    // request carries both.
                    reloadTeams();
                    // The new selections are saved only when they differ; an unchanged confirm
                    // keeps the old lists.
                    selectedGroupIndexes = groupIndexes;
                    selectedCoachIndexes = coachIndexes;
                }
                // 如果至少选中教练或者组别，筛选文字变色，提醒用户
                if (groupIndexes.size() == 0 && coachIndexes.size() == 0) {
                    tvFilterDesc.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    tvFilterDesc.setTextColor(Color.parseColor("#F77A27"));
                }
                popupWindow.dismiss();
            }
        });
    }

    @OnClick(R.id.layout_sort)
    void popSort(final View v) {
        // Like the filter popup, the sort popup is built anew on each tap, with the same show and
        // arrow animation steps.
        View popSortLayout = inflater.inflate(R.layout.pop_sort, null);
        final PopupWindow popupWindow = new PopupWindow(popSortLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Offset here is the tapped view's height minus 10 px, below the same anchor.
        popupWindow.showAsDropDown(sortLayout, 0, v.getHeight() - 10);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortImage.startAnimation(arrowAnimation);
                arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
            }
        });
        sortImage.startAnimation(arrowAnimation);
        arrowAnimation.setFillAfter(!arrowAnimation.getFillAfter());
        TextView sortAll = (TextView) popSortLayout.findViewById(R.id.sort_all);
        TextView sortTeam = (TextView) popSortLayout.findViewById(R.id.sort_team);
        TextView sortJoin = (TextView) popSortLayout.findViewById(R.id.sort_join);

        // 选中的排序条件高亮标识
        if (sortType == 0) {
            sortAll.setTextColor(ContextCompat.getColor(this, R.color.item_bg));
            sortTeam.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            sortJoin.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
        } else if (sortType == 1) {
            sortAll.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            sortTeam.setTextColor(ContextCompat.getColor(this, R.color.item_bg));
            sortJoin.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
        } else if (sortType == 2) {
            sortAll.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            sortTeam.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            sortJoin.setTextColor(ContextCompat.getColor(this, R.color.item_bg));
        }
        // Each option sets sortType, updates the sort label and reloads from page 0, even when the
        // same sort is chosen again.
        sortAll.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = 0;
                tvSortDesc.setText("\u8bc4\u5206\u6392\u5e8f");
                reloadTeams();
                popupWindow.dismiss();
            }
        });
        sortTeam.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = 1;
                tvSortDesc.setText("\u7403\u961f\u4eba\u6570\u6392\u5e8f");
                reloadTeams();
                popupWindow.dismiss();
            }
        });
        sortJoin.setOnClickListener(new  Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = 2;
                tvSortDesc.setText("\u53c2\u8d5b\u6570\u6392\u5e8f");
                reloadTeams();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Called by the list to fetch the next page; loadTeams uses the current pageIndex and stops
     * once noMoreData is set.
     */
    @Override
    public void loadData() {
        loadTeams();
    }

    /**
     * The list's other callback does nothing here.
     */
    @Override
    public void downData() {

    }

    /**
     * Opens the score screen with a push-down entry animation; 0 means this screen plays no exit
     * animation.
     */
    @OnClick(R.id.toolbar_right_btn)
    public void rightBtnClickEvent() {
        startActivity(new Intent(this, ScoreInfoActivity.class));
        overridePendingTransition(R.anim.push_down_in,0);
    }
}
