/*
 * Asks a server whether this device model supports beauty effects and stores the answer in
 * AppInfo. The request runs inside a Thread handed to HttpClient.execute; a JSON reply whose stat
 * field is the string "1" means supported, and any other value, or any exception along the way,
 * stores false.
 */
package cn.zenrevik.show.mod.device;

import android.os.Build;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;

import org.json.JSONObject;

public class DeviceChecker {
	public static void check(){
		Thread t = new Thread() {
			public void run() {
				boolean support = false;
				try {
					String URL = LiveUrls.buildCheckBeautyModelUrl(Build.MODEL);
					HttpSession session = new HttpSession();
					HttpResponse ans = session.execute(URL);

					byte[] data = ans.data;
					String workRes = new String(data, "UTF-8");
					JSONObject workObj = new JSONObject(workRes);
					String IsSupport = workObj.optString("stat");
					if ("1".equals(IsSupport)) {
						support = true;
					}
					AppInfo.setBeautySupport(support);
				} catch (Exception e) {
					e.printStackTrace();
					AppInfo.setBeautySupport(false);
				}
			}
		};
		HttpClient.execute(t);
	}
}
