/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/** No group system messages arise in this stand-in, so no subtype is ever reported. */
public enum TIMGroupSystemElemType {
}
