/*
 * Defines the integer push_type codes that PushStr2Msg and MyPushMessageReceiver compare against,
 * grouped into an enterprise set and a driver set.
 */
package com.cyvonia.kzwlg.push;

/**
 * The members are static final ints and therefore compile-time constants, which is what allows
 * them as case labels; duplicate labels in one switch do not compile, so values inside ENTERPRISE
 * must stay distinct. Although the nested classes are not static, their constants are reached as
 * PushType.ENTERPRISE.NAME without any instance. Several codes are identical in both groups,
 * namely 99, 100, 210, 701, 702 and 802 to 804, so a received value alone does not show which
 * group it was meant for.
 */
public class PushType {
	/**
	 * 企业端消息
	 */
    public class ENTERPRISE {
        /** 公告推送 */
        public static final int TYPE_NOTICE = 100;
        /** 客户端更新推送 */
        public static final int TYPE_CLIENT_UPDATE = 99;

        /** 司机开始承运 */
        public static final int TYPE_DRIVER_TRANSPORT = 205;
        /** 货源信息推送 */
        public static final int TYPE_DRIVER_QUOTE = 215;
        /** 认证通过通知 */
        public static final int TYPE_AUTH_PASS = 701;
        /** 认证未通过通知 */
        public static final int TYPE_AUTH_NOPASS = 702;
        /** 系统取消运输信息推送 */
        public static final int TYPE_DRIVER_CANCEL = 207;
        /** 系统自动完成运单推送 */
        public static final int TYPE_SYSTEM_FINISH = 210;
        /** 司机完成运单推送 */
        public static final int TYPE_DRIVER_FINISH = 208;
        
        /** 新账单 */
        public static final int TYPE_BILL = 802;
        /** 保证金赔付/管理费赔付 */
        public static final int TYPE_BAIL_REPARATION = 804;
        /** 奖励 */
        public static final int TYPE_REWARD = 803;
    }

	/**
	 * 司机端消息
	 */
    public class DRIVER {

        /** 公共消息传递Id */

        /** 公告推送 */
        public static final int TYPE_NOTICE = 100;
        /** 客户端更新推送 */
        public static final int TYPE_CLIENT_UPDATE = 99;

        /** 企业端消息传递Id */
        /** 货源信息推送 */
        public static final int TYPE_SUPPLY_NOTICE = 200;
        /** 已经确认货源 */
        public static final int TYPE_ENTERPRISE_TRADE = 204;
        /** 修改成功货源信息推送 */
        public static final int TYPE_MODIFY_SUPPLY = 217;
        /** 删除货源信息推送 */
        public static final int TYPE_DELETE_SUPPLY = 218;
        /** 已经承运 */
        public static final int TYPE_ARRIVE_DEST = 214;
        /** 货源到期取消 ，系统取消 */
        public static final int TYPE_ENTERPRISE_CANCEL = 206;
        /** 企业端完成运单推送 */
        public static final int TYPE_ENTERPRISE_FINISH = 209;
        /** 系统自动完成运单推送 */
        public static final int TYPE_SYSTEM_FINISH = 210;
        /** 认证通过通知 */
        public static final int TYPE_AUTH_PASS = 701;
        /** 认证未通过通知 */
        public static final int TYPE_AUTH_NOPASS = 702;
        /** 支付成功 */
        public static final int TYPE_ENTERPRISE_PAY = 216;

        /** 新账单 */
        public static final int TYPE_BILL = 802;
        /** 保证金赔付/管理费赔付 */
        public static final int TYPE_BAIL_REPARATION = 804;
        /** 奖励 */
        public static final int TYPE_REWARD = 803;
        
        /** 车队添加司机 */
        public static final int TYPE_FLEET_ADD_DRIVER = 101;
    }

}
