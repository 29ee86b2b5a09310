/*
 * Defines integer withdrawal failure codes and a static map from most of them to user-facing
 * messages. Each message holds a reason, a note that the amount went back to the balance, and a
 * way to resolve it, separated by <br><br> markup. Showing a message as written therefore needs a
 * view that renders HTML line breaks. Lookups go straight through errorMap.get.
 */
package com.eltetra.duowanenvelope.bean.withdraw;

import java.util.HashMap;

public class WithdrawErrorCode {

    //退款
    public static final int WITHDRAWAL_UNBIND_WX = 70000;         //微信未绑定
    /**
     * The WX_ codes sit in the 80011 to 80014 range, separate from the transfer codes 80000 to
     * 80007.
     */
    public static final int WITHDRAWAL_WX_13 = 80013;         //微信账号和真实姓名不匹配
    public static final int WITHDRAWAL_WX_14 = 80014;         //微信账户未实名
    public static final int WITHDRAWAL_WX_11 = 80011;         //未知原因
    public static final int WITHDRAWAL_WX_12 = 80012;         //未知原因

    public static final int WITHDRAWAL_TRANSFER_PAYEE_NOT_EXIST = 80000;         //收款账号不存在
    public static final int WITHDRAWAL_TRANSFER_PAYEE_USER_INFO_ERROR = 80001;    // 支付宝账号和姓名不匹配
    public static final int WITHDRAWAL_TRANSFER_PAYEE_ACC_OCUPIED = 80002;        // 收款支付宝的登录账号对应多个账户且账户名相同
    public static final int WITHDRAWAL_TRANSFER_PERM_AML_NOT_REALNAME_REV = 80003;// 收款账号不存在，未完善身份信息或未开立余额账户
    public static final int WITHDRAWAL_TRANSFER_PERMIT_NON_BANK_LIMIT_PAYEE = 80004; //收款账号不存在，未完善身份信息或未开立余额账户

    public static final int WITHDRAWAL_TRANSFER_BLOCK_USER_FORBBIDEN_RECIEVE = 80005 ;// 账号异常被冻结，无法收款
    public static final int WITHDRAWAL_TRANSFER_BLOCK_OTHER_REASON = 80006;// 未知原因
    public static final int WITHDRAWAL_TRANSFER_BLOCK_OTHER_REASON2 = 80007;// 未知原因

    /**
     * Public, static and mutable. The static block fills it once when the class loads, and any
     * code can still put or remove entries afterwards.
     */
    public static HashMap<Integer, String> errorMap = new HashMap<>();

    static {
        // Codes 80003 and 80004, 80006 and 80007, and 80011 and 80012 map to identical texts.
        errorMap.put(WITHDRAWAL_TRANSFER_PAYEE_NOT_EXIST, "原因：收款账号不存在<br><br>提现状态：已退回余额<br><br>解决方式：请点击【解决办法】查看");
        errorMap.put(WITHDRAWAL_TRANSFER_PAYEE_USER_INFO_ERROR, "原因：支付宝账号和姓名不匹配<br><br>提现状态：已退回余额<br><br>解决方式：请确认姓名是否为该支付宝的真实姓名，具体请点击【解决办法】查看");
        errorMap.put(WITHDRAWAL_TRANSFER_PAYEE_ACC_OCUPIED, "原因：收款信息不匹配，收款支付宝的登录账号对应多个账户且账户名相同<br><br>提现状态：已退回余额<br><br>解决方式：请更换非提款账户的支付宝登录账号");
        errorMap.put(WITHDRAWAL_TRANSFER_PERM_AML_NOT_REALNAME_REV, "原因：收款账号不存在，未完善身份信息或未开立余额账户<br><br>提现状态：已退回余额<br><br>解决方式：请在支付宝中开立余额账户并完善身份信息，否则无法收款");
        errorMap.put(WITHDRAWAL_TRANSFER_PERMIT_NON_BANK_LIMIT_PAYEE, "原因：收款账号不存在，未完善身份信息或未开立余额账户<br><br>提现状态：已退回余额<br><br>解决方式：请在支付宝中开立余额账户并完善身份信息，否则无法收款");
        errorMap.put(WITHDRAWAL_TRANSFER_BLOCK_USER_FORBBIDEN_RECIEVE, "原因：收款账号不存在，可能是账户异常被冻结，无法收款<br><br>提现状态：已退回余额<br><br>解决方式：请咨询支付宝客服95188或更换其他收款账号");
        errorMap.put(WITHDRAWAL_TRANSFER_BLOCK_OTHER_REASON, "原因：未知原因<br><br>提现状态：已退回余额<br><br>解决方式：请检查支付宝账号和真实姓名是否匹配，如仍不行，可联系客服处理");
        errorMap.put(WITHDRAWAL_TRANSFER_BLOCK_OTHER_REASON2, "原因：未知原因<br><br>提现状态：已退回余额<br><br>解决方式：请检查支付宝账号和真实姓名是否匹配，如仍不行，可联系客服处理");

        errorMap.put(WITHDRAWAL_WX_13, "原因：微信账号和真实姓名不匹配<br><br>提现状态：已退回余额<br><br>解决方式：请确认并重新填写微信绑定银行卡对应的真实姓名");
        errorMap.put(WITHDRAWAL_WX_14, "原因：微信账户未实名<br><br>提现状态：已退回余额<br><br>解决方式：请在微信中进行支付账户实名认证");
        errorMap.put(WITHDRAWAL_WX_11, "原因：未知原因<br><br>提现状态：已退回余额<br><br>解决方式：请在微信中检查账号信息是否完整、账号和真实姓名是否匹配，如仍存在问题，可联系客服处理");
        errorMap.put(WITHDRAWAL_WX_12, "原因：未知原因<br><br>提现状态：已退回余额<br><br>解决方式：请在微信中检查账号信息是否完整、账号和真实姓名是否匹配，如仍存在问题，可联系客服处理");
    }
}
