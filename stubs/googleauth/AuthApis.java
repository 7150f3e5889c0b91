// Stand-in for the Google sign-in entry points (Auth.GOOGLE_SIGN_IN_API, Auth.GoogleSignInApi).
package googleauth;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class AuthApis {
    public static final Api<GoogleSignInOptions> SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi SIGN_IN = new GoogleSignInApi();
}
