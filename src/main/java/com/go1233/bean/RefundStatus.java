/*
 * Maps refund-status codes 0 to 3 onto constants in declaration order. getRefundStatus(int) scans
 * values() and returns null for an unknown code, so an input of 4 yields null rather than an
 * exception.
 */
package com.go1233.bean;

public enum RefundStatus {
    UNREFUND(0),
    APPLY_REFUND(1),
    REFUNDING(2),
    REFUND_FINISH(3);
    private int refundStatus;
    private RefundStatus(int status){
        this.refundStatus = status;
    }
    public int getRefundStatus(){
        return refundStatus;
    }
    public static RefundStatus getRefundStatus(int status){
        for(RefundStatus stu : RefundStatus.values()){
            if(stu.refundStatus == status){
                return stu;
            }
        }
        return null;
    }
}
