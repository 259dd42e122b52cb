/*
 * Holds the relative request paths of the enterprise client's server API as string constants,
 * grouped by business area in nested classes. Nothing here builds a request. Each value is a path
 * starting with "/", which RequestURL.req appends to the server address held by the application
 * object. RequestURL.Path reuses many of these values under other names. Most paths sit under
 * "/servlets/en/", while the Basedata group uses "/servlets/basedata/" without the "en" segment.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

/**
 * Every nested class here is a non-static inner class, yet its fields are static final String
 * constants set from literals. Java permits this because they are compile-time constants, and
 * callers reach them as RequestSubURL.Group.Name without creating any instance. As compile-time
 * constants, their values are copied by the compiler into every class that reads them, including
 * RequestURL.Path, so after editing a path all dependent classes must be recompiled together. The
 * same simple name, such as Search, List or GetById, recurs in several groups and points to
 * different paths, so it must always be qualified with its group.
 */
public class RequestSubURL {
	/** 系统相关接口 */
	public class Sys {
		/** 校验版本

	    http://IP/servlets/en/sys/checkver */
		public static final String CheckVer = "/servlets/en/sys/checkver";
		/** 查询启动页图片

	    http://IP/servlets/en/sys/startuppic */
		public static final String StartUpPic = "/servlets/en/sys/startuppic";
		
	    /** 获取轮播图片列表
	     * 
	     * http://IP/servlets/en/sys/getloopplaypic */
	     public static final String GetLoopPlayPic = "/servlets/en/sys/getloopplaypic";
	     
		/** 读取设置

	    http://IP/servlets/en/sys/setting/load */
		public static final String LoadSetting = "/servlets/en/sys/setting/load";
		/** 写入设置

	    http://IP/servlets/en/sys/setting/set */
		public static final String SetSetting = "/servlets/en/sys/setting/set";
		
		/** 上传日志

	    http://IP/servlets/en/sys/uploadlog */
		public static final String UploadLog = "/servlets/en/sys/uploadlog";
		/** 上传用户设备唯一ID

	    http://IP/servlets/en/sys/uploadsysinfo */
		public static final String UploadSysInfo = "/servlets/en/sys/uploadsysinfo";
		/** 意见反馈

	    http://IP/servlets/en/sys/feedback */
		public static final String Feedback = "/servlets/en/sys/feedback";
	}

	/** 附件相关接口 */
	public class Enclosure {
		/** 请求文件上传链接

	    http://IP/servlets/en/enclosure/reqfileupurl */
		public static final String ReqFileUpUrl = "/servlets/en/enclosure/reqfileupurl";
		
		/** 上传完成获取结果

	    http://IP/servlets/en/enclosure/upfileresult */
		public static final String UpFileResult = "/servlets/en/enclosure/upfileresult";
		
		/** 删除文件

	    http://IP/servlets/en/enclosure/deletefile */
		public static final String DeleteFile = "/servlets/en/enclosure/deletefile";
		
		/** 请求文件下载链接

	    http://IP/servlets/en/enclosure/reqfileurl */
		public static final String ReqFileUrl = "/servlets/en/enclosure/reqfileurl";
	}

	/** 司机端相关接口 */
	public class Driver {
		/** 根据手机号搜索司机信息

	    http://IP/servlets/en/driver/bytelephone */
		public static final String ByTel = "/servlets/en/driver/bytelephone";
		/** 司机列表搜索

	    http://IP/servlets/en/driver/search */
		public static final String Search = "/servlets/en/driver/search";

		/** 司机以裸车意向人的身份获得推荐列表

	    http://IP/servlets/en/driver/searchnearby */
		public static final String SearchNearBy = "/servlets/en/driver/searchnearby";
		/** 获取关注的线路列表

	    http://IP/servlets/en/driver/watchedroutes */
		public static final String WatchedRoutes = "/servlets/en/driver/watchedroutes";
		/** 添加备注

	    http://IP/servlets/en/driver/remark/add */
		public static final String AddRemark = "/servlets/en/driver/remark/add";

		/** 司机详情

	    http://IP/servlets/en/driver/detail */
		public static final String GetInfoById = "/servlets/en/driver/detail";
		
	}

