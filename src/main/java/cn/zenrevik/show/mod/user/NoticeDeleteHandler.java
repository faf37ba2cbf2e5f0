/*
 * Reports the result of a notice delete request through UserInfoNotifier.notifySysNotice, sending
 * back on success the notice given to the constructor. The reply body is not read.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

public class NoticeDeleteHandler extends ResponseCallback
{
	private GetSysNoticeInfo notice;

	public NoticeDeleteHandler(GetSysNoticeInfo notice)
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
				UserInfoNotifier.notifySysNotice(false, null, null);
				return;
			}
			
			UserInfoNotifier.notifySysNotice(true, notice, null);
		}
		else
		{
			UserInfoNotifier.notifySysNotice(false, null,"删除失败");
		}
	}

	@Override
	protected void release() {
	}

}
