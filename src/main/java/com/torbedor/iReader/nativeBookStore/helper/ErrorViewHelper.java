/*
 * Holds one ViewStub and inflates it lazily, since a stub can be inflated only once; the inflated
 * view is cached and later calls to show just make it visible again.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.view.View;
import android.view.ViewStub;

import com.torbedor.read.R;

/**
 * The page's load-error view, inflated from its stub on first show. Retry hides it and calls the
 * page's retry listener.
 */
public class ErrorViewHelper {
    private final ViewStub stub;
    private final View.OnClickListener onRetry;
    private View errorView;

    private ErrorViewHelper(ViewStub stub, View.OnClickListener onRetry) {
        this.stub = stub;
        this.onRetry = onRetry;
    }

    public static ErrorViewHelper create(ViewStub stub, View.OnClickListener onRetry) {
        return new ErrorViewHelper(stub, onRetry);
    }

    public void show() {
        if (errorView == null) {
            // A second inflate of the same stub would throw, hence the null check.
            errorView = stub.inflate();
            errorView.findViewById(R.id.error_retry).setOnClickListener(v -> {
                // Hidden before onRetry runs, so a retry that fails can call show again to bring
                // it back.
                errorView.setVisibility(View.GONE);
                onRetry.onClick(v);
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }
}
