/*
 * Hosts three pages in a LazyViewPager kept in step with a TabLayout: anchor messages,
 * interaction, and a contest record web page. The activity also acts as the callback host for all
 * three fragments. The fragments call back here to put message counts in tab titles, show a shared
 * delete popup, load images, start the camera or gallery, and open an enlarged image. Many methods
 * rely on fixed page indices 0, 1 and 2 and cast the adapter's item at that index to the matching
 * fragment type. A global layout listener on the root view records whether the soft keyboard is
 * up, and fragments can detach and reattach it through setInteractionEnabled.
 */
package com.obderia.ttxycoach.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.TabFrgAdapter;
import com.obderia.ttxycoach.util.DateUtils;
import com.obderia.ttxycoach.custom.LazyViewPager;
import com.obderia.ttxycoach.model.AnchorMessageData;
import com.obderia.ttxycoach.permissioncheck.PermissionCheck;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;

public class AnchorInteractionActivity extends BaseActivity implements AnchorFragment.FragmentHost,
    ContestRecordFragment.ContestHost, InteractionFragment.InteractionHost {

  private TabLayout tabLayout;
  private LazyViewPager viewPager;
  private LinearLayout rootView;
  /**
   * Both ids come from intent extras and default to 0. A scheduleId of 0 means there is no
   * schedule, and both ids are served to the fragments through getLiveId and getScheduleId.
   */
  private int liveId, scheduleId;
  /**
   * Set in onTakePhoto and read back in onActivityResult, because the camera result intent is not
   * used to find the output image.
   */
  private Uri imageUri;
  TabFrgAdapter pagerAdapter;
  /**
   * The popup and its view are created on first use and reused afterwards, so each caller rewires
   * the delete button's listener before it can be clicked.
   */
  private PopupWindow popupWindow;
  private View popupView;
  /**
   * Written only by globalLayoutListener on each layout pass and read by fragments through
   * isKeyboardShown.
   */
  private boolean keyboardShown;

  /**
   * Measures the content with unspecified specs so its size is known before display. It then
   * centres the popup horizontally over the anchor, with its top at the anchor's top edge.
   * Example: an anchor at x=200 that is 300 wide, with a popup 100 wide, gives x = 200 + 150 - 50
   * = 300.
   */
  private void showPopup(View anchor) {
    if (popupWindow == null) {
      popupView = LayoutInflater.from(this).inflate(R.layout.delete_comment_layout, null, false);
      popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    popupWindow.setTouchable(true);
    // A background drawable is set so that outside touches can dismiss the popup on platform
    // versions that require one.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);

    popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int popupHeight = popupView.getMeasuredHeight();
    int popupWidth = popupView.getMeasuredWidth();

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
        location[0] + anchor.getWidth() / 2 - popupWidth / 2,
        location[1]);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_anchor_interaction);
    // The views must exist first. Java evaluates arguments left to right, so the fragments are
    // built and createTabTitles adds the three tabs before setupTabs walks them. readIntentExtras
    // comes last because it retitles a tab that must already exist.
    initViews();
    setupTabs(createFragments(), createTabTitles());
    PermissionCheck.checkPermissions(this);
    readIntentExtras();
  }

  private void setupTabs(ArrayList<Fragment> fragments, ArrayList<String> titles) {
    pagerAdapter = new TabFrgAdapter(getSupportFragmentManager(), fragments, titles);
    if (viewPager != null) {
      viewPager.setAdapter(pagerAdapter);
    }
    // Reach the tab's view via reflection to handle clicks directly.
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab == null) continue;
      try {
        Class<?> c = tab.getClass();
        // "view" is the support library Tab's field for its view. If it is missing, the error is
        // only logged and that tab keeps its default click handling.
        Field field = c.getDeclaredField("view");
        if (field == null) continue;
        field.setAccessible(true);
        final View view = (View) field.get(tab);
        if (view == null) continue;
        // The tag carries the tab index, which tabClickListener reads back to select the tab and
        // the page.
        view.setTag(i);
        view.setOnClickListener(tabClickListener);
      } catch (NoSuchFieldException e) {
        Log.e("AnchorHostActivity", "NoSuchFieldException, message=" + e.getMessage());
      } catch (IllegalAccessException e) {
        Log.e("AnchorHostActivity", "IllegalAccessException, message=" + e.getMessage());
      } catch (Exception e) {
        Log.e("AnchorHostActivity", "Exception, message=" + e.getMessage());
      }
    }
  }

  private void readIntentExtras() {
    liveId = getIntent().getIntExtra("liveId", 0);
    scheduleId = getIntent().getIntExtra("scheduleId", 0);
    // Without a schedule, the third tab is renamed to the contest brief. This matches
    // ContestRecordFragment, which then loads the live's description instead of a schedule detail.
    if (scheduleId == 0 && tabLayout != null) {
      tabLayout.getTabAt(2).setText(R.string.contest_brief);
    }
  }

  private void initViews() {
    tabLayout = (TabLayout) findViewById(R.id.anchor_home_tablayout);
    viewPager = (LazyViewPager) findViewById(R.id.anchor_viewpage);
    viewPager.setOnPageChangeListener(pageChangeListener);
    rootView = (LinearLayout) findViewById(R.id.anchor_activity_root_view);

    LinearLayout exit = (LinearLayout) findViewById(R.id.toolbar_left_btn);
    exit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each page gets the first chance to consume the back button, by hiding its keyboard or
        // stepping back in web history. The activity finishes only when the page reports that it
        // did nothing, and any other page index returns without finishing.
        switch (viewPager.getCurrentItem()) {
          case 0:
            if (((AnchorFragment) pagerAdapter.getItem(0)).hideKeyboard()) return;
            break;
          case 1:
            if (((InteractionFragment) pagerAdapter.getItem(1)).hideKeyboard()) return;
            break;
          case 2:
            if (((ContestRecordFragment) pagerAdapter.getItem(2)).handleBackPress()) return;
            break;
          default:
            return;
        }
        finish();
      }
    });

    // The keyboard listener is attached here and stays attached until a fragment calls
    // setInteractionEnabled(false). rootView must already be assigned.
    registerLayoutListener();
  }

  private ArrayList<String> createTabTitles() {
    ArrayList<String> titles = new ArrayList<>();
    titles.add(0, getString(R.string.tab_anchor));
    titles.add(1, getString(R.string.tab_interaction));
    titles.add(2, getString(R.string.tab_game_record));

    // As a side effect, adds the tabs in the same order as createFragments adds its pages, so tab
    // i and page i always match.
    if (tabLayout != null) {
      tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
      tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
      tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
    }
    return titles;
  }

  @SuppressLint("LongLogTag")
  private ArrayList<Fragment> createFragments() {
    ArrayList<Fragment> fragments = new ArrayList<>();
    AnchorFragment anchorFragment = new AnchorFragment();
    anchorFragment.setHost(this);
    InteractionFragment interactionFragment = new InteractionFragment();
    interactionFragment.setHost(this);
    ContestRecordFragment recordFragment = new ContestRecordFragment();
    recordFragment.setHost(this);

    fragments.add(0, anchorFragment);
    fragments.add(1, interactionFragment);
    fragments.add(2, recordFragment);
    Log.i("AnchorHostActivity", "test log:getAnchorFragmentList");
    return fragments;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Selects the tab at the reported position on every scroll callback as well as when a page
   * settles, so swiping moves the tab highlight along with the pages.
   */
  LazyViewPager.OnPageChangeListener pageChangeListener = new LazyViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
      tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageSelected(int position) {
      tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  /**
   * A positive count is appended in parentheses; for example, a count of 3 on index 0 yields the
   * anchor title followed by "(3)". A count of zero or less restores the plain title, and indices
   * other than 0 or 1 are ignored.
   */
  @Override
  public void onMessagesChanged(int tabIndex, int count) {
    TabLayout.Tab tab;
    String title = "";
    if (count > 0) {
      if (tabIndex == 0) {
        tab = tabLayout.getTabAt(0);
        title = getString(R.string.tab_anchor) + "(" + count + ")";
      } else if (tabIndex == 1) {
        tab = tabLayout.getTabAt(1);
        title = getString(R.string.tab_interaction) + "(" + count + ")";
      } else return;

      tab.setText(title);
    } else {
      if (tabIndex == 0) {
        tab = tabLayout.getTabAt(0);
        title = getString(R.string.tab_anchor);
      } else if (tabIndex == 1) {
        tab = tabLayout.getTabAt(1);
        title = getString(R.string.tab_interaction);
      } else return;

      tab.setText(title);
    }
  }

  @Override
  public void onItemLongClick(final View view, final int position) {
    showPopup(view);
    TextView btnDelete = (TextView) popupView.findViewById(R.id.btn_delete_comment);
    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (position == 0) {
          ((AnchorFragment) pagerAdapter.getItem(position))
              .deleteMessageView((AnchorInteractMsgView) view);
        } else if (position == 1) {
          ((InteractionFragment) pagerAdapter.getItem(position))
              .removeMessage((AnchorInteractMsgView) view);
        }

        popupWindow.dismiss();
      }
    });
  }

  @Override
  public void onMessageItemClick(View view, final AnchorMessageData messageData, final int position) {
    showPopup(view);
    TextView btnDelete = (TextView) popupView.findViewById(R.id.btn_delete_comment);
    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (position == 0) {
          ((AnchorFragment) pagerAdapter.getItem(position)).deleteMessage(messageData);
        }
        popupWindow.dismiss();
      }
    });
  }

  @Override
  public void showImage(ImageView targetView, String url) {
    // A null target or an empty url leaves the view untouched.
    if (targetView != null && !TextUtils.isEmpty(url)) {
      Glide.with(this)
          .load(url)
          .into(targetView);
    }
  }

  @Override
  public void setInteractionEnabled(boolean enabled) {
    // Re-enabling reattaches the keyboard listener after a 1000 ms delay on this thread's looper.
    // Disabling removes it at once.
    if (enabled) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          registerLayoutListener();
        }
      }, 1000);
    } else {
      unregisterLayoutListener();
    }
  }

  private View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int i = (int) v.getTag();
      final TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        tab.select();
      }
      // Switches pages without smooth scrolling, which jumps straight to the tapped tab even when
      // it is not adjacent.
      viewPager.setCurrentItem(i, false);
    }
  };

  @Override
  public void onTakePhoto() {
    // Creates a "ttxy" folder on external storage and names the photo by the current time to the
    // second, with the pattern yyyyMMddHHmmss plus ".jpg". Any existing file with that name is
    // replaced by an empty one for the camera to fill.
    File outFile = new File(Environment.getExternalStorageDirectory(), "ttxy");
    if (!outFile.exists()) {
      outFile.mkdir();
    }
    File file = null;
    try {
      file = new File(outFile, DateUtils.formatShortTime(System
          .currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg");
    } catch (ParseException e) {
      e.printStackTrace();
    }
    try {
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      imageUri = Uri.fromFile(file);
    } else {
      ContentValues cv = new ContentValues(1);
      cv.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
      imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
      grantUriPermission("com.obderia.ttxycoach", imageUri,
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    // Request code 100 marks a camera capture, and onPickPhoto uses 101 for a gallery pick.
    startActivityForResult(intent, 100);
  }

  @Override
  public void onPickPhoto() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, 101);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled camera or gallery returns no picture: the camera's output file is still empty.
    if (resultCode != RESULT_OK) return;

    // Both codes go to the anchor page along with imageUri. The fragment tells camera from gallery
    // by requestCode, and any other code is ignored.
    switch (requestCode) {
      case 100:
      case 101:
        ((AnchorFragment) pagerAdapter.getItem(0))
            .handleImageResult(requestCode, data, imageUri);
        break;
    }
  }

  @Override
  public void onImageClick(ImageView sharedImage, String url) {
    Intent intent = new Intent(this, ImageEnlargedActivity.class);
    intent.putExtra("imageUrl", url);
    // The shared element name "image" ties sharedImage to the matching view in
    // ImageEnlargedActivity. That activity prefixes the "imageUrl" extra with its image host
    // address.
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedImage, "image");
    ActivityCompat.startActivity(this, intent, options.toBundle());
  }

  @Override
  public int getLiveId() {
    return liveId;
  }

  public void registerLayoutListener() {
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
  }

  public void unregisterLayoutListener() {
    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
  }

  @Override
  public int getUserId() {
    return MyApplication.managerId;
  }

  @Override
  public boolean isKeyboardShown() {
    return keyboardShown;
  }

  @Override
  public int getScheduleId() {
    return scheduleId;
  }

  ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      // A root view noticeably taller than the content means the soft keyboard is showing.
      int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
      // The threshold is in pixels. For example, a root of 1920 and content of 1100 give 820,
      // which counts as shown. While the keyboard is up, the interaction page's emoji panel is
      // hidden; once it is down, the anchor page's color picker is dismissed.
      if (heightDiff > 100) {
        keyboardShown = true;
        if (viewPager.getCurrentItem() == 1) {
          ((InteractionFragment) pagerAdapter.getItem(1)).setEmojiPanelVisible(false);
        }
      } else {
        keyboardShown = false;
        if (viewPager.getCurrentItem() == 0) {
          ((AnchorFragment) pagerAdapter.getItem(0)).dismissColorPicker();
        }
      }
    }
  };

}
