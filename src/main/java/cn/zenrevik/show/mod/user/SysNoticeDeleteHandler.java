/*
 * Reports the result of a system notice delete request through UserInfoNotifier.postSysNotice,
 * returning on success the notice held since construction. The reply body is not read.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

public class SysNoticeDeleteHandler extends ResponseCallback
{
	private GetSysNoticeInfo notice;

	public SysNoticeDeleteHandler(GetSysNoticeInfo notice)
	{
		this.notice = notice;
	}

	@Override
	public void onResult(HttpResponse rep)
	{
		if(rep!=null && rep.isSuccess())
		{
			// A successful response with no stored notice is still reported as failure, with no
			// message.
			if(this.notice==null)
			{
				UserInfoNotifier.postSysNotice(false, null, null);
				return;
			}
			
			UserInfoNotifier.postSysNotice(true, notice, null);
		}
		else
		{
			UserInfoNotifier.postSysNotice(false, null,"删除失败");
		}
	}

	@Override
	protected void release() {
	}

}
