/*
 * Holds two phone numbers, each tagged with the id of the view that shows it.
 */
package com.renvera.domain;

import com.renvera.R;

/**
 * 
 * <b>className</b>:AreaMsg
 * <b>function</b>:分公司(区域)联系信息
 *
 */
public class AreaMsg {
	@InjectMsg(title=R.id.servicetel,type=1)
	private String servicePhone;
	@InjectMsg(title=R.id.businesstel,type=1)
	private String businessPhone;
}
