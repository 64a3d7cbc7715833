package com.renvera.data;

public class LinkData {

	/**
	 * 门店客户登陆网址(所有请求统一基础网址)
	 */
	public static String BASE_URL = "http://qht.vendor.example/";
	
	/**
	 * 登陆接口
	 */
	public static final String LOGIN_URL = "https://login.vendor.example/mobileLogin";

	/**
	 * 身份验证标识
	 */
	public static final String TOKEN = "token";
	public static String TOKEN_VALUE = "";
	
	/**
	 * 色斑顾客查询网址(不携带表示参数)
	 */
	public static final String MODELCUSTOMER_URL = "http://qht.vendor.example/khmd.jsp";
	
	/**
	 * 用户名
	 */
	public static final String LOGIN_USER = "username";
	
	/**
	 * 密码
	 */
	public static final String LOGIN_PSW = "password";
	
	/**
	 * 版本升级,更新标识
	 */
	public static final String VERSION = "v";
	
	public static final String VERSION_TITLE = "a";
	
	/**
	 * 版本升级链接
	 */
	public static final String UPDATE_URL = "version.xml";
	
	/**   
	 * 存储信息查询接口(GET)       
	 * @see shopId			店铺id
	 * @see limit			每页显示信息条数
	 * @see start 			查询的开始位置,0为起始位置
	 * @see query			查询类型:["1":"商品库存","2":"套餐库存","3":"汇总库存"]
	 * @see employeeId		店员id (可选)
	 * @see queryDate		查看时间, 格式为年-月-日, 默认为最新一天
	 */
	public static final String STORAGE_URL = "shopPhone/inventory/getStorageCounter.cloud";
	public static final String SHOPID = "shopId";
	public static final String PAGE_LIMIT = "limit";
	public static final String PAGE_START = "start";
	public static final String QUERY = "query";
	
	/**
	 * 店铺详细经营业绩查询(GET)
	 * @see shopId			店铺id
	 * @see startDate		统计开始时间 默认为本月第一天
	 * @see endDate			统计结束时间 默认为当前时间
	 */
	public static final String BUSINESS_REPORT_URL = "shopPhone/getVerify.cloud";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	
	/**
	 * 资产负债查询(GET)
	 * @see shopId			店铺id
	 * @see startDate		统计开始时间 默认为本月第一天
	 * @see endDate			统计结束时间 默认为当前时间
	 */
	public static final String BALANCE_SHEET_URL = "shopPhone/getBalanceSheet.cloud";
	
	/**
	 * 业绩核算查询(GET)
	 * @see shopId			店铺id
	 * @see branchShopId	分店id (非必须,店铺为集团店有价值)
	 * @see employeeId		店员id (非必须)
	 * @see startDate		统计开始时间 默认为本月第一天
	 * @see endDate			统计结束时间 默认为当前时间
	 */
	public static final String EMPLOYEE_ACHIEVEMENT_URL = "shopPhone/getAchievementRecord.cloud";
	public static final String BRANCH_SHOPID = "branchShopId";
	public static final String EMPID = "employeeId";
	
	/**
	 * 跨店会员跨店消费统计(GET)
	 * @see shopId			店铺id
	 * @see startDate		统计开始时间 默认为本月第一天
	 * @see endDate			统计结束时间 默认为当前时间
	 */
	public static final String CROSSSHOP_REPORT_URL = "shopPhone/report/getCrossShopStatistic.cloud";
	
	/**
	 * 跨店会员统计(GET)
	 * @see shopId			店铺id
	 * @see startDate		客户生日开始时间 默认为 MEMBERMANAGE_STARTDATE java常量 值为2012-01-01
	 * @see endDate			客户生日结束时间 默认为 当前时间
	 * @see limit			每次显示条数
	 * @see start			显示开始位置 从0开始
	 */
	public static final String CROSSSHOP_MEMBER_URL = "shopPhone/member/getCrossShopMember.cloud";
	
	public static final String MEMBERMANAGE_STARTDATE = "2012-01-01";
	
	/**
	 * 库存查询(GET)
	 * @see shopId			店铺id
	 * @see queryDate		查看时间, 格式为年-月-日 null或填充不可用参数,会被解析为当前时间
	 */
	public static final String INVENTORY_URL = "shopPhone/report/getInventory.cloud";
	
	/**
	 * 员工账号及信息获取(GET)
	 * @see shopId			店铺id
	 * @see limit			每次显示条数
	 * @see start			显示开始位置 从0开始
	 */
	public static final String EMPLOYEE_URL = "shopPhone/getEmployee.cloud";
	
	/**
	 * 员工业绩排行信息获取(GET)
	 * @see shopId			店铺id
	 * @see employeeId		员工id
	 * @see branchShopId    分店id(集团店有价值)
	 * @see startDate		开始时间 格式为year-month-day
	 * @see endDate			结束时间 格式为year-month-day
	 */
	public static final String EMPLOYEE_DUTY_URL = "shopPhone/getDuty.cloud";
	public static final String DUTYID = "dutyId";
	
