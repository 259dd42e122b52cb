/*
 * Holds the integer codes and display strings for supply listings: origin or destination type, bid
 * state, goods type, billing unit, price type and listing status. SupplyUtil.getPriceTypeStr tests
 * the raw values of the unit and price-type codes.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

/**
 * 配货相关常量定义
 */
public class SupplyConst {

    public static final int ORG_TYPE_SRC = 1;           // 发货地
    public static final int ORG_TYPE_DEST = 2;          // 收货地

    // 报价状态:
    public static final int BIDSTATE_IN_BID = 1;        // 本机构有报价
    public static final int BIDSTATE_WON_BID = 2;       // 本机构中标
    public static final int BIDSTATE_NO_BID = 0;        // 本机构未报价、未中标
    public static final int BIDSTATE_UN_BID = -1;       // 本机构没有对应组织机构编码值

    // 货物类型:
    public static final int GOODS_TYPE_NONE = 0;        // 普通
    public static final int GOODS_TYPE_WHOLE = 1;       // 整车
    public static final int GOODS_TYPE_BULK = 2;        // 大宗

    /**
     * Only UNIT_CUBE (2) makes getPriceTypeStr show a per-cube price for PRICE_TYPE_SINGLE. Every
     * other unit, including UNIT_DOUBLE, shows per ton.
     */
    public static final int UNIT_DOUBLE = 0;            // 按装载吨/方付费
    public static final int UNIT_TON = 1;               // 按吨数付费
    public static final int UNIT_CUBE = 2;              // 按方数付费

    /**
     * getPriceTypeStr has branches for values 1, 2 and 3. PRICE_TYPE_ALL and any unknown value
     * fall through to the per-vehicle unit.
     */
    public static final int PRICE_TYPE_ALL = 0;         // 按全价付费
    public static final int PRICE_TYPE_SINGLE = 1;      // 按单价付费
    public static final int PRICE_TYPE_WEIGHT = 2;      // 按重货单价付费
    public static final int PRICE_TYPE_VOLUME = 3;      // 按泡货单价付费

    // 货源详情货物类型名称:
    public static final String GOODS_WHOLE_STR = "整车";
    public static final String GOODS_BULK_STR = "大宗";
    // 货源详情单价的单位:
    public static final String TYPE_ALL_UNIT = "元/车";
    public static final String TYPE_WEIGHT_UNIT = "元/吨";
    public static final String TYPE_VOLUME_UNIT = "元/方";
    // 货源详情单位名称:
    public static final String UNIT_TON_STR = "重货";
    public static final String UNIT_CUBE_STR = "抛货";
    
    // 当前配货之状态:
    public static final int STATUS_NORMAL = 0;       // 有效（可报价、可签约）
    public static final int STATUS_FAILURE = -1;     // 已失效（不可操作）
    public static final int STATUS_QUOTE = 1;        // 已报价 （可报价）
    public static final int STATUS_TRADE = 2;        // 已成交 （已完成）
}
