/*
 * Base fragment that links to its host BaseActivity on attach, uses that activity's wait and
 * progress dialogs, and puts the current theme's gradient on its view. It also arranges the
 * optional ad views by orientation in the same way the activity does. A back press is offered
 * first to visible BaseFragments in the manager returned by r(), recursively, before that
 * manager's back stack is popped. A Handler made at construction drives scrollWhenReady, which
 * keeps reposting until the view lets the adapter update.
 */
package com.media.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;
import com.media.music.ui.theme.Theme;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Last theme applied here; it is compared with the current theme so the work is done only when
     * the theme changes.
     */
    private Theme currentTheme;
    /**
     * Set only in onAttach, and only when the host is a BaseActivity; otherwise it stays null.
     */
    private BaseActivity parentActivity;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the
     * fragment.
     */
    private Handler handler;
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    public BaseFragment(){
        handler = new Handler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every attach to a BaseActivity calls that activity's onScreenReady hook.
        if (context instanceof BaseActivity) {
            parentActivity = (BaseActivity) context;
            parentActivity.onScreenReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the same orientation layout as BaseActivity: landscape splits the row 1:2 between
        // the message and the ad area, and portrait stacks them at full width.
        if(llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }

        }
    }

    public BaseActivity getParentActivity() {
        return parentActivity;
    }

    /**
     * Requires parentActivity to be set, unlike hideWaitDialog, which checks for null. The text
     * replaces the message of a wait dialog that is already showing.
     */
    public void showWaitDialog(String msg) {
        parentActivity.updateWaitDialog(msg);
    }

    public void hideWaitDialog() {
        if (parentActivity != null)
            parentActivity.hideWaitDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this instanceof PlayingListFragment || this instanceof PlayingPlayerFragment)
            return;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onContentVisible runs only when the argument is true; false only goes to super.
        if (isVisibleToUser) onContentVisible();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onContentVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied to the view returned by A() each time B() runs; applyTheme skips
        // the work when the theme is unchanged.
        applyTheme(getView());
    }

    @Override
    public void onDestroy() {
        // The host's dialogs are closed before super.D() runs; each call checks parentActivity
        // because the host may not be a BaseActivity.
        if (parentActivity != null) parentActivity.hideDialog();
        if (parentActivity != null) parentActivity.hideWaitDialog();
        super.onDestroy();
    }

    /**
     * Walks the fragments of the given manager and returns true as soon as one that passes w() is
     * a BaseFragment whose handleBackPressed handled the press; other fragments are skipped.
     */
    public static boolean hasVisibleChildFragment(FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed())
                        return true;
                }
            }
        }

        return false;
    }

    protected boolean handleBackPressed() {
        // Fragments in the manager returned by r() are asked first, recursively, so the deepest
        // one that handles the press wins. Only if none handles it is that manager's back stack
        // popped, and only when z() is true and at least one entry exists.
        FragmentManager fm = getChildFragmentManager();
        if (BaseFragment.hasVisibleChildFragment(fm)) return true;
        if (getUserVisibleHint() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    protected void applyTheme(View mainLayout) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // PlayingListFragment and PlayingPlayerFragment are never themed here. For other fragments
        // the gradient goes on the layout, and on toolbar and box_search if they are found inside
        // mainLayout rather than in the whole activity.
        if ((currentTheme == null || !theme.equals(currentTheme)) && mainLayout != null
                && !(this instanceof PlayingListFragment) && !(this instanceof PlayingPlayerFragment)) {
            currentTheme = theme;
            // parentActivity serves as the Context, so the host must be a BaseActivity by this
            // point.
            mainLayout.setBackground(ToastUtils.createGradientBackground(parentActivity, theme.startColor, theme.endColor));
            if (mainLayout.findViewById(R.id.toolbar) != null) {
                mainLayout.findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientBackground(parentActivity, theme.startColor, theme.endColor));
            }
            if (mainLayout.findViewById(R.id.box_search) != null) {
                mainLayout.findViewById(R.id.box_search).setBackground(ToastUtils.createGradientBackground(parentActivity, theme.startColor, theme.endColor));
            }

        }
    }

    /**
     * Each attempt reads v.o(): false calls adapter.c() once and stops, while true posts another
     * attempt; the posted lambda holds v and adapter until then.
     */
    protected void scrollWhenReady(RecyclerView v, RecyclerView.Adapter adapter) {
        // retry on the next loop until the view is free to take the update
        handler.post(() -> {
            boolean canScroll = v.isComputingLayout();
            if (!canScroll) {
                adapter.notifyDataSetChanged();
            } else {
                scrollWhenReady(v, adapter);
            }
        });
    }
}