	/** 询价单相关接口 */
	public class InquirySheet {
		/** 搜索询价单列表

	    http://IP/servlets/en/inquirysheet/search */
		public static final String Search = "/servlets/en/inquirysheet/search";
		/** 询价单详情

	    http://IP/servlets/en/inquirysheet/getbyid */
		public static final String GetById = "/servlets/en/inquirysheet/getbyid";

		/** 报价

	    http://IP/servlets/en/inquirysheet/quote */
		public static final String Quote = "/servlets/en/inquirysheet/quote";
		
		/** 我的报价列表

	    http://IP/servlets/en/inquirysheet/quote/myrecords */
		public static final String QuoteRecords = "/servlets/en/inquirysheet/quote/myrecords";
		
		/** 验证派货操作是否合法

	    http://IP/servlets/en/inquirysheet/sendgoodscheck */
		public static final String SendGoodsCheck = "/servlets/en/inquirysheet/sendgoodscheck";
		
		
		/** 可双向选择的委托方列表

	    http://IP/servlets/en/inquirysheet/consignors */
		public static final String Consignors = "/servlets/en/inquirysheet/consignors";
	}

	/** 现货相关接口 */
	public class SearchGoods {
		/** 搜索现货货源列表

	    http://IP/servlets/en/searchgoods/search */
		public static final String Search = "/servlets/en/searchgoods/search";
		
		/** 现货货源详情

	    http://IP/servlets/en/searchgoods/getbyid */
		public static final String GetById = "/servlets/en/searchgoods/getbyid";
		
		/** 点击报价

	    http://IP/servlets/en/searchgoods/quote */
		public static final String Quote = "/servlets/en/searchgoods/quote";
		
		/** 取消报价

	    http://IP/servlets/en/searchgoods/quote/cancel */
		public static final String CancelQuote = "/servlets/en/searchgoods/quote/cancel";
	}

	
	/** 油卡相关接口 */
	public class OilCard {
		/** 油卡列表

	    http://IP/servlets/en/oilcard/list */
		public static final String List = "/servlets/en/oilcard/list";
		
		/** 获取油卡详情

	    http://IP/servlets/en/oilcard/byid */
		public static final String ById = "/servlets/en/oilcard/byid";
	}

	/** 项目相关接口 */
	public class Project {
		/** 项目列表

	    http://IP/servlets/en/project/v1/list */
		public static final String List = "/servlets/en/project/v1/list";
	}
	
	/** 公告相关接口 */
	public class Notice {
		/** 最新公告列表

	    http://IP/servlets/en/notice/list */
		public static final String List = "/servlets/en/notice/list";
		
		/** 获取公告详情

	    http://IP/servlets/en/notice/byid */
		public static final String ById = "/servlets/en/notice/byid";
	}

	/** 车库相关接口 */
	public class Garden {
		/** 车库列表

	    http://IP/servlets/en/garden/bydistrict */
		public static final String ByDistrict = "/servlets/en/garden/bydistrict";
	}

	/** 推荐、推广相关接口 */
	public class Recommend {
		/** 汇总

	    http://IP/servlets/en/recommend/sum */
		public static final String Sum = "/servlets/en/recommend/sum";
		
		/** 明细

	    http://IP/servlets/en/recommend/details */
		public static final String Details = "/servlets/en/recommend/details";
		
		/** 领取

	    http://IP/servlets/en/recommend/reward */
		public static final String Reward = "/servlets/en/recommend/reward";
	}
	
	/** 通用信息基础资料接口 */
	public class Basedata{
		/** 行政区域增量更新

		  	接 口 编 码：basedata/district/increment */
		public static final String DistrictIncrement = "/servlets/basedata/district/increment";
		
		
		/** 银行简略信息列表

		  	接 口 编 码：basedata/bank/getlist */
		public static final String BankList = "/servlets/basedata/bank/getlist";
		
		/** 车型列表

		  	接 口 编 码：basedata/cartype/increment */
		public static final String CarTypeList = "/servlets/basedata/cartype/increment";
		
		/** 获取工商户类型列表
		 * 
		 * basedata/entype/list
		 */
		public static final String EnTypeList = "/servlets/basedata/entype/list";
	}
	
