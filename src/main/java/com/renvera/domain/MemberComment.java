/*
 * Data holder for a member's comment or complaint and the shop owner's reply, with public fields
 * for the creator, time, title, content and the reply's author, time and text. Each field carries
 * an @InjectMsg annotation that pairs it with a resource id in R.
 */
package com.renvera.domain;

import com.renvera.R;

/**
 * 
 * <b>className</b>:MemberComment
 * <b>function</b>:会员评论、投诉信息
 *
 */
public class MemberComment {
	@InjectMsg(title=R.id.membercommentlist_name)
	public String creatorName; //创建者
	@InjectMsg(title=R.id.membercommentlist_date)
	public Long createTime;	   //创建时间
	@InjectMsg(title=R.id.membercommentlist_title)
	public String title;	   //标题
	@InjectMsg(title=R.id.membercommentlist_content)
	public String content; 	   //内容
	@InjectMsg(title=R.id.membercommentlist_replyname)
	public String updatorName; //掌柜回复者
	@InjectMsg(title=R.id.membercommentlist_replydate)
	public Long updateTime; //掌柜回复时间
	@InjectMsg(title=R.id.membercommentlist_replycontent)
	public String reply;    //掌柜回复内容
	
	@Override
	public String toString() {
		return "MemberComment [creatorName=" + creatorName + ", createTime="
				+ createTime + ", title=" + title + ", content=" + content
				+ ", updatorName=" + updatorName + ", updateTime="
				+ updateTime + ", reply=" + reply + "]";
	}
}
