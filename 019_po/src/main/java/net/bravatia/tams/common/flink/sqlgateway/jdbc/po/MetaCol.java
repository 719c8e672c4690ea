/*
 * Holds one column definition of a Flink SQL table. It carries the column name, a free-form type
 * string, optional precision and scale, a not-null flag, a SQL expression, watermark settings,
 * metadata and virtual flags, and a comment, plus audit fields and a tenant id. Most fields carry
 * TamsCol attributes for labels, widths, ordering, input widgets and widget options. The class
 * itself only stores values: the two constructors and the setters fill the fields, and no method
 * checks them against those annotation bounds.
 */
package net.bravatia.tams.common.flink.sqlgateway.jdbc.po;

import java.util.Date;

import net.bravatia.tams.common.annotation.TamsBean;
import net.bravatia.tams.common.annotation.TamsCol;
import net.bravatia.tams.common.constant.PageElement;
import net.bravatia.tams.common.constant.dic.YesOrNo;

/**
 * flinkSQL 表的字段定义
 */
@TamsBean(title = "flinkSQL字段管理")
public class MetaCol {
    /**
     * A wrapper type like every field here, so an unset id is null rather than zero.
     */
    private Long id;

    /**
     * Shares save -1, query -1 and showWidth 0 with tbLogicId, so the two reference fields get the
     * same display treatment.
     */
    @TamsCol(value = "库id,冗余", save = -1, query = -1, showWidth = 0, orderby = 10, pageElement = PageElement.ValidateBox, pageElementOpt = "{'strpattern':'no'}")
    private String dbName;

    @TamsCol(value = "表id", save = -1, query = -1, showWidth = 0, orderby = 20, pageElement = PageElement.NumberBox, pageElementOpt = "{}")
    private Long tbLogicId;

    /**
     * orderby 1 sorts ahead of sqlexpression (4) and watermarkExpression (5), while other fields
     * use 10 to 140, so orderby is a sort key rather than a consecutive position.
     */
    @TamsCol(value = "字段名", save = 1, query = 0, showWidth = 100, orderby = 1, colspan = 1, pageElementOpt = "{'strpattern':'db_name_pattern'}")
    private String name;

    /**
     * No annotation. Precision and scale live in their own fields rather than being parsed out of
     * this string.
     */
    private String type;

    /**
     * The options give min 1 and max 38 with 'precision':0. These bounds exist only in the
     * annotation, so a value passed to setDataPrecision or the constructor is stored unchecked.
     */
    @TamsCol(value = "precision", save = 0, query = -1, showWidth = 100, orderby = 50, pageElement = PageElement.NumberBox, pageElementOpt = "{'precision':0,'min':1,'max':38,'missingmsg':'flink的precision在38以内'}")
    private Integer dataPrecision;

    /**
     * The allowed range is 0 to 10. Nothing here relates scale to precision, so precision 5 with
     * scale 8 is stored as given.
     */
    @TamsCol(value = "scale", save = 0, query = -1, showWidth = 100, orderby = 60, pageElement = PageElement.NumberBox, pageElementOpt = "{'precision':0,'min':0,'max':10,'missingmsg':'scale在10以内'}")
    private Integer dataScale;

    /**
     * Kept as a String drawn from YesOrNo with defaultvalue "no". The field has no initializer, so
     * an instance from the no-arg constructor holds null, not "no".
     */
    @TamsCol(value = "不为空", save = 1, query = -1, showWidth = 80, orderby = 70, pageElement = PageElement.ComboBox, opt_enumclass = YesOrNo.class, defaultvalue = "no")
    private String notNull;

    @TamsCol(value = "SQL表达式", save = 0, query = -1, showWidth = 200, orderby = 4, colspan = 1)
    private String sqlexpression;

    /**
     * Empty title and showWidth -1 set this apart from watermarkExpression, which has a title and
     * width 200.
     */
    @TamsCol(value = "", save = -1, query = -1, showWidth = -1, orderby = 90, pageElement = PageElement.ValidateBox, pageElementOpt = "{'strpattern':'no'}")
    private String watermarkRowTimeAttribute;

    @TamsCol(value = "watermark表达式", save = 0, query = -1, showWidth = 200, orderby = 5, colspan = 1)
    private String watermarkExpression;