	/** 用户模块接口 */
	public class User {
		/** 发送忘记密码验证码

	    http://IP/servlets/en/user/captcha/send */
		public static final String SendCaptcha = "/servlets/en/user/captcha/send";
		/** 用户登录密码验证

	    http://IP/servlets/en/user/login/verify */
		public static final String VerifyCaptcha = "/servlets/en/user/login/verify";
		/** 重设环信密码

	    http://IP/servlets/en/user/resethxpwd */
		public static final String ResetHxPwd = "/servlets/en/user/resethxpwd";
		/** 获取班长/调度/调车列表

	    http://IP/servlets/en/user/staff/list */
		public static final String StaffList = "/servlets/en/user/staff/list";
		/** 获取当前用户信息

	    http://IP/servlets/en/user/getinfo */
		public static final String GetInfo = "/servlets/en/user/getinfo";
		/** 修改用户信息

	    http://IP/servlets/en/user/modify */
		public static final String Modify = "/servlets/en/user/modify";
		/** 用户实名认证(身份验证)

	    http://IP/servlets/en/user/verify */
		public static final String Verify = "/servlets/en/user/verify";
		/** 设置用户推送id

	    http://IP/servlets/en/user/uploadpushid */
		public static final String UploadPushId = "/servlets/en/user/uploadpushid";
		
		/** 增量更新用户信息

	    http://IP/servlets/en/user/increment */
		public static final String UpdateUser = "/servlets/en/user/increment";
		
		/** 注册补充信息

	    http://IP/servlets/en/user/registerinfo */
		public static final String RegisterInfo = "/servlets/en/user/registerinfo";
		
		/** 选择角色

	    http://IP/servlets/en/user/identity/chooserole */
		public static final String ChooseRole = "/servlets/en/user/identity/chooserole";
		
		/** 获取用户信息

	    http://IP/servlets/en/user/getbyid */
		public static final String GetUserById = "/servlets/en/user/getbyid";
		
		/** 根据手机号获取用户信息

	    http://IP/servlets/en/user/getbytel */
		public static final String GetUserByTel = "/servlets/en/user/getbytel";
		
	}

	/** 认证模块接口 */
	public class Auth {
		/**
		 * 申请企业认证信息
		 * http://IP/servlets/en/auth/apply
		 */
		public static final String ApplyEnAuthInfo = "/servlets/en/auth/apply";
		
		/** 获取临时的认证信息
		 */
		public static final String GetInfo = "/servlets/en/auth/getinfo";
		
		/**
		 * 获取认证信息
		 * http://IP/servlets/en/auth/get
		 */
		public static final String GetEnAuthInfo = "/servlets/en/auth/get";
		
		/**
		 * 申请证件照验证
		 * http://IP/servlets/en/auth/applyidentitypic
		 */
		public static final String ApplyIdentityPic = "/servlets/en/auth/applyidentitypic";
		
	}
	
	/**
	 * Paths for the company's cooperating vehicle fleet, all under "/servlets/en/cooperation/".
	 * RequestURL.Path exposes AddDriver and RemoveDriver as aliases of the matching constants
	 * here, so changing either value here also changes what Path returns for it. Some Javadoc
	 * lines here omit the leading slash, but every value itself starts with "/". That slash is
	 * what separates the server address from the path when RequestURL.req joins them with plain
	 * concatenation and the address does not end in one.
	 */
	public class Cooperation {	
		/**
		 * 我的合作车辆
		 * /servlets/en/cooperation/myvehicles */
		public static final String MyVehicles = "/servlets/en/cooperation/myvehicles";
		
		/**
		 * 历史评价
		 * /servlets/en/cooperation/historyevaluate
		 */
		public static final String HistoryEvaluate = "/servlets/en/cooperation/historyevaluate";
		
		/**
		 * 是否已在车队里
		 * servlets/en/cooperation/isinvehicles
		 */
		public static final String IsInVehicles = "/servlets/en/cooperation/isinvehicles";
		
		/**
		 * 运输记录
		 * servlets/en/cooperation/transportrecord
		 */
		public static final String TransportRecord  = "/servlets/en/cooperation/transportrecord";
		
		/**
		 * 车辆司机信息
		 * servlets/en/cooperation/cooperdrivers
		 */
		public static final String CooperDrivers  = "/servlets/en/cooperation/cooperdrivers";
		
		/**
		 * 司机信息
		 * /servlets/en/cooperation/cooperdrinfo
		 */
		public static final String CooperDrInfo  = "/servlets/en/cooperation/cooperdrinfo";
		
