/*
 * Lazily created single instance that holds no data and offers no methods beyond getInstance.
 */
package com.go1233.common;

/**
 * 用于存存储一次内性数据的操作帮助类
 *
 * @ClassName: SingletonData
 */
public class SingletonData {
    /**
     * 唯一实例
     */
    private static SingletonData mSingletonData;

    public static SingletonData getInstance() {
        if (mSingletonData == null) {
            mSingletonData = new SingletonData();
        }
        return mSingletonData;
    }


}
