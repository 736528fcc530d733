/*
 * Holds one responsive-grid breakpoint: a size level plus the column count, gutter, margins and
 * resolved value that go with it. The constructor stores the level and then hands the new object
 * to BreakPointFilter.filter, so whatever that filter sets is already in place when the caller
 * gets the instance. Every setter returns this so values can be chained, and clone produces an
 * independent copy of all fields.
 */
package com.torviria.widget.responsive.grid.option;

/**
 * <p>
 * 断点对象
 */
public class BreakPoint implements Cloneable{

    /**
     * Meant to hold one of the Level constants below; the constructor assigns it before anything
     * else reads the object.
     */
    private int level;//断点参考等级,尺寸
    private int column;
    //断点参照对象
    private String adapter;
    private String reference;
    private int referenceComponentId;

    // 自适应后的value值
    private int value;
    private int gutter;
    private int margin;
    private int cardMargin;
    private int columnValue;

    // Level
    public static class Level {
        /**
         * Each level is double the previous one, giving 1, 2, 4, 8 and 16, so levels keep a strict
         * size order.
         */
        public static final int MIN = 1;
        public static final int SMALL = MIN * 2;
        public static final int MEDIUM = MIN * 4;
        public static final int LARGE = MIN * 8;
        public static final int MAX = MIN * 16;
    }


    /**
     * The level must be assigned before filter runs, because filter receives this half-built
     * object and fills in the other parameters from it.
     */
    public BreakPoint(int mLevel) {
        this.level = mLevel;
        BreakPointFilter.filter(this);//根据不同的断点尺寸 适配不同的断点参数值
    }

    public int getLevel() {
        return level;
    }

    public BreakPoint setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getAdapter() {
        return adapter;
    }

    public BreakPoint setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public BreakPoint setReference(String reference) {
        this.reference = reference;
        return this;
    }

    public int getReferenceComponentId() {
        return referenceComponentId;
    }

    public BreakPoint setReferenceComponentId(int referenceComponentId) {
        this.referenceComponentId = referenceComponentId;
        return this;
    }

    public int getValue() {
        return value;
    }

    public BreakPoint setValue(int value) {
        this.value = value;
        return this;
    }
    public int getColumn() {
        return this.column;
    }

    public BreakPoint setColumn(int column) {
        this.column = column;
        return this;
    }

    public int getGutter() {
        return gutter;
    }

    public BreakPoint setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    public int getMargin() {
        return margin;
    }

    public BreakPoint setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getCardMargin() {
        return cardMargin;
    }

    public BreakPoint setCardMargin(int cardMargin) {
        this.cardMargin = cardMargin;
        return this;
    }

    public int getColumnValue() {
        return columnValue;
    }

    public BreakPoint setColumnValue(int columnValue) {
        this.columnValue = columnValue;
        return this;
    }


    /**
     * super.clone already copies every field, and the explicit assignments repeat that; the String
     * fields are shared, which is harmless because strings are immutable.
     */
    @Override
    public BreakPoint clone()  {

        try {
            BreakPoint clone = (BreakPoint) super.clone();
            clone.level = this.level;
            clone.adapter = this.adapter;
            clone.reference = this.reference;
            clone.referenceComponentId = this.referenceComponentId;
            clone.value = this.value;
            clone.column = this.column;
            clone.gutter = this.gutter;
            clone.margin = this.margin;
            clone.cardMargin = this.cardMargin;
            clone.columnValue = this.columnValue;
            return clone;
        } catch (CloneNotSupportedException e) {
            // Since the class implements Cloneable this branch is not reached, but if it were, the
            // caller would get back this same instance rather than a copy.
            return this;
        }
    }

    /**
     * Lists every field except cardMargin, in the order level, adapter, reference, component id,
     * value, column, gutter, margin, columnValue.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BreakPoint{");
        sb.append("level=").append(level);
        sb.append(", adapter=").append(adapter);
        sb.append(", reference=").append(reference);
        sb.append(", referenceComponentId=").append(referenceComponentId);
        sb.append(", value=").append(value);
        sb.append(", column=").append(column);
        sb.append(", gutter=").append(gutter);
        sb.append(", margin=").append(margin);
        sb.append(", columnValue=").append(columnValue);
        sb.append('}');
        return sb.toString();
    }
}
