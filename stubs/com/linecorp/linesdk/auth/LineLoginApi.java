// Stand-in for the LINE SDK (login): only the members the app calls.
// The login activity is asked for with an intent (action com.linecorp.linesdk.LOGIN); its result
// intent carries the extras "response_code" (a LineApiResponseCode name), "user_id",
// "access_token" and "expires_in", read back as they are. No result intent reads as CANCEL.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("response_code") == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        String userId = data.getStringExtra("user_id");
        String token = data.getStringExtra("access_token");
        return new LineLoginResult(LineApiResponseCode.valueOf(data.getStringExtra("response_code")),
                userId == null ? null : new LineProfile(userId),
                token == null ? null : new LineCredential(new LineAccessToken(token, data.getLongExtra("expires_in", 0))));
    }
}
