/*
 * One map point: its fractional position on the map plus the name and price its card shows.
 */
package com.belrivel.kemai.widget.point;

public class PointMapInfo {

    public double width_scale;//点宽度比例
    public double height_scale;//点高度比例
    public String pointName;
    public String pointPrice;
}