		/**
		 * 添加司机
		 * /servlets/en/cooperation/adddriver
		 */
		public static final String AddDriver  = "/servlets/en/cooperation/adddriver";
		
		/**
		 * 删除司机
		 * /servlets/en/cooperation/removedriver
		 */
		public static final String RemoveDriver  = "/servlets/en/cooperation/removedriver";
	}
	
	/** 钱包接口 */
	public class Wallet {

		/**
		 * 钱包支付
		 * http://IP/servlets/en/wallet/pay
		 */
		public static final String Pay = "/servlets/en/wallet/pay";

	    /** 确认短信支付
	    	http://IP/servlets/en/wallet/smsconfirmpay */
		public static final String SmsConfirmPay = "/servlets/en/wallet/smsconfirmpay";
		
		/**
		 * 手机充值流量和话费
		 * http://IP/servlets/en/wallet/phonerecharge
		 */
		public static final String PhoneRecharge = "/servlets/en/wallet/phonerecharge";
		
		/**
		 * 获取支付方式
		 * http://IP/servlets/en/wallet/paymentway
		 */
		public static final String PaymentWay = "/servlets/en/wallet/paymentway";
		
		/** http://IP/servlets/en/wallet/captcha/send    发送短信验证码(企业端)*/
		public static final String SendCaptcha = "/servlets/en/wallet/captcha/send";
		/** http://IP/servlets/en/wallet/captcha/validate   验证短信验证码(企业端)*/
		public static final String ValidateCaptcha = "/servlets/en/wallet/captcha/validate";
		/** http://IP/servlets/en/wallet/paypwd/set   设置支付密码(企业端)*/
		public static final String SetPayPwd = "/servlets/en/wallet/paypwd/set";
		/** http://IP/servlets/en/wallet/bankcard/verify   银行卡校验(企业端)*/
		public static final String VerifyBankCard = "/servlets/en/wallet/bankcard/verify";
		/** http://IP/servlets/en/wallet/identity/check   实名认证校验(企业端)*/
		public static final String CheckIdentity = "/servlets/en/wallet/identity/check";
		/** http://IP/servlets/en/wallet/bankcard/add   添加银行卡(企业端)*/
		public static final String AddBankCard = "/servlets/en/wallet/bankcard/add";
		/** http://IP/servlets/en/wallet/my   我的钱包(企业端)*/
		public static final String MyWallet= "/servlets/en/wallet/my";
		/** http://IP/servlets/en/wallet/bill/my   我的账单(企业端)*/
		public static final String MyBills= "/servlets/en/wallet/bill/my";
		/** http://IP/servlets/en/wallet/bill/getdetail   账单详情(企业端)*/
		public static final String BillDetail= "/servlets/en/wallet/bill/getdetail";
		/** http://IP/servlets/en/wallet/bail/my   我的保证金(企业端)*/
		public static final String MyBail= "/servlets/en/wallet/bail/my";
		/** http://IP/servlets/en/wallet/cash/my   我的可提现金(企业端)*/
		public static final String MyCash= "/servlets/en/wallet/cash/my";
		/** http://IP/servlets/en/wallet/bail/withdrawapply   保证金提现申请(企业端)*/
		public static final String BailWithdrawApply= "/servlets/en/wallet/bail/withdrawapply";
		/** http://IP/servlets/en/wallet/cash/withdraw   可提现金提现申请(企业端)*/
		public static final String Withdraw= "/servlets/en/wallet/cash/withdraw";
		/** http://IP/servlets/en/wallet/bail/getrecords   保证金信息(企业端)*/
		public static final String BailList= "/servlets/en/wallet/bail/getrecords";
		/** http://IP/servlets/en/wallet/cash/getrecords   提现记录(企业端)*/
		public static final String CashList= "/servlets/en/wallet/cash/getrecords";
		/** http://IP/servlets/en/wallet/bankcard/getlist   银行卡列表(企业端)*/
		public static final String BankCardList= "/servlets/en/wallet/bankcard/getlist";
		/** http://IP/servlets/en/wallet/bankcard/delete   删除银行卡(企业端)*/
		public static final String DeleteBankCard= "/servlets/en/wallet/bankcard/delete";
	}

	
	/**
	 * Insurance paths under "/servlets/en/insurance/". Four of them act on policies below
	 * "policy/": application info, payment, the record list and a single record by id.
	 * UninsuredWaybills sits directly below "insurance/". MyPolicys and GetPolicyById share the
	 * same Javadoc text but are distinct paths, ending in getrecords and getbyid respectively,
	 * following the naming used by other groups in this class. None of these constants is aliased
	 * in RequestURL.Path.
	 */
	public class Insurance{
		/** http://IP/servlets/en/insurance/policy/applyinfo  保单信息*/
		public static final String ApplyPolicyInfo = "/servlets/en/insurance/policy/applyinfo";
		/** http://IP/servlets/en/insurance/policy/pay  保单支付*/
		public static final String PayPremium = "/servlets/en/insurance/policy/pay";
		/** http://IP/servlets/en/insurance/policy/getrecords  投保记录*/
		public static final String MyPolicys = "/servlets/en/insurance/policy/getrecords";
		/** http://IP/servlets/en/insurance/policy/getbyid  投保记录*/
		public static final String GetPolicyById = "/servlets/en/insurance/policy/getbyid";
		/** http://IP/servlets/en/insurance/uninsuredwaybills  未投保运单*/
		public static final String UninsuredWaybills = "/servlets/en/insurance/uninsuredwaybills";
	}
	
