// Stand-in for the Auth0 Android SDK: the signed-in user's profile (OIDC user info).
package com.auth0.android.result;

import java.util.Map;

/**
 * Holds a user's id, names, picture URL, email and extra claims as passed to the constructor; each
 * getter returns its field as stored.
 */
public class UserProfile {

    private final String mId;
    private final String mName;
    private final String mNickname;
    private final String mPictureURL;
    private final String mEmail;
    private final String mGivenName;
    private final String mFamilyName;
    private final Map<String, Object> mExtraInfo;

    public UserProfile(String id, String name, String nickname, String pictureURL, String email, String givenName,
                       String familyName, Map<String, Object> extraInfo) {
        mId = id;
        mName = name;
        mNickname = nickname;
        mPictureURL = pictureURL;
        mEmail = email;
        mGivenName = givenName;
        mFamilyName = familyName;
        mExtraInfo = extraInfo;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPictureURL() {
        return mPictureURL;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public Map<String, Object> getExtraInfo() {
        return mExtraInfo;
    }
}
