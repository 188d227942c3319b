/*
 * Holds one SIM card's plan and data-usage values as plain strings, with getters and setters and
 * no logic. Dates, money and flow amounts in megabytes are all kept as text, so any parsing, unit
 * handling or comparison happens in callers. String constants give channel values and the open and
 * closed link-state strings.
 */
package com.renvenix.goloz.entity;

public class SIMCardTrafficData {
    /**
     * The chanel comment lists both "3" and "31" for the same type, so a check for that type must
     * accept either of these two constants.
     */
    public static final String LINK_SIM_THINGS_TYPE = "31";
    public static final String LINK_SIM_DEFAULT_TYPE = "3";

    /**
     * 无线类型desc： 0--平板， 1--车联网， 2--OBD， 3&31--车联物
     */
    private String chanel;
    /**
     * SIM卡有效截至日期
     */
    private String simCardEndDate;
    /**
     * SIM卡购买套餐日期
     */
    private String simCardStartDate;
    /**
     * SIM卡购买金额
     */
    private String simCardMoney;
    /**
     * 车联物套餐流量产品的生效时间
     */
    private String flowStartDate;
    /**
     * 车联物套餐流量产品的到期日期
     */
    private String flowEndDate;
    /**
     * 车联物套餐流量产品总量（M）
     */
    private String flowOver;
    /**
     * 车联物使用开始时间
     */
    private String usedStartDate;
    /**
     * 车联物使用结束时间
     */
    private String usedEndDate;
    /**
     * 车联物已使用流量
     */
    private String usedFlow;
    /**
     * 该车联物SIM卡购买的国外套餐流量，单位为（M）
     */
    private String countryOver;
    /**
     * 该车联物SIM卡购买的国内套餐流量，单位为（M）
     */
    private String provinceOver;
    /**
     * 当月已用流量
     */
    private String monthUsed;
    /**
     * 车联物开启状态
     */
    private String internetSimCarSate;


    /**
     * The setter accepts any string. LINEK_STATE_OPEN and LINEK_STATE_CLOSE are the state strings
     * defined in this class, but nothing here limits internetSimCarSate to them.
     */
    public String getInternetSimCarSate() {
        return internetSimCarSate;
    }

    public void setInternetSimCarSate(String internetSimCarSate) {
        this.internetSimCarSate = internetSimCarSate;
    }

    public static final String LINEK_STATE_OPEN = "ACTIVATED_NAME";
    public static final String LINEK_STATE_CLOSE = "DEACTIVATED_NAME";

    public String getChanel() {
        return chanel;
    }

    public void setChanel(String chanel) {
        this.chanel = chanel;
    }

    public String getFlowEndDate() {
        return flowEndDate;
    }

    public void setFlowEndDate(String flowEndDate) {
        this.flowEndDate = flowEndDate;
    }

    /**
     * Total plan flow in megabytes, stored as text. usedFlow and monthUsed are text too, so
     * remaining flow can only be computed after callers parse all of them.
     */
    public String getFlowOver() {
        return flowOver;
    }

    public void setFlowOver(String flowOver) {
        this.flowOver = flowOver;
    }

    public String getFlowStartDate() {
        return flowStartDate;
    }

    public void setFlowStartDate(String flowStartDate) {
        this.flowStartDate = flowStartDate;
    }

    public String getSimCardEndDate() {
        return simCardEndDate;
    }

    public void setSimCardEndDate(String simCardEndDate) {
        this.simCardEndDate = simCardEndDate;
    }

    public String getSimCardMoney() {
        return simCardMoney;
    }

    public void setSimCardMoney(String simCardMoney) {
        this.simCardMoney = simCardMoney;
    }

    public String getSimCardStartDate() {
        return simCardStartDate;
    }

    public void setSimCardStartDate(String simCardStartDate) {
        this.simCardStartDate = simCardStartDate;
    }

    public String getUsedEndDate() {
        return usedEndDate;
    }

    public void setUsedEndDate(String usedEndDate) {
        this.usedEndDate = usedEndDate;
    }

    public String getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(String usedFlow) {
        this.usedFlow = usedFlow;
    }

    public String getUsedStartDate() {
        return usedStartDate;
    }

    public void setUsedStartDate(String usedStartDate) {
        this.usedStartDate = usedStartDate;
    }

    /**
     * Foreign and domestic plan flow are stored separately in megabytes, and nothing here adds
     * them to or checks them against flowOver.
     */
    public String getCountryOver() {
        return countryOver;
    }

    public void setCountryOver(String countryOver) {
        this.countryOver = countryOver;
    }

    public String getProvinceOver() {
        return provinceOver;
    }

    public void setProvinceOver(String provinceOver) {
        this.provinceOver = provinceOver;
    }

    public String getMonthUsed() {
        return monthUsed;
    }

    public void setMonthUsed(String monthUsed) {
        this.monthUsed = monthUsed;
    }
}
