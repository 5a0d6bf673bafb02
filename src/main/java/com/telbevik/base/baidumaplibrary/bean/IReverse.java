package com.telbevik.base.baidumaplibrary.bean;

/**
 * 逆地理编码结果回调
 */
public interface IReverse {
    /**
     * @param cha 1: 起点的地址，2: 另一个点的地址
     */
    void getAddress(String province, String city, String address, int cha);
}
