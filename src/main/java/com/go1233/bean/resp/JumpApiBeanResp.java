/*
 * Names an interface together with a ParameterBeanResp of arguments, and can travel in a Parcel.
 * writeToParcel writes the name and then the parameter, and the Parcel constructor reads them in
 * that same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpApiBeanResp implements Parcelable {
    public String interface_name;
    public ParameterBeanResp parameter;

    public static final Creator<JumpApiBeanResp> CREATOR = new Creator<JumpApiBeanResp>() {
        @Override
        public JumpApiBeanResp createFromParcel(Parcel in) {
            return new JumpApiBeanResp(in);
        }

        @Override
        public JumpApiBeanResp[] newArray(int size) {
            return new JumpApiBeanResp[size];
        }
    };

    /**
     * Builds an empty instance with both fields null, for callers that fill them in directly.
     */
    public JumpApiBeanResp() {

    }

    protected JumpApiBeanResp(Parcel in) {
        interface_name = in.readString();
        // readValue returns Object, so this cast depends on the writer having stored a
        // ParameterBeanResp or null here.
        parameter = (ParameterBeanResp) in.readValue(ParameterBeanResp.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interface_name);
        dest.writeValue(parameter);
    }
}