	/**
	 * Waybill paths, all under "/servlets/en/waybill/", with AppointWaybills, AppointWaybillById
	 * and AppointDriver grouped below "appoint/". RequestURL.Path aliases Cancel as CancelWaybill
	 * and Complain as ComplainWaybill. Its unfinished, finished and canceled list paths, and its
	 * confirmcancel, delete and finish paths, share this prefix but are written there as literals
	 * with no constant here. A change to the prefix must therefore be made in both files, because
	 * Path's literal entries will not follow edits made here.
	 */
	public class Waybill{
		 /** http://IP/servlets/en/waybill/pay  支付运单(企业端)*/
		public static final String PayWaybill = "/servlets/en/waybill/pay";
		
		/** http://IP/servlets/en/waybill/getcarriageinfo  获取运费详情(企业端)*/
		public static final String GetCarriageInfo = "/servlets/en/waybill/getcarriageinfo";

		/** http://IP/servlets/en/waybill/appoint/getrecords  指定运单列表(企业端)*/
		public static final String AppointWaybills = "/servlets/en/waybill/appoint/getrecords";
		
		/** http://IP/servlets/en/waybill/appoint/getbyid  指定运单详情(企业端)*/
		public static final String AppointWaybillById = "/servlets/en/waybill/appoint/getbyid";
		
		/** http://IP/servlets/en/waybill/appoint/driver  指定运单指派司机(企业端)*/
		public static final String AppointDriver = "/servlets/en/waybill/appoint/driver";
		/** http://IP/servlets/en/waybill/getrecords  运单列表(企业端)*/
		public static final String List= "/servlets/en/waybill/getrecords";
		
		/** http://IP/servlets/en/waybill/deductdeposit  扣除保证金(企业端)*/
		public static final String DeductDeposit= "/servlets/en/waybill/deductdeposit";
		
		/** http://IP/servlets/en/waybill/getbyid  运单详情(企业端)*/
		public static final String ById= "/servlets/en/waybill/getbyid";
		
		/** http://IP/servlets/en/waybill/confirm  委托方确认运单(企业端)*/
		public static final String ConfirmWaybill= "/servlets/en/waybill/confirm";
		
		/** http://IP/servlets/en/waybill/cancel  取消运单(企业端)*/
		public static final String Cancel= "/servlets/en/waybill/cancel";
		
		/** http://IP/servlets/en/waybill/tracking  追踪位置(企业端)*/
		public static final String Tracking= "/servlets/en/waybill/tracking";
		
		/** http://IP/servlets/en/waybill/confirmarrived  确认到达(企业端)*/
		public static final String ConfirmArrived= "/servlets/en/waybill/confirmarrived";
		
		/** http://IP/servlets/en/waybill/consignorprice  委托方议价(企业端)*/
		public static final String ConsignorPrice= "/servlets/en/waybill/consignorprice";
		
