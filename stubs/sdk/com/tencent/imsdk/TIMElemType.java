/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video
}
