/*
 * Shows contest information in a WebView, with JavaScript, DOM storage and database storage
 * enabled. setHost must be called before the view is created, because onViewCreated asks the host
 * for the schedule and live ids to choose the page. handleBackPress lets the host's back button
 * hide the keyboard and step back through web history before the activity finishes.
 */
package com.obderia.ttxycoach.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;

public class ContestRecordFragment extends Fragment {

  private ContestHost host;
  private WebView webView;

  private void initWebView(View v) {
    webView = (WebView) v.findViewById(R.id.webview_contest);

    // These settings are applied before any URL is loaded, so the page's scripts and storage are
    // available on its first load.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);

    // A schedule gets its schedule-detail page; without one (0) the live's description is shown.
    // The ids are appended as plain integers.
    if (host.getScheduleId() != 0) {
      webView.loadUrl("http://www.livescore.example/pad/contest/schedule-detail?scheduleId="
          + host.getScheduleId()
          + "&merchant_id="
          + MyApplication.merchantId
          + "&manager_id="
          + MyApplication.managerId);
    } else {
      webView.loadUrl("http://www.livescore.example/common/live/liveDesc?liveId=" + host.getLiveId());
    }
  }

  public void setHost(ContestHost host) {
    this.host = host;
  }

  /**
   * Returns true only when it consumed the press by going back in history. False tells the caller
   * to go on and finish, and the keyboard is hidden whenever the web view exists.
   */
  public boolean handleBackPress() {

    if (webView != null) {
      InteractionFragment.hideSoftKeyboard(getContext(), webView);
    }

    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Log.i("ContestRecordFragment", "test log:onActivityCreated()");
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("ContestRecordFragment", "test log:onCreate()");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    Log.i("ContestRecordFragment", "test log:onCreateView()");
    View v = inflater.inflate(R.layout.fragment_contest_record, container, false);
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    Log.i("ContestRecordFragment", "test log:onResume()");
    super.onResume();
  }

  @Override
  public void onStart() {
    Log.i("ContestRecordFragment", "test log:onStart()");
    super.onStart();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Log.i("ContestRecordFragment", "test log:onViewCreated()");
    super.onViewCreated(view, savedInstanceState);

    // webView exists only from this point, so handleBackPress called earlier returns false.
    initWebView(view);
  }

  /**
   * Implemented by AnchorInteractionActivity. It is package-private, so only classes in this
   * package can act as host.
   */
  interface ContestHost {
    int getLiveId();

    int getScheduleId();
  }

}
