/*
 * sendCode posts the phone number and its purpose to the account server on a new thread named
 * sms_code. It reports the server's code through the callback on that same thread, not on the main
 * one. Set the phone number first.
 */
package com.torbedor.iReader.account;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server to send a verification code to a phone.
 */
public class PhoneLoginTask {
    static final String SMS_CODE_URL = "https://api.store.example/account/sms_code";
    private String phoneNumber;
    private PhoneCodeCallback callback;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCallback(PhoneCodeCallback callback) {
        this.callback = callback;
    }

    /**
     * type is what the code is for (login, bind), sent along; the phone is the country code
     * followed by the number, as the login sends it.
     */
    public void sendCode(String countryCode, int type, boolean voice) {
        Map<String, String> form = new HashMap<>();
        // A null country code counts as empty: country code "44" and number "7000" give the phone
        // "447000".
        form.put("phone", (countryCode == null ? "" : countryCode) + phoneNumber);
        form.put("type", String.valueOf(type));
        new Thread(() -> {
            JSONObject answer = LoginTask.post(SMS_CODE_URL, form);
            int code = answer == null ? LoginTask.CODE_NO_ANSWER : answer.optInt("code", LoginTask.CODE_NO_ANSWER);
            // The callback field is read when the answer arrives, and the result is dropped if it
            // is null. Code 0 means success; with no answer the code is CODE_NO_ANSWER and msg is
            // null.
            if (callback != null) {
                callback.onCodeResult(code == 0, code, answer == null ? null : answer.optString("msg"));
            }
        }, "sms_code").start();
    }
}
