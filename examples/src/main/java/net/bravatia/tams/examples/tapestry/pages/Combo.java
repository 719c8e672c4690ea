package net.bravatia.tams.examples.tapestry.pages;

/**
 * ComboBox、ComboGrid与ComboTreeGrid：数据来自Data页的options、grid、tree地址
 */
public class Combo {
}