	/**
	 * 会员信息查询(GET)
	 * @see dutyId			排行id
	 * @see shopId			店铺id
	 * @see branchShopId 	分店Id
	 * @see limit			每页信息显示
	 * @see start			显示开始位置 从0开始
	 * @see availableOnly   暂不需要,设置为false为解决
	 */
	public static final String MEMBER_URL = "shopPhone/findCustomer.cloud";
	public static final String AVAILABLEONLY = "availableOnly";
	public static final String MEMBERID = "memberId";
	
	public static final String MEMBERMANAGE_TIMESSEARCH_AVAILABLEONLY = "false";
	
	/**
	 * 会员交易信息获取(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传0
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 */
	public static final String MEMBER_TRANSACTION_URL = "shopPhone/member/getTransaction.cloud";
	
	/**
	 * 会员消费账单获取(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传0
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 * @see date1			所查询的开始日期 格式为yyyy-MM-dd 可为空
	 * @see date2			所查询的结束日期 格式为yyyy-MM-dd 可为空
	 */
	public static final String MEMBER_COMSUME_URL = "shopPhone/member/getConsumeBill.cloud";
	
	/**
	 * 会员充值次数信息获取(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传2
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 * @see date1			所查询的开始日期 格式为yyyy-MM-dd 可为空
	 * @see date2			所查询的结束日期 格式为yyyy-MM-dd 可为空
	 */
	public static final String MEMBER_TIMES_URL = "shopPhone/member/getMemberTimes.cloud";
	
	/**
	 * 会员充值金额信息获取(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传0
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 * @see date1			所查询的开始日期 格式为yyyy-MM-dd 可为空
	 * @see date2			所查询的结束日期 格式为yyyy-MM-dd 可为空
	 */
	public static final String MEMBER_CHARGE_URL = "shopPhone/member/getRechargeCash.cloud";
	
	/**
	 * 会员充值次数信息获取(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传0
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 * @see date1			所查询的开始日期 格式为yyyy-MM-dd 可为空
	 * @see date2			所查询的结束日期 格式为yyyy-MM-dd 可为空
	 */
	public static final String MEMBER_CHARGETIMES_URL = "shopPhone/member/getMemberTimes.cloud";
	
	/**
	 * 会员生息账户查询(GET)
	 * @see obj				"memberId":"会员id"
	 * @see shopId			店铺id
	 * @see type			默认传0
	 * @see start 			显示起始位
	 * @see limit 			显示信息条数限制 默认为8
	 * @see date1			所查询的开始日期 格式为yyyy-MM-dd 可为空
	 * @see date2			所查询的结束日期 格式为yyyy-MM-dd 可为空
	 */
	public static final String MEMBER_DIRECTMONEY_URL = "shopPhone/member/getMemberDirectedMoney.cloud";
	
	/**
	 * 普通统计及或有经营指标的详细信息查询：综合对账单(GET)
	 * @see id			会员id
	 * @see start 		显示起始位
	 * @see limit 		显示信息条数限制 默认为8
	 * @see 			type值为sheet
	 */
	public static final String MEMBER_STATISTICS_URL = "shopPhone/getMemberBalanceSheet.cloud";
	public static final String PAGE_TOTAL = "total";
	
	/**
	 * 顾客投诉房费查询(GET)
	 * @see shopId			店铺id
	 * @see start			最新头部开始
	 * @see limit 			信息显示条数限制
	 */
	public static final String MEMBER_COMPLAIN_URL = "shopPhone/club/getComplaint.cloud";
	
	/**
	 * 店铺基本信息简单查询(GET) 查询单个店铺信息或者连锁店信息
	 * @see shopId			店铺id
	 */
	public static final String GET_SHOP_INFO = "shopPhone/getShopInfo.cloud";
	
	/**
	 * 跨店查询
	 * @see shopId			店铺id
	 * @see userType		占位参数,默认2
	 * @see start			开始位置
	 * @see limit			每页显示条数
	 * @see v				版本号 默认取系统版本号
	 */
	public static final String VIRTUAL_LOGIN_URL = "shopPhone/changeShopInSession.cloud";
	
	/**
	 * 顾客投诉提交
	 * @see shopId				店铺id
	 * @see start				最新头部开始
	 * @see title				房费标题
	 * @see content 	        投诉信息
	 */
	public static final String MEMBER_ADDCOMPLAIN_URL = "shopPhone/club/addComplaint.cloud";
	public static final String COMMENTTITLE = "title";
	public static final String COMMENTCONTENT = "content";
	
	/**
	 * 店铺活动信息查询
	 * @see shopId			店铺id
	 * @see start			最新头部
	 * @see limit			每页显示条数限制
	 */
	public static final String MEMBER_SHOPACTIVITY_URL = "shopPhone/club/getShopIntro.cloud";
}
