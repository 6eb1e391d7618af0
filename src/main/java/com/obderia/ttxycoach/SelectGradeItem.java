/*
 * Shows the items of one grade and sends the user on to a team list or a description screen for
 * the item chosen. onCreate binds the views. readIntentExtras then copies the grade number and
 * name from the launching intent into MyApplication's static fields, and fetchGradeItems asks the
 * API for that grade's items and writes the first five names into the name views. A tap on a name
 * or an image is turned into a 1-based position and stored in MyApplication.itemId before the next
 * activity starts, so later screens read their state from these shared fields.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.KeyValue;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectGradeItem extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by the binder's unbind.
     */
    @Bind(R.id.grade_name)
    TextView tvGradeName;

    /**
     * Stays null until a response arrives; it is then set to the response body even when that body
     * is null or empty.
     */
    private List<KeyValue> gradeItems;

    private void readIntentExtras() {
        initBackButton();
        Intent intent = getIntent();
        // If the launching intent has no "grade" extra, grade 1 is used.
        MyApplication.grade = intent.getIntExtra("grade", 1);
        MyApplication.gradeName = intent.getStringExtra("grade_name");
        // tvGradeName is only set after ButterKnife.bind, so this method must run after binding.
        tvGradeName.setText(MyApplication.gradeName);
    }

    private void fetchGradeItems() {
        // The request is keyed by MyApplication.grade, so readIntentExtras must run before
        // this.
        ApiClient.getService().listItems(MyApplication.grade).enqueue(new Callback<List<KeyValue>>() {
            @Override
            public void onFailure(Call<List<KeyValue>> call, Throwable t) {
                // Only a message is shown; gradeItems keeps its earlier value, which is null on
                // the first load.
                Toast.makeText(SelectGradeItem.this, "未获取到数据，请确认网络是否正常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(Call<List<KeyValue>> call, Response<List<KeyValue>> response) {
                // For an unsuccessful HTTP response Retrofit gives a null body, which the check
                // below skips.
                gradeItems = response.body();
                if (gradeItems != null && gradeItems.size() > 0) {
                    // showItemNames reads positions 0 through 4, so it expects at least five
                    // items.
                    showItemNames();
                }
            }
        });
    }

    /**
     * Each name view gets the item at the matching 0-based index: item1_name shows index 0 and
     * item5_name shows index 4.
     */
    private void showItemNames() {
        ((TextView) findViewById(R.id.item1_name)).setText(gradeItems.get(0).getValue());
        ((TextView) findViewById(R.id.item2_name)).setText(gradeItems.get(1).getValue());
        ((TextView) findViewById(R.id.item3_name)).setText(gradeItems.get(2).getValue());
        ((TextView) findViewById(R.id.item4_name)).setText(gradeItems.get(3).getValue());
        ((TextView) findViewById(R.id.item5_name)).setText(gradeItems.get(4).getValue());
    }

    @OnClick(value = { R.id.item1_image, R.id.item2_image, R.id.item3_image, R.id.item4_image,
            R.id.item5_image })
    public void forwardToDesc(View v) {
        // Starts at 1; item1_image maps to 1 and so on up to item5_image mapping to 5.
        int id = 1;
        switch (v.getId()) {
        case R.id.item1_image:
            id = 1;
            break;
        case R.id.item2_image:
            id = 2;
            break;
        case R.id.item3_image:
            id = 3;
            break;
        case R.id.item4_image:
            id = 4;
            break;
        case R.id.item5_image:
            id = 5;
            break;
        }
        Intent intent = new Intent(this, ScoreDesc.class);
        // The chosen position reaches ScoreDesc through MyApplication.itemId, not through
        // an intent extra.
        MyApplication.itemId = id;
        startActivity(intent);
    }

    @OnClick(value = { R.id.item1_name, R.id.item2_name, R.id.item3_name, R.id.item4_name,
            R.id.item5_name })
    public void forwardToTeamList(View v) {
        // Same mapping for the name views: item1_name gives 1 and item5_name gives 5.
        int id = 1;
        switch (v.getId()) {
        case R.id.item1_name:
            id = 1;
            break;
        case R.id.item2_name:
            id = 2;
            break;
        case R.id.item3_name:
            id = 3;
            break;
        case R.id.item4_name:
            id = 4;
            break;
        case R.id.item5_name:
            id = 5;
            break;
        }
        Intent intent = new Intent(this, TeamList.class);
        MyApplication.itemId = id;
        // The position is 1-based, so item3_name reads gradeItems index 2. Before fetchGradeItems
        // has loaded them (or after it failed), the name shown on the tapped view is taken.
        MyApplication.itemName = gradeItems == null ? ((TextView) v).getText().toString() : gradeItems.get((id - 1)).getValue();
        // The position is also sent as the "item_id" extra, in addition to being stored in
        // MyApplication.itemId.
        intent.putExtra("item_id", id);
        startActivity(intent);
    }

    @OnClick(R.id.reselect)
    public void fowardToSelectGrade() {
        Intent intent = new Intent(this, SelectGrade.class);
        startActivity(intent);
        // Finishing here keeps this screen from staying underneath the new SelectGrade.
        finish();
        // Called right after startActivity and finish so that the in_left and out_right animations
        // apply to this transition.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_grade_item);
        // Binding needs the layout set just above, and it must come before readIntentExtras, which
        // writes into tvGradeName.
        ButterKnife.bind(this);
        readIntentExtras();
        fetchGradeItems();
    }
}