    /**
     * Audit timestamps without TamsCol. Date is mutable and the accessors keep the caller's
     * instance, so changing a Date after passing it in also changes this object.
     */
    private java.util.Date createTime;
    private java.util.Date updateTime;
    private Long createBy;
    private Long updateBy;

    /**
     * Like the audit fields, it has no annotation and is set only through the constructor or
     * setTenantId.
     */
    private Long tenantId;

    /**
     * Flag paired with metadataName below. Like notNull, it holds a YesOrNo value as a String with
     * default "no".
     */
    @TamsCol(value = "meta数据", save = 0, query = 0, showWidth = 100, orderby = 110, pageElement = PageElement.ComboBox, opt_enumclass = YesOrNo.class, defaultvalue = "no")
    private String isMetadata;

    @TamsCol(value = "meta列名", save = 0, query = -1, showWidth = -1, orderby = 120, pageElement = PageElement.ValidateBox, pageElementOpt = "{'strpattern':'no'}")
    private String metadataName;

    /**
     * Uses the same YesOrNo combo setup as isMetadata, with query 0 so it appears among the query
     * settings.
     */
    @TamsCol(value = "是否虚列", save = 0, query = 0, showWidth = 100, orderby = 130, pageElement = PageElement.ComboBox, opt_enumclass = YesOrNo.class, defaultvalue = "no")
    private String isVirtual;

    /**
     * colspan 3, while the other fields that set colspan use 1.
     */
    @TamsCol(value = "字段备注", save = 0, query = -1, colspan = 3, showWidth = 100, orderby = 140, pageElement = PageElement.ValidateBox, pageElementOpt = "{'strpattern':'no'}")
    private String comment;

    /**
     * Takes all 20 fields in declaration order and assigns them without checks. Neighbouring
     * parameters share types, such as dataPrecision and dataScale or the several String flags, so
     * swapping them still compiles.
     */
    public MetaCol(Long id, String dbName, Long tbLogicId, String name, String type, Integer dataPrecision, Integer dataScale, String notNull, String sqlexpression, String watermarkRowTimeAttribute, String watermarkExpression, Date createTime, Date updateTime, Long createBy, Long updateBy, Long tenantId, String isMetadata, String metadataName, String isVirtual, String comment) {
        this.id = id;
        this.dbName = dbName;
        this.tbLogicId = tbLogicId;
        this.name = name;
        this.type = type;
        this.dataPrecision = dataPrecision;
        this.dataScale = dataScale;
        this.notNull = notNull;
        this.sqlexpression = sqlexpression;
        this.watermarkRowTimeAttribute = watermarkRowTimeAttribute;
        this.watermarkExpression = watermarkExpression;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.createBy = createBy;
        this.updateBy = updateBy;
        this.tenantId = tenantId;
        this.isMetadata = isMetadata;
        this.metadataName = metadataName;
        this.isVirtual = isVirtual;
        this.comment = comment;
    }

    /**
     * Leaves every field null; values are then filled through the setters.
     */
    public MetaCol() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public Long getTbLogicId() {
        return tbLogicId;
    }

    public void setTbLogicId(Long tbLogicId) {
        this.tbLogicId = tbLogicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDataPrecision() {
        return dataPrecision;
    }

    public void setDataPrecision(Integer dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    public Integer getDataScale() {
        return dataScale;
    }

    public void setDataScale(Integer dataScale) {
        this.dataScale = dataScale;
    }

    public String getNotNull() {
        return notNull;
    }

    public void setNotNull(String notNull) {
        this.notNull = notNull;
    }

    public String getSqlexpression() {
        return sqlexpression;
    }

    public void setSqlexpression(String sqlexpression) {
        this.sqlexpression = sqlexpression;
    }

    public String getWatermarkRowTimeAttribute() {
        return watermarkRowTimeAttribute;
    }

    public void setWatermarkRowTimeAttribute(String watermarkRowTimeAttribute) {
        this.watermarkRowTimeAttribute = watermarkRowTimeAttribute;
    }

    public String getWatermarkExpression() {
        return watermarkExpression;
    }

    public void setWatermarkExpression(String watermarkExpression) {
        this.watermarkExpression = watermarkExpression;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Long createBy) {
        this.createBy = createBy;
    }

    public Long getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Long updateBy) {
        this.updateBy = updateBy;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getIsMetadata() {
        return isMetadata;
    }

    public void setIsMetadata(String isMetadata) {
        this.isMetadata = isMetadata;
    }

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
