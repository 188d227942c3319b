package com.renvenix.goloz.entity;

/**
 * 流量订单; PayPackageActivity only declares a field of this type.
 */
public class FlowOrderBean {
}