		/** http://IP/servlets/en/waybill/complain  委托人投诉揽货方(企业端)*/
		public static final String Complain= "/servlets/en/waybill/complain";
		
		/** http://IP/servlets/en/waybill/querycomplain  查询投诉信息(企业端)*/
		public static final String QueryComplain= "/servlets/en/waybill/querycomplain";
		
		/** http://IP/servlets/en/waybill/settlement  委托方结算(企业端)*/
		public static final String Settlement= "/servlets/en/waybill/settlement";
		
		/** http://IP/servlets/en/waybill/evaluate  评价司机(企业端)*/
		public static final String Evaluate= "/servlets/en/waybill/evaluate";
		
		/** http://IP/servlets/en/waybill/paydeposit  支付押金(企业端)*/
		public static final String PayDeposit= "/servlets/en/waybill/paydeposit";
	
	}
	
	/**
	 * Goods paths under "/servlets/en/goods/". Within this group only Send carries a "v1/"
	 * segment. Organisation and site management live below "orgs/" and "orgaddrs/", and
	 * DeleteHistoryAddr lives below "historyaddrs/". RequestURL.Path aliases GetRecords, Delete,
	 * Send, UpdateInfo, Trade and DeleteHistoryAddr. It also writes its own literal for
	 * "historyaddrs/get", the query counterpart of DeleteHistoryAddr, which has no constant in
	 * this class. GoodsDesList carries a line comment rather than Javadoc, so its description does
	 * not appear in generated documentation.
	 */
	public class Goods{

		/** http://IP/servlets/en/goods/v1/send  委托人发货* */
		public static final String Send = "/servlets/en/goods/v1/send";
		
		/** http://IP/servlets/en/goods/bid  委托/指派司机抢单* */
		public static final String Bid = "/servlets/en/goods/bid";
		
		/** http://IP/servlets/en/goods/trade  委托人作交易* */
		public static final String Trade = "/servlets/en/goods/trade";
		
		/** http://IP/servlets/en/goods/tradecheck  委托人作交易，后台校验* */
		public static final String TradeCheck = "/servlets/en/goods/tradecheck";
		
		/** http://IP/servlets/en/goods/getrecords  查询货源* */
		public static final String GetRecords = "/servlets/en/goods/getrecords";
		
		/** http://IP/servlets/en/goods/updateinfo  更改货源* */
		public static final String UpdateInfo = "/servlets/en/goods/updateinfo";
		
		/** http://IP/servlets/en/goods/getbyid  获取货源详情* */
		public static final String GoodsById = "/servlets/en/goods/getbyid";
	
//		http://IP/servlets/en/goods/des/getlist  获取货物信息描述
		public static final String GoodsDesList = "/servlets/en/goods/des/getlist";
		/**
		 *	货源报价列表
		 *http://IP/servlets/en/goods/quotelist
		 */
		public static final String QuoteList = "/servlets/en/goods/quotelist";
		
		/** http://IP/servlets/en/goods/orgs/add 添加组织机构  */
    	public static final String AddOrg = "/servlets/en/goods/orgs/add";
    	
    	/** http://IP/servlets/en/goods/orgs/get 获取组织机构列表  */
    	public static final String Orgs = "/servlets/en/goods/orgs/get";
    	
    	/** http://IP/servlets/en/goods/orgs/delete 删除组织机构  */
	    public static final String DeleteOrg = "/servlets/en/goods/orgs/delete";
		
		/** http://IP/servlets/en/goods/orgaddrs/add 添加站点  */
	    public static final String AddOrgAddr = "/servlets/en/goods/orgaddrs/add";

	    /** http://IP/servlets/en/goods/orgaddrs/get 获取组织机构所有站点  */
	    public static final String OrgAddr = "/servlets/en/goods/orgaddrs/get";
	    
	    /** http://IP/servlets/en/goods/orgaddrs/delete 删除站点  */
	    public static final String DeleteOrgAddr = "/servlets/en/goods/orgaddrs/delete";
	    
	    /** http://IP/servlets/en/goods/historyaddrs/delete 删除历史站点  */
	    public static final String DeleteHistoryAddr = "/servlets/en/goods/historyaddrs/delete";
	    
	    /** http://IP/servlets/en/goods/delete 删除货源信息  */
	    public static final String Delete = "/servlets/en/goods/delete";
	}
}
