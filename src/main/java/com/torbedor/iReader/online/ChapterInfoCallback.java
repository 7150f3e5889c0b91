/*
 * Retrofit callback for one trial-info request; either outcome hides the progress dialog. A usable
 * answer goes to DeepLinkHandler by book type, with the chapter id passed through.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The trial info of a trialread link with a chapter: an epub book (type 1) has no single
 * chapters and is fetched whole; other books fetch the chapter.
 */
class ChapterInfoCallback implements Callback<Result<DeepLinkTrialBean>> {

    private final String chapterId;

    ChapterInfoCallback(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void onResponse(Call<Result<DeepLinkTrialBean>> call, Response<Result<DeepLinkTrialBean>> response) {
        APP.hideProgressDialog();
        Result<DeepLinkTrialBean> result = response.body();
        // Rejects a missing HTTP body, a result whose code is not 0, and an empty body alike.
        if (result == null || !result.isOk() || result.body == null) {
            APP.showRequestError();
            return;
        }
        DeepLinkTrialBean trial = result.body;
        // A missing book info falls to the chapter path, as does any type other than 1.
        if (trial.mBookInfo != null && trial.mBookInfo.mType == 1) {
            DeepLinkHandler.downloadWholeBook(trial, chapterId);
        } else {
            DeepLinkHandler.downloadChapter(trial, chapterId);
        }
    }

    @Override
    public void onFailure(Call<Result<DeepLinkTrialBean>> call, Throwable t) {
        // Network and conversion failures end here with the same error as a bad answer.
        APP.hideProgressDialog();
        APP.showRequestError();
    }
}
