package com.ralvalor.baselibrary.location;

/**
 * 定位结果，由应用的MomentsLocationHelper子类通过setLocationChanged交给观察者
 */
public class LocationBean {
}
