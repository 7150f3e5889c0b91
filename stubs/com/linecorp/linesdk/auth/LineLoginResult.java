// Stand-in for the LINE SDK (login): only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Has no isSuccess or getErrorData, unlike the LINE SDK's result, so failure details are not kept
 * here.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineProfile profile;
    private final LineCredential credential;

    public LineLoginResult(LineApiResponseCode responseCode, LineProfile profile, LineCredential credential) {
        this.responseCode = responseCode;
        this.profile = profile;
        this.credential = credential;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineCredential getLineCredential() {
        return credential;
    }
}
