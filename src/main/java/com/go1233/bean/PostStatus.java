/*
 * Maps post-status codes 0 to 5 onto named constants. getPostStatus(int) scans values() and
 * returns null for any code outside that range, so callers must handle null.
 */
package com.go1233.bean;

public enum PostStatus {

    QUERY_FAIL(0),
    NORMAL(1),
    POSTING(2),
    RECEIVED(3),
    RETURNED(4),
    OTHER(5),//其他
    ;
    private int status;
    private PostStatus(int sta) {
        this.status = sta;
    }

    public int getPostStatus(){
        return status;
    }
    public static PostStatus getPostStatus(int status){
        for(PostStatus stu : PostStatus.values()){
            if(stu.status==status){
                return stu;
            }
        }
        return null;
    }

}
