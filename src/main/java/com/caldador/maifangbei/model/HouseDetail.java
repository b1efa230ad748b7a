/*
 * Data record for one housing project, holding only strings and one list of strings, with no
 * validation or conversion. Numeric fields hold decimal text, which the adapter truncates at the
 * '.'. Fields that are never set stay null.
 */
package com.caldador.maifangbei.model;

import java.util.List;

public class HouseDetail {
    private String blockId;
    private String blockName;
    /**
     * Image URL that the adapter passes to OkhttpUtil.okHttpGet for the row picture.
     */
    private String hotViewWeb;
    private String areaName;
    /**
     * Area bounds as decimal text, such as "80.00". The adapter treats a bound that is null, empty
     * or zero as absent and shows the other bound instead.
     */
    private String minOutArea;
    private String maxOutArea;
    /**
     * Average price as decimal text, or the literal 待定, which the adapter shows unchanged.
     */
    private String avgPriceWeb;
    /**
     * Region name. When set, it is shown before areaName, joined to it by '·'.
     */
    private String reginonName;
    /**
     * Feature tags. The list may be null or empty, and then the row's description is blank.
     */
    private List<String> blockCharacteristic;
    /**
     * Shown only together with prefrenceAmount, as the title, then the amount, then 元.
     */
    private String prefrenceTitle;
    private String prefrenceAmount;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getHotViewWeb() {
        return hotViewWeb;
    }

    public void setHotViewWeb(String hotViewWeb) {
        this.hotViewWeb = hotViewWeb;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getMinOutArea() {
        return minOutArea;
    }

    public void setMinOutArea(String minOutArea) {
        this.minOutArea = minOutArea;
    }

    public String getMaxOutArea() {
        return maxOutArea;
    }

    public void setMaxOutArea(String maxOutArea) {
        this.maxOutArea = maxOutArea;
    }

    public String getAvgPriceWeb() {
        return avgPriceWeb;
    }

    public void setAvgPriceWeb(String avgPriceWeb) {
        this.avgPriceWeb = avgPriceWeb;
    }

    public String getReginonName() {
        return reginonName;
    }

    public void setReginonName(String reginonName) {
        this.reginonName = reginonName;
    }

    public List<String> getBlockCharacteristic() {
        return blockCharacteristic;
    }

    public void setBlockCharacteristic(List<String> blockCharacteristic) {
        this.blockCharacteristic = blockCharacteristic;
    }

    public String getPrefrenceTitle() {
        return prefrenceTitle;
    }

    public void setPrefrenceTitle(String prefrenceTitle) {
        this.prefrenceTitle = prefrenceTitle;
    }

    public String getPrefrenceAmount() {
        return prefrenceAmount;
    }

    public void setPrefrenceAmount(String prefrenceAmount) {
        this.prefrenceAmount = prefrenceAmount;
    }

    @Override
    public String toString() {
        // Leaves out blockId and reginonName.
        return "HouseDetail{" +
                "blockName='" + blockName + '\'' +
                ", hotViewWeb='" + hotViewWeb + '\'' +
                ", areaName='" + areaName + '\'' +
                ", minOutArea='" + minOutArea + '\'' +
                ", maxOutArea='" + maxOutArea + '\'' +
                ", avgPriceWeb='" + avgPriceWeb + '\'' +
                ", blockCharacteristic=" + blockCharacteristic +
                ", prefrenceTitle='" + prefrenceTitle + '\'' +
                ", prefrenceAmount='" + prefrenceAmount + '\'' +
                '}';
    }
}
