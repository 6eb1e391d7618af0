/*
 * Shows the current manager's collected courses in a swipe-to-delete list and opens a detail
 * screen when a row is tapped. onCreate binds the views, then initList builds the empty backing
 * list and adapter before loadFavorites fills them, so the adapter, the delete menu and the load
 * callbacks all work on one shared ArrayList. loadFavorites requests a page of pageSize rows and,
 * after each full page, asks for the next one straight away, so every page is fetched in a chain
 * without any scrolling. Deleting removes the row locally first and then sends the delete request,
 * whose result is shown only as a toast.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeachingPlanCourseAdapter;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;
import com.obderia.ttxycoach.swipemenulistview.SwipeMenu;
import com.obderia.ttxycoach.swipemenulistview.SwipeMenuCreator;
import com.obderia.ttxycoach.swipemenulistview.SwipeMenuItem;
import com.obderia.ttxycoach.swipemenulistview.SwipeMenuListView;
import com.obderia.ttxycoach.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseFavorite extends BaseActivity {

    private SwipeMenuListView listView;
    private TeachingPlanCourseAdapter adapter;
    /**
     * Backing list handed to the adapter and also serialized into the detail screen's extras; rows
     * are removed from it on delete, and it is cleared when page 0 arrives.
     */
    private List<TeachingPlanCourse> favorites;

    /**
     * Zero-based number of the next page to request; it goes up after each successful page, so 0
     * means no page has succeeded yet.
     */
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    /**
     * Set once a page comes back null or shorter than pageSize and never reset here, so after that
     * no further page is requested.
     */
    private boolean allLoaded = false;

    /**
     * Asks the server to drop one collected course for MyApplication.managerId; the caller has
     * already taken the row out of the list, so a failure or a non-zero code shows a message and
     * does not put the row back.
     */
    private void deleteFavorite(Integer id) {
        Call<ResponseInfo<String>> call = ApiClient.getService().deleteCollectedCourse(MyApplication.managerId, id);
        call.enqueue(new Callback<ResponseInfo<String>>() {
            @Override
            public void onResponse(Call<ResponseInfo<String>> call, Response<ResponseInfo<String>> response) {
                ResponseInfo<String> responseInfo = response.body();
                if (responseInfo == null) {
                    Toast.makeText(CourseFavorite.this, "服务器返回错误", Toast.LENGTH_SHORT).show();
                } else {
                    // A respCode of "0" means success; any other code shows the server's own
                    // description instead.
                    Toast toast = responseInfo.getRespCode().equals("0") ?
                            Toast.makeText(CourseFavorite.this, "删除成功", Toast.LENGTH_SHORT) :
                            Toast.makeText(CourseFavorite.this, responseInfo.getRespDesc(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<String>> call, Throwable t) {
                Toast.makeText(CourseFavorite.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Order matters: initList must create favorites and the adapter before loadFavorites, whose
     * callback writes into both.
     */
    private void initViews() {
        initBackButton();
        initList();
        loadFavorites();
    }

    private void initList() {
        favorites = new ArrayList<>();

        listView = (SwipeMenuListView)findViewById(R.id.favorite_list);

        // Every row gets a single menu item, so the click listener below sees index 0 for delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void createMenu(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.delete_pink)));
                openItem.setWidth(DensityUtils.dpToPx(CourseFavorite.this, 80.0F));
                openItem.setTitle("删 除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(openItem);
            }
        };

        listView.setMenuCreator(creator);
        adapter = new TeachingPlanCourseAdapter(this, favorites);
        listView.setAdapter(adapter);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The item is read before it is removed so that its id is still available for the
                // delete request once the row is gone.
                TeachingPlanCourse favorite = favorites.get(position);
                switch (index) {
                    case 0:
                        // The row is removed and the list redrawn before the network call, so the
                        // screen updates at once whatever the server answers.
                        favorites.remove(position);
                        adapter.notifyDataSetChanged();
                        deleteFavorite(favorite.getTeachingPlanCourseId());
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent intent = new Intent(CourseFavorite.this, CourseDetail.class);

                // The whole current list plus the tapped position is passed, wrapped in
                // TeachingPlanCourseList so it can go into the Bundle through putSerializable.
                TeachingPlanCourseList list = new TeachingPlanCourseList();
                list.setList(favorites);

                Bundle bundle = new Bundle();
                bundle.putSerializable("course_list", list);
                bundle.putInt("course_position", pos);
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });
    }

    /**
     * Load the next page of favorites
     */
    private void loadFavorites() {
        // Stops once the last page has been seen; the first call, with pageIndex 0, always makes
        // the request.
        if (pageIndex > 0 && allLoaded) {
            return;
        }

        Call<ResponseInfo<List<TeachingPlanCourse>>> call = ApiClient.getService().listCollectedCourses(MyApplication.managerId, pageIndex, pageSize);
        call.enqueue(new Callback<ResponseInfo<List<TeachingPlanCourse>>>() {
            @Override
            public void onResponse(Call<ResponseInfo<List<TeachingPlanCourse>>> call, Response<ResponseInfo<List<TeachingPlanCourse>>> response) {
                ResponseInfo<List<TeachingPlanCourse>> responseInfo = response.body();
                if (responseInfo == null) {
                    Toast.makeText(CourseFavorite.this, "数据出错", Toast.LENGTH_SHORT).show();
                } else {
                    if (responseInfo.getRespCode().equals("0")) {

                        // A successful first page replaces whatever the list held before.
                        if (pageIndex == 0) {
                            favorites.clear();
                        }

                        List<TeachingPlanCourse> courses = responseInfo.getResult();
                        // pageIndex goes up even for an empty or null result, so any later call
                        // asks for the following page.
                        pageIndex++;

                        if (courses != null && courses.size() > 0) {
                            favorites.addAll(courses);
                        }

                        // A null result or a short page ends paging: with pageSize 10, a page of 7
                        // sets allLoaded, while a page of 10 does not and triggers another
                        // request, so an exactly full last page costs one extra request that ends
                        // the chain when it comes back short or null.
                        if (courses == null ||
                                (courses != null && courses.size() < pageSize)) {
                            allLoaded = true;
                            Toast.makeText(CourseFavorite.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                        }
                        adapter.setCourses(favorites);
                        adapter.notifyDataSetChanged();
                        // A full page may be followed by more: the next one is asked for.
                        if (!allLoaded) {
                            loadFavorites();
                        }
                    } else {
                        // A non-zero code shows the server description and leaves both the list
                        // and the paging state unchanged.
                        Toast.makeText(CourseFavorite.this, responseInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<List<TeachingPlanCourse>>> call, Throwable t) {
                Toast.makeText(CourseFavorite.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ButterKnife.bind runs after setContentView so that the views exist, and initViews then
     * starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_favorite);

        ButterKnife.bind(this);
        initViews();
    }
}
