/*
 * Hosts one comment detail fragment for the topic id given in the intent, and closes at once when
 * the id is missing. It reports its lifetime to the BookStoreFragmentManager singleton, calling
 * onActivityCreated first and onActivityFinished from both finish paths. Key presses go first to
 * the fragment the manager names as topmost. Normal activity handling is used only when that
 * fragment is absent or does not consume the key.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import fragment.CommentDetailFragment;
import fragment.KeyHandlerFragment;

public class ActivityCommentDetail extends FragmentActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before the topicId check. An early close still reports through finish(), so
        // the created and finished calls stay paired.
        BookStoreFragmentManager.getInstance().onActivityCreated();
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment_layout);
        CommentDetailFragment fragment = new CommentDetailFragment();
        Intent intent = getIntent();
        String topicId = intent.getStringExtra("topicId");
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        bundle.putBoolean("isNeedLoadSystemBar",false);
        fragment.setArguments(bundle);
        // The fragment takes the manager's current page index.
        fragment.setPageIndex(BookStoreFragmentManager.getInstance().getPageIndex());
        // The fragment goes on the back stack and is committed with state loss allowed, so the
        // commit does not throw if the activity state is already saved.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).
                replace(R.id.detail_comment_container, fragment, fragment.getFragmentTag()).commitAllowingStateLoss();
    }


    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        // finishNoAnim reports the same way but skips the slide animation.
        BookStoreFragmentManager.getInstance().onActivityFinished();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().onActivityFinished();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dispatchKeyToFragment(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        KeyHandlerFragment topFragment = getCurrentTagFragment();
        if (topFragment == null) {
            return false;
        }
        return topFragment.onKeyDown(keyCode, event);
    }

    public KeyHandlerFragment getCurrentTagFragment() {
        String tag = BookStoreFragmentManager.getInstance().getTopFragmentTag();
        if(TextUtils.isEmpty(tag)) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // When no fragment has the tag, the lookup yields null, and dispatchKeyToFragment treats
        // that as an unhandled key.
        return (KeyHandlerFragment) fragment;
    }

}
