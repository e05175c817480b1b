/*
 * Home screen that hosts four tab fragments (main, category, shopping car, mine) in one container,
 * switched by a RadioGroup, with a search bar whose visibility each fragment decides. onCreate
 * must run initView, then initFragments, then switchFragment for the saved or default position,
 * and only then attach the tab listener. Fragments are added once under their class name as tag
 * and are then only hidden or shown, which lets initFragments find them again after recreation.
 * The activity also handles keyword search, exit on a second back press, and restarting itself
 * when a request started from a fragment does not succeed.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.fragment.BaseFragment;
import com.talriza.dabenzgm.fragment.CategoryFragment;
import com.talriza.dabenzgm.fragment.MainFragment;
import com.talriza.dabenzgm.fragment.MineFragment;
import com.talriza.dabenzgm.fragment.ShoppingCarFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

  @BindView(R.id.rg_main_tab) RadioGroup rgMainTab;
  @BindView(R.id.rbtn_main) RadioButton rbtn_main;
  @BindView(R.id.et_serch) EditText etSerch;
  @BindView(R.id.iv_msg) ImageView ivMsg;
  @BindView(R.id.fl_content) FrameLayout flContent;
  /**
   * The four named fields are only reliable after a fresh start; after recreation a fragment that
   * was not found stays null here, and only mFragments holds its replacement.
   */
  BaseFragment mainFragment, categoryFragment, shoppingCarFragment, mineFragment;
  BaseFragment currentFragment = null;
  /**
   * The order is fixed as main, category, shopping car, mine, and the list is indexed by tab
   * position.
   */
  List<BaseFragment> mFragments;
  /**
   * Index into mFragments; it is saved in onSaveInstanceState and read back in initFragments, so
   * recreation reopens the same tab.
   */
  int currentFragmentPosition = 0;
  @BindView(R.id.inc_serach) View incSearch;

  public static void launch(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    initView();
    initFragments(savedInstanceState);
    switchFragment(mFragments.get(currentFragmentPosition));
    // Attached last, once mFragments exists, because onCheckedChanged indexes into it.
    rgMainTab.setOnCheckedChangeListener(this);
  }

  private void initFragments(Bundle savedInstanceState) {
    // Each fragment is looked up by the class-name tag that switchFragment gave it, so a fragment
    // the system restored is reused instead of being added a second time. A tab never opened
    // before recreation was never added, so it is created anew.
    if (savedInstanceState != null) {
      mFragments = new ArrayList<>();
      FragmentManager manager = getSupportFragmentManager();
      mainFragment = (BaseFragment) manager.findFragmentByTag(MainFragment.class.getName());
      if (mainFragment != null) {
        mFragments.add(mainFragment);
      } else {
        mFragments.add(new MainFragment());
      }
      categoryFragment = (BaseFragment) manager.findFragmentByTag(CategoryFragment.class.getName());
      if (categoryFragment != null) {
        mFragments.add(categoryFragment);
      } else {
        mFragments.add(new CategoryFragment());
      }
      shoppingCarFragment =
          (BaseFragment) manager.findFragmentByTag(ShoppingCarFragment.class.getName());
      if (shoppingCarFragment != null) {
        mFragments.add(shoppingCarFragment);
      } else {
        mFragments.add(new ShoppingCarFragment());
      }
      mineFragment = (BaseFragment) manager.findFragmentByTag(MineFragment.class.getName());
      if (mineFragment != null) {
        mFragments.add(mineFragment);
      } else {
        mFragments.add(new MineFragment());
      }
      currentFragmentPosition = savedInstanceState.getInt("currentFragmentPosition", 0);
    } else {
      initFragments();
    }
  }

  private void initView() {
    etSerch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          hideKeyboard();
          search();
        }
        return false;
      }
    });
  }

  private void search() {
    String keyWord = etSerch.getText().toString();
    // An empty keyword only shows a toast; any other keyword is passed unchanged to
    // CommodityListActivity.
    if (TextUtils.isEmpty(keyWord)) {
      showShortToast("请输入关键字");
    } else {
      hideKeyboard();
      CommodityListActivity.launch(this, keyWord);
    }
  }

  private void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (manager.isActive()) {
      manager.hideSoftInputFromWindow(etSerch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private void initFragments() {
    mainFragment = new MainFragment();
    categoryFragment = new CategoryFragment();
    shoppingCarFragment = new ShoppingCarFragment();
    mineFragment = new MineFragment();
    mFragments = new ArrayList<>();
    mFragments.add(mainFragment);
    mFragments.add(categoryFragment);
    mFragments.add(shoppingCarFragment);
    mFragments.add(mineFragment);
  }

  private void switchFragment(BaseFragment targetFragment) {
    // Re-selecting the current fragment does nothing, and the search bar is not updated either.
    if (targetFragment != currentFragment) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      // On the first visit the fragment is added under its class-name tag, which initFragments
      // relies on after recreation; later visits only show it again, keeping its view and state.
      if (!targetFragment.isAdded()) {
        transaction.add(flContent.getId(), targetFragment, targetFragment.getClass().getName());
      } else {
        transaction.show(targetFragment);
      }
      transaction.commit();
      currentFragment = targetFragment;
      showSearch(currentFragment.showSearch());
    }
  }

  @OnClick({R.id.iv_msg, R.id.tv_search})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_msg://消息
        MyMessageActivity.launch(this);
        break;
      case R.id.tv_search://搜索
        search();
        break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("currentFragmentPosition", currentFragmentPosition);
  }

  /**
   * The checked button's index among the group's children picks the fragment, so the layout's tab
   * order must match mFragments; for example, the third child selects the shopping car fragment at
   * index 2.
   */
  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    for (int i = 0; i < group.getChildCount(); i++) {
      if (group.getChildAt(i).getId() == checkedId) {
        currentFragmentPosition = i;
        switchFragment(mFragments.get(currentFragmentPosition));
      }
    }
  }

  private void showSearch(boolean showSearch) {
    if (showSearch) {
      incSearch.setVisibility(View.VISIBLE);
    } else {
      incSearch.setVisibility(View.GONE);
    }
  }

  /**
   * Time of the last back press that only showed the toast. It starts at 0, so the first press
   * never exits.
   */
  private long firstBackPressed;

  @Override
  public void onBackPressed() {
    // For example, a press at 10000 ms stores 10000. A second press at 12500 comes 2500 ms later
    // and exits, while one at 14000 shows the toast again and restarts the window.
    if (System.currentTimeMillis() - firstBackPressed <= 3000) {
      super.onBackPressed();
    } else {
      showShortToast("再次点击后关闭程序");
      firstBackPressed = System.currentTimeMillis();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request codes from fragments arrive shifted into the upper 16 bits
    if (requestCode >= 65537 && resultCode != Activity.RESULT_OK) {
      MainActivity.launch(this);
      finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
