package com.elbeto.jhstore;

/**
 * 常用功能标签定义
 *
 */
public enum LabelTag {
     /** 投资.
     */
    Investment,

    /** 借款.
     */
    Borrowing,

     /** 充值.
     */
    TopUp,

     /** 提现.
     */
    Withdrawal,

     /** 计算器.
     */
    Calculator,

     /** 额度.
     */
    Quota,

     /** 理财.
     */
    Financial
}
