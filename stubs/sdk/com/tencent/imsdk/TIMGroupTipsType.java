/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/** No group tips arise in this stand-in, so no tips type is ever reported. */
public enum TIMGroupTipsType {
}
