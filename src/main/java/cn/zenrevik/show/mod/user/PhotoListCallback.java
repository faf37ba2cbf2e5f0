/*
 * Parses a photo-album list reply into MyPhotoBean items and reports them through
 * UserInfoNotifier.notifyPhotoList. The ClothingSize given at construction is passed along on
 * every path. Each bean keeps the raw path plus a second URL with a size label inserted before the
 * file extension.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人空间相册列表回调
 */
public class PhotoListCallback extends ResponseCallback {

	/**
	 * May be null, in which case the label xxl is used.
	 */
	private final ClothingSize sizeProvider;
	public PhotoListCallback(ClothingSize sizeProvider) {
		this.sizeProvider = sizeProvider;
	}
	@Override
	public void onResult(HttpResponse resp) {
		List<MyPhotoBean> list = new ArrayList<MyPhotoBean>();
		if (resp!=null && resp.isSuccess() && resp.data != null) {
			String result = null;
			try {
				result = new String(resp.data,"UTF-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
				UserInfoNotifier.notifyPhotoList(false,null,null,sizeProvider);
				return;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				// A missing state throws JSONException and is reported as failure. Only state 1
				// goes on to read the pictures.
				Integer state = (Integer)json.get("state");
				if (state == 1) {
					JSONArray objArray = null;
					try {
						objArray = json.getJSONArray("pics");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// With state 1, a missing or empty pics array still reports success with an
					// empty list.
					if (null != objArray && objArray.length() > 0) {
						int picsLength =  objArray.length();
						for (int i = 0; i < picsLength; i++) {
							JSONObject detailObj = null;
							try {
								detailObj = (JSONObject)objArray.get(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (null != detailObj) {
								// Entries whose path is the literal text "null" are skipped.
								if(!"null".equals(detailObj.optString("path",""))){
									int position = detailObj.optString("path","").lastIndexOf(".");
									int pid = detailObj.optInt("id", 0);
									StringBuffer url = new StringBuffer(detailObj.optString("path", ""));
									String pickTo = "xxl";
									if(sizeProvider != null){
										pickTo = sizeProvider.getLabel();
									}
									MyPhotoBean bean = new MyPhotoBean();
									bean.setPath(url.toString());
									// For example, path a/b.jpg with label xxl gives pic
									// a/bxxl.jpg, while a path with no dot keeps pic equal to
									// path. Because lastIndexOf is used, only the last dot counts,
									// even when it sits in a directory name.
									if (position >= 0) {
										url.insert(position, pickTo);
									}
									bean.setPic(url.toString());
									bean.setPid(pid);
									list.add(bean);
								}
							}
						}
					}
					UserInfoNotifier.notifyPhotoList(true,list,null,sizeProvider);
				} else {
					UserInfoNotifier.notifyPhotoList(false,null,null,sizeProvider);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				UserInfoNotifier.notifyPhotoList(false,null,null,sizeProvider);
				return;
			}
		}else{
			UserInfoNotifier.notifyPhotoList(false,null,null,sizeProvider);
		}
	}
	@Override
	protected void release() {
		
	}

}
