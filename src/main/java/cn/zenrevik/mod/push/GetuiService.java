/*
 * Getui PushService subclass with no members, running the SDK service unchanged.
 */
package cn.zenrevik.mod.push;

import com.igexin.sdk.PushService;

public class GetuiService extends PushService {
}
