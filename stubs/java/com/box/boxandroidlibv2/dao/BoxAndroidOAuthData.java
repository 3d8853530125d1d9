// Stand-in for the Box Android library's parcelable OAuth token (com.box.boxandroidlibv2 is not
// served): the SDK's token, carried in an Intent as its four fields. See README.md.
package com.box.boxandroidlibv2.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.boxjavalibv2.dao.BoxOAuthToken;

/**
 * Parcels the token as its access token, refresh token, token type and expiry, which CREATOR reads
 * back in that same order; a null expiry comes back as 0.
 */
public class BoxAndroidOAuthData extends BoxOAuthToken implements Parcelable {

    public BoxAndroidOAuthData(BoxOAuthToken token) {
        super(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAccessToken());
        dest.writeString(getRefreshToken());
        dest.writeString(getTokenType());
        dest.writeInt(getExpiresIn() == null ? 0 : getExpiresIn());
    }

    public static final Parcelable.Creator<BoxAndroidOAuthData> CREATOR = new Parcelable.Creator<BoxAndroidOAuthData>() {
        @Override
        public BoxAndroidOAuthData createFromParcel(Parcel source) {
            BoxOAuthToken token = new BoxOAuthToken();
            token.put(FIELD_ACCESS_TOKEN, source.readString());
            token.put(FIELD_REFRESH_TOKEN, source.readString());
            token.put(FIELD_TOKEN_TYPE, source.readString());
            token.put(FIELD_EXPIRES_IN, source.readInt());
            return new BoxAndroidOAuthData(token);
        }

        @Override
        public BoxAndroidOAuthData[] newArray(int size) {
            return new BoxAndroidOAuthData[size];
        }
    };
}
