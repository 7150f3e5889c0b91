/*
 * Points StorePageFragment at the comment list for the topicId argument and shows each comment as
 * a "user: content" line. It also overrides KeyHandlerFragment's back handling, popping this page
 * or finishing the activity.
 */
package fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fragments.StorePageFragment;

/**
 * The comment detail page of a topic: its comments from the server. Back closes it: in
 * ActivityCommentDetail it is the only page, so back finishes the activity; in the store it pops the page.
 */
public class CommentDetailFragment extends StorePageFragment {

    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected String contentUrl(Bundle args) {
        // topicId is not URL-encoded, and a missing argument puts "null" into the URL.
        return "https://api.store.example/store/comment/list?topic_id=" + args.getString("topicId");
    }

    @Override
    protected String describe(JSONObject body) throws JSONException {
        StringBuilder text = new StringBuilder();
        // getJSONArray and getString throw when a field is missing, and showBody then shows the
        // network error text.
        JSONArray list = body.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject comment = list.getJSONObject(i);
            text.append(comment.getString("user")).append(": ").append(comment.getString("content")).append('\n');
        }
        return text.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every other key to the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || getActivity() == null) {
            return false;
        }
        // More than one entry means another page lies below this one, so popping reveals it;
        // otherwise finishing the activity closes the screen.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
        return true;
    }
}
